package com.nordenix.image.glide;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Request builder that returns its own type from every chained call, so callers never drop back to
 * the library base type.
 */
public class TypedRequestBuilder<TranscodeType> extends com.bumptech.glide.j<TranscodeType> implements Cloneable {
    /**
     * Package-private: only AppRequestManager in this package creates builders, through asType.
     */
    TypedRequestBuilder(@NonNull Glide glide, @NonNull k requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each override casts to TypedRequestBuilder; this holds because the superclass returns this
     * instance or a copy of it.
     */
    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> a(@NonNull RequestOptions options) {
        return (TypedRequestBuilder<TranscodeType>) super.a(options);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> a(@NonNull l<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> a(@Nullable com.bumptech.glide.request.d<TranscodeType> requestListener) {
        return (TypedRequestBuilder<TranscodeType>) super.a(requestListener);
    }

    /**
     * model may be null; the builder accepts it as the annotation allows.
     */
    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> a(@Nullable Object model) {
        return (TypedRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> a(@Nullable String model) {
        return (TypedRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> a(@Nullable File model) {
        return (TypedRequestBuilder<TranscodeType>) super.a(model);
    }

    @Override
    @CheckResult
    @NonNull
    public TypedRequestBuilder<TranscodeType> a(@DrawableRes @Nullable @RawRes Integer model) {
        return (TypedRequestBuilder<TranscodeType>) super.a(model);
    }

    /**
     * b makes the copy; clone forwards to it so both paths return the same typed copy.
     */
    @Override
    @CheckResult
    public TypedRequestBuilder<TranscodeType> b() {
        return (TypedRequestBuilder<TranscodeType>) super.b();
    }

    /**
     * Same result as b, kept so standard clone callers also get the typed builder.
     */
    @Override
    @CheckResult
    public TypedRequestBuilder<TranscodeType> clone() {
        return b();
    }
}
