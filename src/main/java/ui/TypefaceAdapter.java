/*
 * A final class whose only member is a constructor taking an int.
 */
package ui;

/**
 * Typeface adapter of the given kind.
 */
public final class TypefaceAdapter {
    public TypefaceAdapter(int kind) {
    }
}
