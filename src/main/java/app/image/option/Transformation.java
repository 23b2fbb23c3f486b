/*
 * Produces a Resource sized to outWidth by outHeight using a bitmap pool, and is also a CacheKey.
 */
package app.image.option;

import app.resource.Resource;

import pool.BitmapRecycler;

public interface Transformation extends CacheKey {
    Resource transform(BitmapRecycler pool, Resource value, int outWidth, int outHeight);
}
