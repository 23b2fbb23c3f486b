/*
 * Sends pause, resume and destroy to every listener still held in a weakly keyed set. Each loop
 * walks what Snapshots.snapshot returns rather than the live set.
 */
package app.observer;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.listener.Listener;
import app.snapshot.Snapshots;

/**
 * Holds listeners weakly and forwards each lifecycle call to all of them.
 */
public final class ListenerGroup implements Controllable {
  /**
   * Backed by a WeakHashMap, so adding a listener does not keep it alive, and the set has no
   * synchronization.
   */
  public final Set<Listener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

  @Override public final void pause() {
    for (Listener listener : Snapshots.snapshot(listeners)) {
      listener.pause();
    }
  }

  @Override public final void resume() {
    for (Listener listener : Snapshots.snapshot(listeners)) {
      listener.resume();
    }
  }

  @Override public final void destroy() {
    for (Listener listener : Snapshots.snapshot(listeners)) {
      listener.destroy();
    }
  }
}
