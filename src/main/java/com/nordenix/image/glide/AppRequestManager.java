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
import com.bumptech.glide.k;
import com.bumptech.glide.manager.m;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Description: 扩展RequestManager
 */
@SuppressWarnings("all")
public class AppRequestManager extends k {
    public AppRequestManager(@NonNull Glide glide, @NonNull com.bumptech.glide.manager.h lifecycle, @NonNull m treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Any options that are not already AppRequestOptions are copied into a new AppRequestOptions
     * before storage, so later casts of the stored options succeed.
     */
    @Override
    protected void a(@NonNull RequestOptions requestOptions) {
        if (requestOptions instanceof AppRequestOptions) {
            super.a(requestOptions);
        } else {
            // The plain options are merged onto empty defaults, so nothing set on them is lost.
            super.a(new AppRequestOptions().apply(requestOptions));
        }
    }

    /**
     * All typed builder creation is sent through asType, so the f, g and load overrides below can
     * safely cast to TypedRequestBuilder.
     */
    @Override
    @CheckResult
    @NonNull
    public <ResourceType> TypedRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        return asType(resourceClass);
    }

    @NonNull
    @CheckResult
    public <ResourceType> TypedRequestBuilder<ResourceType> asType(
            @NonNull Class<ResourceType> resourceClass) {
        // Passes the inherited fields a and b together with this manager to the builder.
        return new TypedRequestBuilder<ResourceType>(a, this, resourceClass, b);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Bitmap> f() {
        return (TypedRequestBuilder<Bitmap>) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> g() {
        return (TypedRequestBuilder<Drawable>) super.g();
    }

    /**
     * Each load overload casts the builder from the superclass, which is valid because it comes
     * from the overridden a(Class) above.
     */
    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> a(@Nullable String string) {
        return (TypedRequestBuilder<Drawable>) super.a(string);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> a(@Nullable File file) {
        return (TypedRequestBuilder<Drawable>) super.a(file);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> a(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (TypedRequestBuilder<Drawable>) super.a(resourceId);
    }

    @CheckResult
    @NonNull
    @Override
    public TypedRequestBuilder<Drawable> a(@Nullable Object modelClass) {
        return (TypedRequestBuilder<Drawable>) super.a(modelClass);
    }
}
