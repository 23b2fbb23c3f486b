/*
 * Single hook that is called before the resource is first used.
 */
package app.resource;

/**
 * A resource that prepares itself before first use.
 */
public interface Initializable {
    void initialize();
}
