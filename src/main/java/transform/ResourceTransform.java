/*
 * A single-method interface mapping a Resource to a new Resource under Options.
 */
package transform;

import app.image.option.Options;
import app.resource.Resource;

/**
 * Turns a resource into another under the given options.
 */
public interface ResourceTransform {
    Resource transform(Resource resource, Options options);
}
