/*
 * Adapts Glide's untyped RequestListener to the optional LoadCallback for loads started by
 * ImageLoader.loadFile.
 */
package com.nordenix.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

final class FileRequestListener implements RequestListener<Drawable> {

    final ImageLoader.ImageLoadCallback callback;

    FileRequestListener(ImageLoader.ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The model is cast to File because loadFile is the only caller that attaches this
        // listener, and it always loads a File.
        return notifyFailure(e, (File) model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return notifySuccess(resource, (File) model, target, dataSource == DataSource.MEMORY_CACHE, isFirstResource);
    }

    /**
     * Returning false leaves Glide's own failure handling in place; when the callback is null, the
     * notice is simply skipped.
     */
    public boolean notifyFailure(Exception e, File model, Target<Drawable> target, boolean isFirstResource) {
        if (callback != null) {
            callback.onFailure(e);
        }
        return false;
    }

    /**
     * Also returns false so Glide still sets the drawable on the target; onSuccess carries the
     * drawable, not whether it came from memory.
     */
    public boolean notifySuccess(Drawable resource, File model, Target<Drawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (callback != null) {
            callback.onSuccess(resource);
        }
        return false;
    }
}
