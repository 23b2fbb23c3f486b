/*
 * A stateless loader shared through its single INSTANCE.
 */
package loader;

/**
 * A loader that handles nothing.
 */
public final class EmptyLoader implements ResourceLoader {
    public static final EmptyLoader INSTANCE = new EmptyLoader();
}
