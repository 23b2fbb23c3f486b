/*
 * Contract for a pooled value that exposes the value, its class, its size and a release hook.
 */
package app.resource;

/**
 * A pooled value with a known size that can be released.
 */
public interface Resource<Z> {
    Z get();

    Class<?> getResourceClass();

    int getSize();

    void recycle();
}
