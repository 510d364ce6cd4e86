/*
 * Relays Glide results for ImageLoader.loadThumbnail to the optional LoadCallback, casting the
 * untyped model to ThumbnailModel.
 */
package com.nordenix.image;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class PathThumbnailListener implements RequestListener<Drawable> {

    final ImageLoader.ImageLoadCallback callback;

    PathThumbnailListener(ImageLoader.ImageLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        // The cast holds because loadThumbnail always loads a ThumbnailModel built from a path and
        // its size strings.
        return notifyFailure(e, (ThumbnailModel) model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return notifySuccess(resource, (ThumbnailModel) model, target, dataSource == DataSource.MEMORY_CACHE, isFirstResource);
    }

    /**
     * Returning false lets Glide go on with its default failure handling; a null callback is
     * skipped rather than called.
     */
    public boolean notifyFailure(Exception e, ThumbnailModel model, Target<Drawable> target, boolean isFirstResource) {
        if (callback != null) {
            callback.onFailure(e);
        }
        return false;
    }

    /**
     * Returning false keeps Glide's default of setting the drawable on the target; the caller gets the
     * drawable.
     */
    public boolean notifySuccess(Drawable resource, ThumbnailModel model, Target<Drawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (callback != null) {
            callback.onSuccess(resource);
        }
        return false;
    }
}
