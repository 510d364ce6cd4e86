/*
 * Registers two loaders that turn a ThumbnailRequest into an InputStream. append keeps
 * registration order, so the thumbnail loader is consulted before CustomModelLoader for the same
 * model.
 */
package com.nordenix.image.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.LibraryGlideModule;
import com.nordenix.image.ThumbnailRequest;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.InputStream;

public class ImageGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        Logger2.info("CustomGlideModule registerComponents");
        registry.append(ThumbnailRequest.class, InputStream.class, new ThumbnailModelLoader.ThumbnailLoaderFactory());
        registry.append(ThumbnailRequest.class, InputStream.class, new CustomModelLoader.Factory());
    }
}
