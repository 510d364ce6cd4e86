/*
 * Relays Glide results for ImageLoader.loadFidThumbnail to the optional LoadCallback, casting the
 * untyped model to ThumbnailModel.
 */
package com.nordenix.image;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

final class FidThumbnailListener implements RequestListener {

    final ImageLoader.LoadCallback callback;

    FidThumbnailListener(ImageLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // The cast holds because loadFidThumbnail always loads a model made by
        // ThumbnailModel.ofFid.
        return notifyFailure(e, (ThumbnailModel) model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return notifySuccess((GlideDrawable) resource, (ThumbnailModel) model, target, isFromMemoryCache, isFirstResource);
    }

    /**
     * Returning false lets Glide go on with its default failure handling; a null callback is
     * skipped rather than called.
     */
    public boolean notifyFailure(Exception e, ThumbnailModel model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (callback != null) {
            callback.onError(e);
        }
        return false;
    }

    /**
     * Returning false keeps Glide's default of setting the drawable on the target, so only a bare
     * success notice reaches the caller.
     */
    public boolean notifySuccess(GlideDrawable resource, ThumbnailModel model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (callback != null) {
            callback.onSuccess();
        }
        return false;
    }
}
