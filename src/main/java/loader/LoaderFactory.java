/*
 * A single-method factory, so it can be supplied as a lambda.
 */
package loader;

/**
 * Builds a loader from the registry.
 */
public interface LoaderFactory {
    ResourceLoader loadResource(LoaderRegistry registry);
}
