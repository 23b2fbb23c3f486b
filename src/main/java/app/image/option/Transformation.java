package app.image.option;

import resource.DispatchedTask;

/**
 * As a CacheKey, each transformation also contributes to digests.
 */
public interface Transformation extends CacheKey {
    DispatchedTask transform(com.bumptech.glide.g_2 pool, DispatchedTask value, int outWidth, int outHeight);
}
