package c3;

/**
 * A disk cache that stores nothing.
 */
public class c0_2 {
}
