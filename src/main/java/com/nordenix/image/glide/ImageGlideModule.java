package com.nordenix.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.nordenix.image.ThumbnailRequest;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.InputStream;

public class ImageGlideModule extends com.bumptech.glide.d.d {
    @Override
    public void a(Context context, Glide glide, com.bumptech.glide.i registry) {
        Logger2.info("CustomGlideModule registerComponents");
        // Both loaders are registered for the same model and data types, so order matters: the
        // thumbnail loader is added first and the custom loader after it.
        registry.a(ThumbnailRequest.class, InputStream.class, new ThumbnailModelLoader.Factory());
        registry.a(ThumbnailRequest.class, InputStream.class, new CustomModelLoader.Factory());
    }
}
