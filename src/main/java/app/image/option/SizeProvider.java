/*
 * Gives a preferred size read from the supplied Options, on top of BaseProvider.
 */
package app.image.option;

public interface SizeProvider extends BaseProvider {
    int getPreferredSize(Options options);
}
