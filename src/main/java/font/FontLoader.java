package font;

/**
 * Loads platform fonts.
 */
public interface FontLoader {
}
