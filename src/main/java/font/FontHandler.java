/*
 * A one-method callback that carries the newly selected index.
 */
package font;

/**
 * Told when the selected font index changes.
 */
public interface FontHandler {
    void onIndexChanged(int index);
}
