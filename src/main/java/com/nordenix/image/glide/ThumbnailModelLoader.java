/*
 * Glide ModelLoader and its factory, which together turn a ThumbnailRequest into a
 * ThumbnailDataFetcher. ImageGlideModule registers the factory, Glide calls build to obtain
 * loaders and then calls buildLoadData on a loader for each request. Every fetcher shares the
 * one client that its factory holds.
 */
package com.nordenix.image.glide;

import okhttp3.OkHttpClient;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.nordenix.image.ThumbnailRequest;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class ThumbnailModelLoader implements ModelLoader<ThumbnailRequest, InputStream> {
    private final OkHttpClient client;

    public ThumbnailModelLoader(OkHttpClient client) {
        this.client = client;
    }


    @Override
    public LoadData<InputStream> buildLoadData(ThumbnailRequest model, int width, int height, Options options) {
        // Glide's width and height are ignored here; the thumbnail size comes from the type
        // already stored in the model. The model is the cache key, as in CustomModelLoader.
        return new LoadData<>(new ObjectKey(model), createFetcher(model, width, height));
    }

    /**
     * Originals are left to CustomModelLoader, which only reads them from the cache.
     */
    @Override
    public boolean handles(ThumbnailRequest model) {
        return !model.isOriginal();
    }

    public DataFetcher<InputStream> createFetcher(ThumbnailRequest model, int width, int height) {
        return new ThumbnailDataFetcher(client, model);
    }



    public static class ThumbnailLoaderFactory implements ModelLoaderFactory<ThumbnailRequest, InputStream> {

        /**
         * volatile makes the double-checked lazy assignment in defaultClient visible to all
         * threads, so exactly one client is built and shared by every factory made with the
         * no-argument constructor.
         */
        private static volatile OkHttpClient sharedClient;
        private OkHttpClient client;


        private static OkHttpClient defaultClient() {
            if (sharedClient == null) {
                synchronized (ThumbnailLoaderFactory.class) {
                    if (sharedClient == null) {
                        // The builder receives one 10,000 ms duration and two 60,000 ms durations
                        // before the client is built.
                        sharedClient = new OkHttpClient.Builder()
                                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                                .readTimeout(60000L, TimeUnit.MILLISECONDS)
                                .writeTimeout(60000L, TimeUnit.MILLISECONDS)
                                .build();
                    }
                }
            }
            return sharedClient;
        }



        public ThumbnailLoaderFactory() {
            this(defaultClient());
        }

        public ThumbnailLoaderFactory( OkHttpClient client) {
            this.client = client;
        }

        @Override
        public ModelLoader<ThumbnailRequest, InputStream> build(MultiModelLoaderFactory factories) {
            // Each build returns a new loader, but all of those loaders reuse this factory's
            // client.
            return new ThumbnailModelLoader(client);
        }

        @Override
        public void teardown() {}
    }

}
