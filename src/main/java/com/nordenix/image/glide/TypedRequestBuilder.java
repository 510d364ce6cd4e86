/*
 * Narrows the return types of the chain methods in RequestBuilder to TypedRequestBuilder, so a
 * request made through AppRequestManager keeps the app type while options, transitions, listeners
 * and models are added. Each override calls the parent method and casts the result. The casts hold
 * because RequestBuilder returns this builder, or a copy made by its clone, which keeps the
 * runtime class.
 */
package com.nordenix.image.glide;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestListener;

public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Package-private, so only code in this package, such as AppRequestManager.asType, can create
     * builders.
     */
    TypedRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> apply(@NonNull RequestOptions options) {
        // Options given here are merged into the builder's current options, and the later values
        // win.
        return (TypedRequestBuilder<TranscodeType>) super.apply(options);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> load(@Nullable String model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> load(@Nullable File model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @CheckResult
    public TypedRequestBuilder<TranscodeType> b() {
        // b() and clone() return the same kind of copy, because clone() delegates here, so
        // changing b() changes clone() too. The copy can be changed without affecting this
        // builder.
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    public TypedRequestBuilder<TranscodeType> clone() {
        return b();
    }
}
