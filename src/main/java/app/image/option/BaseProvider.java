package app.image.option;

/**
 * Marker for the providers kept in registries.
 */
public interface BaseProvider {
}
