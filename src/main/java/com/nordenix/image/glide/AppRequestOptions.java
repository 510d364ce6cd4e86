/*
 * Narrows the return type of the chainable setters in RequestOptions to AppRequestOptions, so
 * calls like new AppRequestOptions().centerCrop().override(100) chain without losing the subclass.
 * Each method delegates to the RequestOptions method of the same name and casts the result, adding
 * no behaviour of its own. The casts hold because the parent returns either this object or, once
 * autoClone has been called, a clone, and cloning keeps the runtime class. AppRequestManager
 * relies on this class when it wraps other options.
 */
package com.nordenix.image.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Description: 扩展RequestOptions
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable{

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions apply(@NonNull RequestOptions other) {
        // Copies the values set on other onto this object, and those values replace any already
        // set here. AppRequestManager uses it on a fresh instance to convert plain RequestOptions.
        return (AppRequestOptions) super.apply(other);
    }

    @Override
    @NonNull
    public AppRequestOptions lock() {
        // After locking, the parent throws on later changes to this instance unless autoClone is
        // enabled, so change a clone instead.
        return (AppRequestOptions) super.lock();
    }

    @Override
    @NonNull
    public AppRequestOptions autoClone() {
        // With autoClone on, every later setter works on a copy and returns it, leaving this
        // instance unchanged. autoClone also locks the options.
        return ((AppRequestOptions) super.autoClone());
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The multiplier scales the target size before decoding. For example, 0.5 on a 400 by 300
        // target asks for 200 by 150. The parent rejects values outside 0 to 1.
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions useAnimationPool(boolean flag) {
        return (AppRequestOptions) super.useAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions onlyRetrieveFromCache(boolean flag) {
        // When true, the load succeeds only from memory or disk cache and fails otherwise, without
        // fetching the source.
        return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions placeholder(@Nullable Drawable drawable) {
        // placeholder shows while loading, fallback shows when the model is null, and error shows
        // when the load fails. Each has a Drawable form and a resource id form.
        return (AppRequestOptions) super.placeholder(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions placeholder(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.placeholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fallback(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.fallback(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fallback(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.fallback(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions error(@Nullable Drawable drawable) {
        return (AppRequestOptions) super.error(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions error(@DrawableRes int resourceId) {
        return (AppRequestOptions) super.error(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions theme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions skipMemoryCache(boolean flag) {
        return (AppRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions override(int width, int height) {
        // Fixes the decode size in pixels instead of using the target's size. override(size) below
        // is the same with equal width and height, so override(200) means 200 by 200.
        return (AppRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions override(int size) {
        return (AppRequestOptions) super.override(size);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions signature(@NonNull Key signature) {
        // The signature becomes part of the cache key, so changing it makes earlier cached results
        // for the same model miss.
        return (AppRequestOptions) super.signature(signature);
    }

    @Override
    @CheckResult
    public AppRequestOptions clone() {
        // The parent clones via Object.clone, so the copy has the same runtime class and the cast
        // holds. Later changes to the copy do not touch this instance.
        return (AppRequestOptions) super.clone();
    }

    @Override
    @CheckResult
    @NonNull
    public <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions decode(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.encodeFormat(format);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // Quality applies when bitmaps are re-encoded, on the 0 to 100 scale used by
        // Bitmap.compress.
        return (AppRequestOptions) super.encodeQuality(quality);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions frame(@IntRange(from = 0) long value) {
        // Selects the video frame to decode, given in microseconds.
        return (AppRequestOptions) super.frame(value);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions format(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions timeout(@IntRange(from = 0) int timeout) {
        // The timeout is in milliseconds and is used for HTTP loads.
        return (AppRequestOptions) super.timeout(timeout);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCenterCrop() {
        // The optional variants apply the transformation only to resource types that have one
        // registered and skip the rest. The plain forms, such as centerCrop, fail for types that
        // cannot be transformed.
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    @CheckResult
    @NonNull
    @SuppressWarnings("unchecked")
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        // The method is final because Java allows SafeVarargs only on methods that cannot be
        // overridden. The transformations are applied in the given order.
        return (AppRequestOptions) super.transforms(transformations);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> AppRequestOptions optionalTransform(
            @NonNull Class<T> resourceClass,
            @NonNull Transformation<T> transformation) {
        return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public <T> AppRequestOptions transform(
            @NonNull Class<T> resourceClass,
            @NonNull Transformation<T> transformation) {
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontTransform() {
        // Removes every transformation set so far, including ones from earlier calls such as
        // centerCrop.
        return (AppRequestOptions) super.dontTransform();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }
}
