/*
 * Swaps Glide's request manager and its builders for app subclasses, so chained calls keep the
 * subclass types. Every as and load entry point here ends in asType, which builds a
 * TypedRequestBuilder bound to this manager. The inherited helpers are only narrowed by casts.
 * setRequestOptions makes sure the options the manager holds are AppRequestOptions.
 */
package com.nordenix.image.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import com.bumptech.glide.manager.Lifecycle;

/**
 * Description: 扩展RequestManager
 */
@SuppressWarnings("all")
public class AppRequestManager extends RequestManager {
    public AppRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions requestOptions) {
        // Options already of the app type are kept as given. Any other RequestOptions is copied
        // onto a new AppRequestOptions through apply, so later casts of the manager's options to
        // AppRequestOptions hold.
        if (requestOptions instanceof AppRequestOptions) {
            super.setRequestOptions(requestOptions);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(requestOptions));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> TypedRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Routing through asType means the inherited asBitmap, asDrawable and load methods, which
        // build their builder via as(), also get a TypedRequestBuilder.
        return asType(resourceClass);
    }

    @NonNull
    @CheckResult
    public <ResourceType> TypedRequestBuilder<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        // Passes the inherited fields glide and context together with this manager to the builder.
        return new TypedRequestBuilder<ResourceType>(glide, this, resourceClass, context);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Bitmap> asBitmap() {
        // The cast holds because the inherited asBitmap creates its builder through the overridden
        // as(). The same reasoning covers the casts in the methods below.
        return (TypedRequestBuilder<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> asDrawable() {
        return (TypedRequestBuilder<Drawable>) super.asDrawable();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.load(file);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.load(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> load(@Nullable Object modelClass) {
        return (TypedRequestBuilder<Drawable>) super.load(modelClass);
    }
}
