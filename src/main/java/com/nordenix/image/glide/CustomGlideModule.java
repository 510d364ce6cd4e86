/*
 * Configures Glide's memory use and model loading. At startup, Glide calls applyOptions to size
 * its memory cache and bitmap pool. It then calls registerComponents to make ImageModel values
 * loadable as InputStream through ImageStreamFactory.Factory.
 */
package com.nordenix.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.image.ImageModel;

import java.io.InputStream;

public class CustomGlideModule implements GlideModule {

	@Override
	public void applyOptions(Context context, GlideBuilder builder) {
		// Glide's MemorySizeCalculator computes defaults from the device's memory. Both sizes
		// below are cut to 80% of those defaults. For example, a 10,000,000-byte default becomes
		// 8,000,000, and the int cast drops any fractional byte.
		MemorySizeCalculator msc = new MemorySizeCalculator.Builder(context).build();
		int defaultMemoryCacheSize = msc.getMemoryCacheSize();
		int defaultBitmapPoolSize = msc.getBitmapPoolSize();
		Logger2.d("defaultMemoryCacheSize " + defaultMemoryCacheSize);
		Logger2.d("defaultBitmapPoolSize " + defaultBitmapPoolSize);

		builder.setMemoryCache(new LruResourceCache((int) (defaultMemoryCacheSize * 0.8)));
		builder.setBitmapPool(new LruBitmapPool((int) (defaultBitmapPoolSize * 0.8)));
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		// append places this loader after any loaders already registered for ImageModel to
		// InputStream.
		registry.append(ImageModel.class, InputStream.class, new ImageStreamFactory.Factory());
	}

}
