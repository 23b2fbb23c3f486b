/*
 * Checks whether a source can be decoded with the given options, then decodes it to a Resource of
 * the requested size.
 */
package app.image.option;

import app.resource.Resource;

import java.io.IOException;

public interface ResourceDecoder {
    boolean canHandle(Object source, Options options) throws IOException;

    Resource decode(Object source, int width, int height, Options options) throws IOException;
}
