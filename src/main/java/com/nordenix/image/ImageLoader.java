/*
 * Wraps Glide requests that load an image into an ImageView, or in one case into a detached
 * target, from a local file, a path or URL string, a drawable resource, or a thumbnail request.
 * Each variant builds RequestOptions for scaling, placeholder, animation and an optional bitmap
 * transformation, attaches a listener, then starts the load. Except for the context-based
 * thumbnail method, each records the load state in the view's tag under image_load_key, and most
 * forward the outcome to an optional ImageLoadCallback.
 */
package com.nordenix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nordenix.ChainedApp;
import com.nordenix.framework.R;
import com.nordenix.library.sdk.request.ThumbnailType;

import java.io.File;

/**
 * Only static methods; each call starts a new Glide request bound to the lifecycle of the context
 * it is given.
 */
public class ImageLoader {

    /**
     * Receives the outcome of a load; onFailure may get null, since Glide's failure exception is
     * nullable and is passed on unchanged.
     */
    public interface ImageLoadCallback {
        void onSuccess(Drawable drawable);

        void onFailure(Exception e);
    }

    /**
     * Shorthand for a local file shown center-cropped, with no animation and no callback.
     */
    public static void load(ImageView imageView, String path, final int placeHolder) {
        load(imageView, path, placeHolder, false, true, null);
    }

    public static void load(final ImageView imageView, String path, final int placeHolder, final boolean animation, boolean centerCrop, final ImageLoadCallback callback) {
        load(imageView, path, placeHolder, animation, centerCrop, callback, null);
    }

