/*
 * Picks and loads an icon or thumbnail for a file entry into an ImageView. Bundled icons and
 * remote thumbnails go through ImageLoader, while locally stored originals are loaded with Glide
 * directly. loadThumb200ByExtend sends folders and every category except video and image to fixed
 * icons, and only those two on to loadThumb. loadThumb prefers an existing local copy, then the
 * server thumbnail, and for images falls back to the full original when the original-size
 * thumbnail fails. Each request is described by a ReqFileImageParam, and results reach callers
 * through ImageLoader.ImageLoadCallback.
 */
package com.nordenix.intergration.common;



import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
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
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.file.bean.FileClassification;

import java.io.File;
import java.io.IOException;

/**
 * 文件缩略图加载器，封装一些能创建文件相关缩略图的方法
 *
 */

@Deprecated
public class FileImageLoader {
    /**
     * Entry point for list-sized icons. It is loadThumbByExtend's only caller in this class, so
     * that method always receives THUMBNAIL_200 and never reaches loadThumb's original-size
     * fallback.
     */
    public static void loadThumb200ByExtend(final ImageView imageView, final ReqFileImageParam param, final int placeHolderId, boolean animate, final boolean needGray) {
        loadThumbByExtend(imageView, param, ThumbnailType.THUMBNAIL_200, placeHolderId, animate, needGray);
    }

    /**
     * 根据扩展名判断类型，再加载图片
     */
    private static void loadThumbByExtend(final ImageView imageView, final ReqFileImageParam param, final ThumbnailType thumbnailType, final int placeHolderId, boolean animate, final boolean needGray) {
        // A null skin param leaves the icon in colour; the grey transformation is built only when greying
        // is requested.
        CustomGrayscaleTransformation skinParam = !needGray ? null : new CustomGrayscaleTransformation(imageView.getContext(), 0);
        // Folders are decided by the flag alone, before the name is classified, so a folder whose
        // name looks like a file still gets the folder icon.
        if (param.isDir) {
            ImageLoader.loadResource(imageView, R.mipmap.ic_file, placeHolderId, false, animate, skinParam);
            return;
        }
        // The category comes from param.name. Only VIDEO and IMAGE fetch real thumbnails; every
        // other category shows a fixed bundled icon.
        FileClassification fileClassification = FileClassification.getFileExtend(param.name);
        switch (fileClassification) {
            case MUSIC:
                ImageLoader.loadResource(imageView, R.mipmap.ic_music, placeHolderId, false, animate, skinParam);
                break;
            case VIDEO:
                // Video and image loads use their own type icon as the placeholder instead of
                // placeHolderId. They pass needGray so loadThumb builds its own grey
                // transformation, and they attach no callback.
                loadThumb(imageView, param, thumbnailType, R.mipmap.v3_ic_video_2, animate, needGray, null);
                break;
            case IMAGE:
                loadThumb(imageView, param, thumbnailType, R.mipmap.ic_pic_singel, animate, needGray, null);
                break;
            case TXT:
                ImageLoader.loadResource(imageView, R.mipmap.ic_txt, placeHolderId, false, animate, skinParam);
                break;
            case PDF:
                ImageLoader.loadResource(imageView, R.mipmap.ic_pdf, placeHolderId, false, animate, skinParam);
                break;
            case DOC:
                ImageLoader.loadResource(imageView, R.mipmap.ic_word, placeHolderId, false, animate, skinParam);
                break;
            case PPT:
                ImageLoader.loadResource(imageView, R.mipmap.ic_ppt, placeHolderId, false, animate, skinParam);
                break;
            case XLS:
                ImageLoader.loadResource(imageView, R.mipmap.ic_ex, placeHolderId, false, animate, skinParam);
                break;
            case ZIP:
                ImageLoader.loadResource(imageView, R.mipmap.ic_zip, placeHolderId, false, animate, skinParam);
                break;
            case EXE:
                ImageLoader.loadResource(imageView, R.mipmap.ic_exe, placeHolderId, false, animate, skinParam);
                break;
            // BT shares the EXE icon.
            case BT:
                ImageLoader.loadResource(imageView, R.mipmap.ic_exe, placeHolderId, false, animate, skinParam);
                break;
            // Unrecognised categories get the blank-file icon through the overload without
            // skinParam, so this icon stays in colour even when needGray is true.
            default:
                ImageLoader.loadResource(imageView, R.mipmap.ic_empty_file, placeHolderId, false, animate);
                break;
        }
    }

