/*
 * A one-method interface, so implementations can be lambdas taking text and an index.
 */
package textdirection;

/**
 * Returns 0 for right-to-left, 1 for left-to-right, 2 when unknown.
 */
public interface DirectionHeuristic {
    int getTextDirection(CharSequence text, int index);
}
