/*
 * Glide model loader for ThumbnailRequest models whose isOriginal() is true. It never produces
 * data itself: the fetcher it returns always reports failure, so any load routed through it ends
 * in an error.
 */
package com.nordenix.image.glide;

import android.support.annotation.Nullable;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.Options;
import com.nordenix.image.ThumbnailRequest;

import java.io.InputStream;
import com.bumptech.glide.signature.ObjectKey;

/**
 * Description: 自定义模型加载器
 */

public class CustomModelLoader implements ModelLoader<ThumbnailRequest, InputStream> {
    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(ThumbnailRequest model, int width, int height, Options options) {
        // resolveUrl runs on the model before the model itself becomes the cache key. ObjectKey
        // uses the model's equals and hashCode, so equal requests share cache entries.
        model.resolveUrl();
        return new ModelLoader.LoadData<>(new ObjectKey(model), new FakeNetworkFetcher(model));
    }

    @Override
    public boolean handles(ThumbnailRequest model) {
        return model.isOriginal();
    }

    public static class Factory implements ModelLoaderFactory<ThumbnailRequest, InputStream> {
        @Override
        public ModelLoader<ThumbnailRequest, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new CustomModelLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
