/*
 * Sets Glide's global caches and source thread pool at startup. It reads the sizes Glide computes
 * for this device and shrinks the memory cache and bitmap pool to 80 percent of them. It also
 * resizes the pool of threads that fetch source data.
 */
package com.nordenix.image.glide;

import android.content.Context;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.GlideBuilder;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.engine.executor.GlideExecutor;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Description: Glide 全局配置
 */

public class MemoryCacheGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        Logger2.debug("Glide defaultMemoryCacheSize " + defaultMemoryCacheSize);
        Logger2.debug("Glide defaultBitmapPoolSize " + defaultBitmapPoolSize);

        // The cast truncates. For example, a default of 20,000,000 bytes gives 16,000,000.
        int customMemoryCacheSize = (int) (defaultMemoryCacheSize * 0.8);
        int customBitmapPoolSize = (int) (defaultBitmapPoolSize * 0.8);

        //设置内存缓存的大小
        builder.setMemoryCache(new LruResourceCache(customMemoryCacheSize));

        //设置图片池
        builder.setBitmapPool(new LruBitmapPool(customBitmapPoolSize));

        //修改默认线程池的大小
        Logger2.info(getClass().getSimpleName() + " best Size:" + GlideExecutor.calculateBestThreadCount());

        // The thread count is five times the best count, capped at 10. A best count of 1 gives 5
        // threads, and 2 or more gives 10.
        builder.setSourceExecutor(GlideExecutor.newSourceExecutor(Math.min(10, GlideExecutor.calculateBestThreadCount() * 5),
                "GlideExecutor",
                GlideExecutor.UncaughtThrowableStrategy.DEFAULT));
    }
}