    /**
     * Loads a local file: the path is wrapped in a File, so it must name a file on the device
     * rather than a URL. All options go on the builder before into, which starts the request and
     * replaces any load pending on the view.
     */
    public static void load(final ImageView imageView, String path, final int placeHolder, final boolean animation, boolean centerCrop, final ImageLoadCallback callback, Transformation<Bitmap> transformations) {
        // The tag under image_load_key moves from "loading" to "success" or "error" as the
        // listener fires, letting other code check the state.
        imageView.setTag(R.string.image_load_key, "loading");
        RequestBuilder<Drawable> load = Glide.with(imageView.getContext()).load(new File(path));
        RequestOptions requestOptions = new RequestOptions();
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if(transformations!= null){
            requestOptions.transform(transformations);
        }
        // -1 is the sentinel for no placeholder; any other value is taken as a drawable resource
        // id.
        if (placeHolder != -1) {
            requestOptions.placeholder(placeHolder);
        }
        // The cross-fade is a builder transition rather than an option, so it is set on load
        // directly; 200 is its duration in milliseconds.
        if (!animation) {
            requestOptions.dontAnimate();
        } else {
            load.transition(new DrawableTransitionOptions().crossFade(200));
        }
        // Both callbacks return false so Glide still puts the drawable, or the error fallback,
        // into the view; the listener only records state and informs the caller.
        load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                if (callback != null) {
                    callback.onFailure(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                if (callback != null) {
                    callback.onSuccess(resource);
                }
                return false;
            }
        });
        load.apply(requestOptions);
        load.into(imageView);
    }

    /**
     * Despite its name this goes through loadCached: the string is handed to Glide as is, with
     * fit-center, no placeholder and disk caching.
     */
    public static void load(ImageView imageView, String path) {
        load(imageView, path, -1, false, false);
    }

    public static void loadCached(ImageView imageView, String path, int placeHolder) {
        loadCached(imageView, path, placeHolder, false, false, null, null);
    }

    /**
     * Unlike the six-argument load, this routes to loadCached, so the path is not wrapped in a
     * File.
     */
    public static void load(ImageView imageView, String path, int placeHolder, boolean animation, boolean centerCrop) {
        loadCached(imageView, path, placeHolder, animation, centerCrop, null, null);
    }

    /**
     * Same flow as the file loader, but the path string itself is the model, so Glide resolves it
     * as a URL or path, and DiskCacheStrategy.ALL keeps both the fetched data and the resized
     * result on disk.
     */
    public static void loadCached(final ImageView imageView, String path, final int placeHolder, final boolean animation, boolean centerCrop, final ImageLoadCallback callback, Transformation<Bitmap> transformations) {
        imageView.setTag(R.string.image_load_key, "loading");
        RequestBuilder<Drawable> load = Glide.with(imageView.getContext()).load(path);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (placeHolder != -1) {
            requestOptions.placeholder(placeHolder);
        }
        if (!animation) {
            requestOptions.dontAnimate();
        } else {
            load.transition(new DrawableTransitionOptions().crossFade(200));
        }
        if(transformations!= null){
            requestOptions.transform(transformations);
        }
        load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                if (callback != null) {
                    callback.onFailure(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                if (callback != null) {
                    callback.onSuccess(resource);
                }
                return false;
            }
        });
        load.apply(requestOptions);
        load.into(imageView);
    }

    /**
     * Resource loads never report to a caller; only the view tag shows the outcome.
     */
    public static void loadResource(final ImageView imageView, int resId, final int placeHolder, final boolean animation, boolean centerCrop) {
        loadResource(imageView, resId, placeHolder, animation, centerCrop, null);
    }

    public static void loadResource(final ImageView imageView, int resId, final int placeHolder, final boolean animation, boolean centerCrop, Transformation<Bitmap> transformations) {
        imageView.setTag(R.string.image_load_key, "loading");
        RequestBuilder<Drawable> load = Glide.with(imageView.getContext()).load(resId);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (placeHolder != -1) {
            requestOptions.placeholder(placeHolder);
        }
        if (!animation) {
            requestOptions.dontAnimate();
        } else {
            load.transition(new DrawableTransitionOptions().crossFade(200));
        }
        if(transformations!= null){
            requestOptions.transform(transformations);
        }
        load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                return false;
            }
        });
        load.apply(requestOptions);
        load.into(imageView);
    }

    /**
     * Passing an empty md5 makes the cache key fall back to the fid.
     */
    public static void loadThumbnail(final ImageView imageView, final String fid, final ThumbnailType thumbnailType, int placeholder, boolean transition, boolean centerCrop, ImageLoadCallback callback) {
        loadThumbnail(imageView, fid, "", thumbnailType, placeholder, transition, centerCrop, callback, null);
    }

    public static void loadThumbnail(final ImageView imageView, final String fid, final ThumbnailType thumbnailType, int placeholder, boolean transition, boolean centerCrop, ImageLoadCallback callback,Transformation<Bitmap> transformations) {
        loadThumbnail(imageView, fid, "", thumbnailType, placeholder, transition, centerCrop, callback, transformations);
    }


    /**
     * Fetches a thumbnail without a view: there is no tag, scaling, placeholder or animation, and
     * the result reaches the caller only through the callback, which is called directly rather
     * than posted to the main thread.
     */
    public static void loadThumbnail(Context context, final String fid,final String md5, final ThumbnailType thumbnailType, int width, int height, final ImageLoadCallback callback, Transformation<Bitmap> transformations) {
        final ThumbnailRequest request = ThumbnailRequest.of(fid,md5, thumbnailType);
        RequestBuilder<Drawable> load = Glide.with(context).load(request);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                // Returning true tells Glide the event is handled, so the empty targets below are
                // not notified.
                return true;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
                return true;
            }
        });
        if(transformations!= null){
            requestOptions.transform(transformations);
        }
        load.apply(requestOptions);
        // Only width is checked: -1 selects a target at the image's original size, otherwise the
        // given width and height are requested; the targets ignore the drawable because the
        // listener already passed it on.
        if (width == -1) {
            load.into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                }
            });
        } else {
            load.into(new SimpleTarget<Drawable>(width, height) {

                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {

                }
            });
        }
    }

    /**
     * Main thumbnail loader for a view: fid, md5 and type become a ThumbnailRequest that Glide
     * receives as the model, with the same options and tag states as the other view loads.
     */
    public static void loadThumbnail(final ImageView imageView, final String fid,final String md5, final ThumbnailType thumbnailType, int placeholder, boolean transition, boolean centerCrop, final ImageLoadCallback callback, Transformation<Bitmap> transformations) {
        final ThumbnailRequest request = ThumbnailRequest.of(fid,md5, thumbnailType);
        imageView.setTag(R.string.image_load_key, "loading");
        RequestBuilder<Drawable> load = Glide.with(imageView.getContext()).load(request);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        if (placeholder != -1) {
            requestOptions.placeholder(placeholder);
        }
        if (!transition) {
            requestOptions.dontAnimate();
        } else {
            load.transition(new DrawableTransitionOptions().crossFade(200));
        }
        load.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable final GlideException e, final Object model, final Target<Drawable> target, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "error");
                // The callback is posted to the main thread rather than called here, so it runs
                // there even if this listener does not, and always after the listener has
                // returned.
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(e);
                        }
                    }
                });
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, Object model, final Target<Drawable> target, final DataSource dataSource, boolean isFirstResource) {
                imageView.setTag(R.string.image_load_key, "success");
                ChainedApp.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                    }
                });
                return false;
            }
        });
        if(transformations!= null){
            requestOptions.transform(transformations);
        }
        load.apply(requestOptions);
        // The view also keeps the request's cache key under image_target_key, written before into
        // starts the load, so the key is present while the load is in flight.
        imageView.setTag(R.string.image_target_key, request.getCacheKey());
        load.into(imageView);
    }
}
