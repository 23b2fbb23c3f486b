/*
 * A final class with one two-argument constructor and no fields.
 */
package task;

/**
 * An action of the given kind on a target, run later.
 */
public final class DeferredAction {
    public DeferredAction(int kind, Object target) {
    }
}
