/*
 * Loads photo and album-cover images into ImageViews, using ImageLoader for thumbnails and local
 * files and direct Glide requests for stored originals and cached thumbnails. Album covers are
 * guarded by the view's tag. The same tag acts as a staleness check when the location-album cover
 * is looked up on a background thread and posted back to the main thread. loadThumb chooses
 * between a local file, an original-size thumbnail with a full-image fallback for images, a
 * regular thumbnail, or just the placeholder, based on ReqPhotoParam. The other thumbnail helpers
 * funnel into it with preset placeholder and cache settings.
 */
package com.nordenix.intergration.common;

import android.graphics.drawable.Drawable;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.image.ThumbnailRequest;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;

import java.io.File;
import java.io.IOException;

/**
 * 图片缩略图加载器，封装一些能创建APP中照片相关缩略图的方法
 *
 */

public class PhotoImageLoader {

    /**
     * Convenience form with no callback; origin is the resource shown when the album has no cover.
     */
    @MainThread
    public static void loadAlbumCover(final ImageView imageView, final AlbumBean albumBean, int origin) {
        loadAlbumCover(imageView, albumBean, origin, null);
    }

    /**
     * Must run on the main thread because it reads and writes the view tag and may set an image
     * directly.
     */
    @MainThread
    public static void loadAlbumCover(final ImageView imageView, final AlbumBean albumBean, final int origin, final ImageLoader.ImageLoadCallback imageLoadCallback) {
        // If the view's tag already holds an equal album, the call returns at once with no load
        // and no callback. The tag is set before loading, so a repeat call is skipped even when
        // the first load failed.
        if (albumBean.equals(imageView.getTag())) {
            return;
        }
        imageView.setTag(albumBean);

        if (!TextUtils.isEmpty(albumBean.getCover_fid())) {
            // The cover param has an empty local path and no name, so loadThumb skips both the
            // local and the original-image branches. Since hasThumb is true, it then requests the
            // THUMBNAIL_ORI thumbnail directly.
            loadThumb(imageView, new ReqPhotoParam("", albumBean.getCover_fid(), true), ThumbnailType.THUMBNAIL_ORI, R.mipmap.ph_photo_default_bg, true, true, imageLoadCallback);
        } else {
            // Without a cover fid, the origin resource is shown and the callback gets a failure
            // carrying the localized no-cover message.
            imageView.setImageResource(origin);
            if (imageLoadCallback != null) {
                imageLoadCallback.onFailure(new Exception(ChainedApp.getAppContext().getResources().getString(R.string.PhotoImageLoader_noCover_noData)));
            }
        }
    }

