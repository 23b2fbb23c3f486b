/*
 * Three lifecycle callbacks that implementers must handle, one for each host state change.
 */
package app.observer;

/**
 * Follows the pause/resume/destroy lifecycle of its host.
 */
public interface Controllable {
  void pause();

  void resume();

  void destroy();
}
