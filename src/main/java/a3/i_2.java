/*
 * A single static field d that can hold one instance of this class.
 */
package a3;

/**
 * The lazily created shared instance lives in {@link #d}.
 */
public class i_2 {
    public static i_2 d;
}
