package app.listener;

import app.observer.Controllable;

/**
 * A lifecycle listener kept by a ListenerGroup.
 */
public interface Listener extends Controllable {
}
