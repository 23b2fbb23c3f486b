package loader;

/**
 * Loads resources of one model type.
 */
public interface ResourceLoader {
}
