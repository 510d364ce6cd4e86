package com.nordenix.image.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.c.c.n;
import com.bumptech.glide.c.c.o;
import com.bumptech.glide.c.c.r;
import com.bumptech.glide.c.k;
import com.nordenix.image.ThumbnailRequest;

import java.io.InputStream;

/**
 * Description: 自定义模型加载器
 */

public class CustomModelLoader implements n<ThumbnailRequest, InputStream> {
    /**
     * resolveUrl is called on the model before the load data is built, so the model is prepared
     * before its key is used as the cache key.
     */
    @Nullable
    @Override
    public n.a_2<InputStream> a(ThumbnailRequest model, int width, int height, k options) {
        model.resolveUrl();
        // The model itself is the cache key; when nothing is cached, the fake fetcher ends the
        // load as a failure.
        return new n.a_2<>(new com.bumptech.glide.f.c_2(model), new FakeNetworkFetcher(model));
    }

    /**
     * Handles only requests for which isOriginal returns true; all other requests go to the other
     * registered loaders.
     */
    @Override
    public boolean a(ThumbnailRequest model) {
        return model.isOriginal();
    }

    public static class Factory implements o<ThumbnailRequest, InputStream> {
        @Override
        public n<ThumbnailRequest, InputStream> a(r multiFactory) {
            return new CustomModelLoader();
        }
    }
}
