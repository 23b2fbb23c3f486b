package loader;

/**
 * The registry a LoaderFactory builds its loader from.
 */
public class LoaderRegistry {
}