    @MainThread
    public static void loadLocationAlbumCover(final ImageView imageView, final String tag) {
        // This tag is the key checked after the background lookup. A later call that sets a
        // different tag causes this call's result to be dropped.
        imageView.setTag(tag);

        // Each call starts its own thread, keeping the repository query off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final PhotoBean photoBean = CoreRegistry.getCurrent().getPhotoRepository().getLocationAlbumCover(tag);
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rechecks the tag on the main thread, so a view rebound to another
                            // tag while the lookup ran is not overwritten.
                            if (tag.equals(imageView.getTag())) {
                                loadThumb200(imageView, photoBean.getReqPhotoParam());
                            }
                        }
                    });

                } catch (YHSdkException e) {
                    // SDK errors get printed, and the view falls back to the default image if it
                    // still shows this tag.
                    e.printStackTrace();
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (tag.equals(imageView.getTag())) {
                                imageView.setImageResource(R.mipmap.ph_photo_default_bg);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * List-size thumbnail with the default photo placeholder, animation and setInCache on, and no
     * callback.
     */
    public static void loadThumb200(final ImageView imageView, final ReqPhotoParam param) {
        loadThumb(imageView, param, ThumbnailType.THUMBNAIL_200, R.mipmap.ph_photo_default_bg, true, true, null);
    }

    /**
     * Same presets as loadThumb200 but at original thumbnail size, which enables the full-image
     * fallback for image names.
     */
    public static void loadThumbOri(final ImageView imageView, final ReqPhotoParam param) {
        loadThumb(imageView, param, ThumbnailType.THUMBNAIL_ORI, R.mipmap.ph_photo_default_bg, true, true, null);
    }

    /**
     * Overload that passes no transformation.
     */
    public static void loadThumb(final ImageView imageView, final ReqPhotoParam param, final ThumbnailType thumbnailType, final int placeHolderId, final boolean animate, boolean setInCache, final ImageLoader.ImageLoadCallback imageLoadCallback) {
        loadThumb(imageView, param, thumbnailType, placeHolderId, animate, setInCache, imageLoadCallback, null);
    }

    public static void loadThumb(final ImageView imageView, final ReqPhotoParam param, final ThumbnailType thumbnailType, final int placeHolderId, final boolean animate, boolean setInCache, final ImageLoader.ImageLoadCallback imageLoadCallback, BitmapTransformation transformation) {
        // A non-empty local_path that exists on disk is loaded directly, without the
        // transformation.
        if (!TextUtils.isEmpty(param.local_path) && new File(param.local_path).exists()) {
            ImageLoader.load(imageView, param.local_path, placeHolderId, setInCache, animate, imageLoadCallback);
        } else if (thumbnailType == ThumbnailType.THUMBNAIL_ORI && !TextUtils.isEmpty(param.name)) {
            // The original-size branch needs a non-empty name; null or empty names fall through to
            // the hasThumb check.
            FileClassification fileClassification = FileClassification.getFileExtend(param.name);
            // For image names, the first attempt uses no transformation. On failure, the full
            // image is requested with setInCache false and the caller's callback, so only the
            // second outcome reaches the caller.
            if (fileClassification == FileClassification.IMAGE) {
                ImageLoader.loadThumbnail(imageView, param.fid, param.md5, thumbnailType, placeHolderId, setInCache, animate, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        if (imageLoadCallback != null) {
                            imageLoadCallback.onSuccess(drawable);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The fallback request carries neither md5 nor a transformation.
                        ImageLoader.loadThumbnail(imageView, param.fid, ThumbnailType.ORI_IMAGE, placeHolderId, false, animate, imageLoadCallback);
                    }
                }, null);
            } else {
                // Non-image originals use the caller's transformation and get no fallback.
                ImageLoader.loadThumbnail(imageView, param.fid, param.md5, thumbnailType, placeHolderId, setInCache, animate, imageLoadCallback, transformation);
            }
        } else {
            // hasThumb decides whether a thumbnail request is made at all. When it is false, the
            // placeholder resource is loaded as both image and placeholder, and the callback is
            // not passed on.
            if (param.hasThumb) {
                ImageLoader.loadThumbnail(imageView, param.fid, param.md5, thumbnailType, placeHolderId, setInCache, animate, imageLoadCallback, transformation);
            } else {
                ImageLoader.loadResource(imageView, placeHolderId, placeHolderId, setInCache, animate);
            }
        }
    }


    /**
     * Displays a stored original from originalPicDir named by fid, with the crop mode and
     * cross-fade chosen by the caller.
     */
    public static void loadOriginal(final ImageView imageView, final ReqPhotoParam param, final int placeHolderId, boolean centerCrop, boolean animate, final ImageLoader.ImageLoadCallback imageLoadCallback) {
        File file = new File(AppConfig.originalPicDir + "/" + param.fid);
        // Only an existing file whose length equals param.size is shown; any mismatch reports an
        // IOException with the all_file_not_exist message.
        if (!file.exists() || file.length() != param.size) {
            if (imageLoadCallback != null) {
                imageLoadCallback.onFailure(new IOException(ChainedApp.getAppContext().getResources().getString(R.string.all_file_not_exist)));
            }
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(file);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.override(1280);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);

        // centerCrop fills the view and may trim edges; fitCenter shows the whole image inside the
        // bounds.
        if (centerCrop) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        // dontAnimate turns off transitions. Otherwise a 200 ms cross-fade is attached to the
        // builder, not to the options.
        if (!animate) {
            requestOptions.dontAnimate();
        } else {
            DrawableTransitionOptions cc = new DrawableTransitionOptions().crossFade(200);
            requestBuilder.transition(cc);
        }

        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFailure(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onSuccess(resource);
                }
                return false;
            }
        });
        requestBuilder.apply(requestOptions);
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });

    }

    /**
     * 仅从缓存中获取图片
     */
    public static void loadOnlyFromCache(final ImageView imageView, final ReqPhotoParam param, final ThumbnailType thumbnailType, final int placeHolderId, boolean fitCenter, boolean animate, final ImageLoader.ImageLoadCallback imageLoadCallback) {
        // The model is a ThumbnailRequest built from fid, md5 and the type, cached with
        // DiskCacheStrategy.ALL.
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(ThumbnailRequest.of(param.fid, param.md5, thumbnailType, true));
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFailure(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onSuccess(resource);
                }
                return false;
            }
        });
        // A true fitCenter argument selects centerCrop and false selects fitCenter, the reverse of
        // what the name suggests.
        if (fitCenter) {
            requestOptions.centerCrop();
        } else {
            requestOptions.fitCenter();
        }
        // -1 means no placeholder; any other value is used as a drawable resource id.
        if (placeHolderId != -1) {
            requestOptions.placeholder(placeHolderId);
        }

        if (!animate) {
            requestOptions.dontAnimate();
        } else {
            DrawableTransitionOptions cc = new DrawableTransitionOptions().crossFade(200);
            requestBuilder.transition(cc);
        }
        requestBuilder.apply(requestOptions);
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }

    /**
     * Photo request description. hasThumb gates the thumbnail request in loadThumb, and size is
     * compared with the stored original's length in loadOriginal.
     */
    public static class ReqPhotoParam {
        public String fid;
        public String name;
        public String local_path;
        public long size;
        public boolean hasThumb;
        public String md5;

        public ReqPhotoParam(String local_path, String fid, String name, long size, boolean hasThumb, String md5) {
            this.local_path = local_path;
            this.fid = fid;
            this.name = name;
            this.size = size;
            this.hasThumb = hasThumb;
            this.md5 = md5;
        }

        /**
         * Short form used for album covers. name and md5 stay null and size stays 0, so loadThumb
         * never takes the original-image branch and loadOriginal would accept only a zero-length
         * file.
         */
        public ReqPhotoParam(String local_path, String fid, boolean hasThumb) {
            this.local_path = local_path;
            this.fid = fid;
            this.hasThumb = hasThumb;
        }
    }
}
