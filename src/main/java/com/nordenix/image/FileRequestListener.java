/*
 * Adapts Glide's untyped RequestListener to the optional LoadCallback for loads started by
 * ImageLoader.loadFile.
 */
package com.nordenix.image;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;

final class FileRequestListener implements RequestListener {

    final ImageLoader.LoadCallback callback;

    FileRequestListener(ImageLoader.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
        // The model is cast to File because loadFile is the only caller that attaches this
        // listener, and it always loads a File.
        return notifyFailure(e, (File) model, target, isFirstResource);
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
        return notifySuccess((GlideDrawable) resource, (File) model, target, isFromMemoryCache, isFirstResource);
    }

    /**
     * Returning false leaves Glide's own failure handling in place; when the callback is null, the
     * notice is simply skipped.
     */
    public boolean notifyFailure(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
        if (callback != null) {
            callback.onError(e);
        }
        return false;
    }

    /**
     * Also returns false so Glide still sets the drawable on the target; onSuccess carries no
     * data, so the caller learns neither the resource nor whether it came from memory.
     */
    public boolean notifySuccess(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        if (callback != null) {
            callback.onSuccess();
        }
        return false;
    }
}