    /**
     * 加载缩略图，图片缩略图加载失败时加载原图
     */
    public static void loadThumb(final ImageView imageView, final ReqFileImageParam param, final ThumbnailType thumbnailType, final int placeHolderId, final boolean animate, boolean grayscale, final ImageLoader.ImageLoadCallback callback) {
        // Greyscale is applied as a Glide transformation here, unlike loadThumbByExtend, which
        // passes a grey transformation.
        Transformation<Bitmap> needGray = !grayscale ? null : new CustomGrayscaleTransformation(imageView.getContext(), 0);
        // A local copy wins over any network fetch, but only when local_path is non-empty and the
        // file exists on disk; a stale path falls through to the thumbnail branches.
        if (!TextUtils.isEmpty(param.local_path) && new File(param.local_path).exists()) {
            //本地有缓存
            ImageLoader.load(imageView, param.local_path, placeHolderId, true, animate, callback, needGray);
        } else if (thumbnailType == ThumbnailType.THUMBNAIL_ORI && param.name != null) {
            // The original-size fallback applies only to THUMBNAIL_ORI requests with a non-null
            // name; a null name goes straight to the plain thumbnail load at the end.
            FileClassification fileClassification = FileClassification.getFileExtend(param.name);
            // For images, a failed original-size thumbnail triggers a second request for the full
            // image (ORI_IMAGE). The caller's callback therefore never hears the first failure,
            // only the outcome of the second attempt.
            if (fileClassification == FileClassification.IMAGE) {
                //加载缩略图，若无则加载原图
                ImageLoader.loadThumbnail(imageView, param.fid, thumbnailType, placeHolderId, false, animate, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Success of the first attempt is forwarded unchanged; the wrapper only
                        // intercepts failure.
                        if (callback != null) {
                            callback.onSuccess(drawable);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // The retry hands the caller's callback over directly, so a second failure
                        // does reach it, and it keeps the grey transformation.
                        ImageLoader.loadThumbnail(imageView, param.fid, ThumbnailType.ORI_IMAGE, placeHolderId, false, animate, callback, needGray);
                    }
                }, needGray);
            } else {
                // Non-image originals get no fallback, and a failure goes straight to the
                // callback.
                ImageLoader.loadThumbnail(imageView, param.fid, thumbnailType, placeHolderId, false, animate, callback, needGray);
            }
        } else {
            ImageLoader.loadThumbnail(imageView, param.fid, thumbnailType, placeHolderId, false, animate, callback, needGray);
        }
    }

    /**
     * Shows a full-size original already stored under originalPicDir, in a file named by fid,
     * without any network request.
     */
    public static void loadOriginal(final ImageView imageView, final ReqFileImageParam param, final int placeHolderId, boolean fitCenter, final ImageLoader.ImageLoadCallback imageLoadCallback) {
        File file = new File(AppConfig.originalPicDir + "/" + param.fid);
        // The file counts as usable only when its byte length equals param.size. For example, a
        // 400-byte file for a param with size 1000 is treated as absent: the callback gets an
        // IOException with the localized not-exist message, and the view is left unchanged.
        if (!file.exists() || file.length() != param.size) {
            if (imageLoadCallback != null) {
                imageLoadCallback.onFailure(new IOException(ChainedApp.getAppContext().getResources().getString(R.string.WpsEditRequestActivity_file_not_exist)));
            }
            return;
        }
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(file);
        RequestOptions requestOptions = new RequestOptions();
        // override(1280) bounds decoding to 1280 by 1280 pixels, so a large photo is downsampled
        // instead of decoded at full resolution.
        requestOptions.override(1280);
        // Nothing is written to Glide's disk cache, since the source is already a local file.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onFailure(e);
                }
                // Returning false leaves the failure to Glide's normal handling after the callback
                // has run.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (imageLoadCallback != null) {
                    imageLoadCallback.onSuccess(resource);
                }
                // Returning false lets the target below still receive the drawable after the
                // callback has run.
                return false;
            }
        });
        requestBuilder.apply(requestOptions);
        // A SimpleTarget is used instead of into(imageView), so Glide sets no placeholder or error
        // drawable on the view; only a successful result changes it.
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }

    public static void loadOnlyFromCache(final ImageView imageView, final ReqFileImageParam param, final ThumbnailType thumbnailType, final int placeHolderId, boolean animate, final ImageLoader.ImageLoadCallback callback) {
        // The model is a ThumbnailRequest built from fid, md5 and the type, sent to Glide directly
        // rather than through ImageLoader.
        RequestBuilder<Drawable> requestBuilder = Glide.with(imageView.getContext()).load(ThumbnailRequest.of(param.fid, param.md5, thumbnailType, true));
        RequestOptions requestOptions = new RequestOptions();
        // ALL keeps both the fetched data and the decoded result in Glide's disk cache, so a
        // repeat request for the same model can be served from disk.
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        requestBuilder.listener(new RequestListener<Drawable>() {

            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure(e);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
                return false;
            }
        });
        requestBuilder.apply(requestOptions);
        // As in loadOriginal, the view changes only when a drawable arrives.
        requestBuilder.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }

    /**
     * Input for every load method above. fid names the file for ImageLoader and for
     * originalPicDir, and local_path points at an optional on-disk copy. name drives
     * classification, isDir selects the folder icon, size is checked against the stored original,
     * and md5 goes into the ThumbnailRequest.
     */
    public static class ReqFileImageParam {
        public String fid;
        public String local_path;
        public String name;
        public boolean isDir = false;
        public long size;
        public String md5;

        /**
         * The argument order is fid, md5, name, local_path, isDir, size, which differs from the
         * field order above.
         */
        public ReqFileImageParam(String fid, String md5, String name, String local_path, boolean isDir, long size) {
            this.fid = fid;
            this.md5 = md5;
            this.name = name;
            this.local_path = local_path;
            this.isDir = isDir;
            this.size = size;
        }

        /**
         * Two params are equal when both fid and local_path match; a non-param argument is
         * never equal, and hashCode is not overridden.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof ReqFileImageParam)) {
                return false;
            }
            ReqFileImageParam param = (ReqFileImageParam) obj;
            return this.fid.equals(param.fid) && TextUtils.equals(this.local_path, param.local_path);
        }
    }
}
