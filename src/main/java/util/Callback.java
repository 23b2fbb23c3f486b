/*
 * A callback with no arguments and no result, usable as a lambda.
 */
package util;

public interface Callback {
    void onCallback();
}
