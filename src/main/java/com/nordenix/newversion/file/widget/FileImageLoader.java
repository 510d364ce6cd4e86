/*
 * Picks and loads the picture for a file entry. Directories and most file types get a fixed icon;
 * images, videos and web entries go through loadThumb, which tries an existing local copy first
 * and then a server thumbnail keyed by fid. For original-size image requests, a failed thumbnail
 * is retried as the original image. ReqFileImageParam carries the file identity into these calls.
 * loadOriginal and loadOnlyFromCache drive Glide directly instead of ImageLoader, report through
 * the same ImageLoadCallback, and set the drawable on the view from a SimpleTarget.
 */
package com.nordenix.newversion.file.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestListener;
import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.image.ThumbnailRequest;
import com.nordenix.intergration.common.CustomGrayscaleTransformation;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.file.bean.FileClassification;

import java.io.File;
import java.io.IOException;

import transform.image.effect.gray.GrayscaleFilter;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.transition.Transition;

public class FileImageLoader {

    /**
     * Identity and metadata of one file, used to pick a thumbnail source. fid names the remote
     * thumbnail, local_path names a local copy, name decides the classification, and size is
     * checked against the downloaded original. The fields are public and mutable, and
     * loadThumbByExtend clears local_path for web entries.
     */
    public static class ReqFileImageParam {
        public String fid;
        public String md5;
        public String name;
        public String local_path;
        public boolean isDir = false;
        public long size;

        public ReqFileImageParam(String fid, String md5, String name, String local_path, boolean isDir, long size) {
            this.fid = fid;
            this.md5 = md5;
            this.name = name;
            this.local_path = local_path;
            this.isDir = isDir;
            this.size = size;
        }

        /**
         * Two params are equal when both fid and local_path match; md5, name, isDir and size are
         * not compared. Both fields must be non-null on this object, and obj is cast directly, so
         * it must be a ReqFileImageParam.
         */
        @Override
        public boolean equals(Object obj) {
            final ReqFileImageParam other = (ReqFileImageParam) obj;
            return fid.equals(other.fid) && local_path.equals(other.local_path);
        }

    }


    /**
     * Shorthand for loadThumbByExtend at THUMBNAIL_200 with no completion callback.
     */
    public static void loadThumb200ByExtend(ImageView imageView, ReqFileImageParam param, int placeHolderId, boolean crossFade, boolean isBnW) {
        loadThumbByExtend(imageView, param, ThumbnailType.THUMBNAIL_200, placeHolderId, crossFade, isBnW, null);
    }

    /**
     * Directories get the folder icon at once. Otherwise the classification of the name decides
     * the placeholder handed to loadThumb: images use a plain colour, videos use the video icon
     * and web entries use the web icon.
     */
    public static void loadThumbByExtend(final ImageView imageView, final ReqFileImageParam param, final ThumbnailType type, int placeHolderId, boolean crossFade, boolean isBnW, final ImageLoader.ImageLoadCallback callback) {
        if (isBnW) {
            new GrayscaleFilter(imageView.getContext());
        }
        if (param.isDir) {
            imageView.setImageResource(R.mipmap.v3_ic_dir);
        } else {
            FileClassification fileClassification = FileClassification.getFileExtend(param.name);
            if (fileClassification == FileClassification.IMAGE) {
                loadThumb(imageView, param, type, R.color.color_f0eff5, crossFade, isBnW, callback);
            } else if (fileClassification == FileClassification.VIDEO) {
                loadThumb(imageView, param, type, R.mipmap.v3_ic_video_2, crossFade, isBnW, callback);
            } else if (fileClassification == FileClassification.YH_WEB) {
                // Blanking local_path sends loadThumb past its local-file branch to the server
                // thumbnail. This changes the caller's param object.
                param.local_path = "";
                loadThumb(imageView, param, type, R.mipmap.v3_ic_web, crossFade, isBnW, callback);
            } else {
                // This branch is set synchronously with no load, so callback is not invoked for
                // these types.
                imageView.setImageResource(getResByFileClassification(fileClassification));
            }
        }

    }

    /**
     * Maps a classification to its list icon. Any value without a case keeps the blank-file icon
     * assigned first.
     */
    public static int getResByFileClassification(FileClassification fileClassification) {
        int result = R.mipmap.v3_ic_emputy;
        switch (fileClassification) {
            case DOC:
                result = R.mipmap.v3_ic_word_2;
                break;
            case PPT:
                result = R.mipmap.v3_ic_ppt_2;
                break;
            case XLS:
                result = R.mipmap.v3_ic_excel_2;
                break;
            case PDF:
                result = R.mipmap.v3_ic_pdf_2;
                break;
            case ZIP:
                result = R.mipmap.v3_ic_zip_2;
                break;
            case RAR:
                result = R.mipmap.v3_ic_rar_2;
                break;
            case MUSIC:
                result = R.mipmap.v3_ic_music_2;
                break;
            case TXT:
                result = R.mipmap.v3_ic_txt_2;
                break;
            case EXE:
                result = R.mipmap.v3_ic_exe;
                break;
            case IMAGE:
                result = R.mipmap.v3_ic_photo_2;
                break;
            case VIDEO:
                result = R.mipmap.v3_ic_video_2;
                break;
            case BT:
                result = R.mipmap.v3_ic_bt;
                break;
            case PSD:
                result = R.mipmap.v3_ic_psd;
                break;
            case AI:
                result = R.mipmap.v3_ic_ai;
                break;
            case ID:
                result = R.mipmap.v3_ic_id;
                break;
            case YH_WEB:
                result = R.mipmap.v3_ic_web;
                break;
        }
        return result;
    }

    /**
     * Tries sources in order. First comes an existing file at local_path. Next, for any type other
     * than THUMBNAIL_ORI, or when name is null, it loads the server thumbnail for fid. For
     * THUMBNAIL_ORI on image files, the thumbnail is loaded with a wrapping callback that retries
     * as ORI_IMAGE. When isBnW is set, every branch passes the grayscale transformation along.
     */
    public static void loadThumb(final ImageView imageView, final ReqFileImageParam param, final ThumbnailType type, int placeHolderId, boolean crossFade, boolean isBnW, final ImageLoader.ImageLoadCallback callback) {
        Transformation<Bitmap> transform = null;
        if (isBnW) {
            transform = new CustomGrayscaleTransformation(imageView.getContext(), 0.0F);
        }
        // TextUtils.isEmpty skips the disk check for null or blank paths. A path that no longer
        // exists falls through to the remote load.
        if (!TextUtils.isEmpty(param.local_path) && new File(param.local_path).exists()) {
            ImageLoader.load(imageView, param.local_path, placeHolderId,
                    true, crossFade, callback, transform);
            return;
        }
        // Example: a THUMBNAIL_200 request always returns here. Only THUMBNAIL_ORI with a known
        // name continues to the classification check.
        if (type != ThumbnailType.THUMBNAIL_ORI || param.name == null) {
            ImageLoader.loadThumbnail(imageView, param.fid, type, placeHolderId,
                    false, crossFade, callback, transform);
            return;
        }
        if (FileClassification.getFileExtend(param.name) == FileClassification.IMAGE) {
            // Copied into a final local so the anonymous callback can capture it.
            final Transformation<Bitmap> fallbackTransform = transform;
            // If the original-size thumbnail fails, fall back to loading the original image
            ImageLoader.ImageLoadCallback imageLoadCallback = new ImageLoader.ImageLoadCallback() {

                @Override
                public void onSuccess(Drawable drawable) {
                    if (callback != null) {
                        callback.onSuccess(drawable);
                    }
                }

                // The retry passes the caller's own callback, so a second failure reaches the
                // caller and no further retry follows.
                @Override
                public void onFailure(Exception e) {
                    ImageLoader.loadThumbnail(imageView, param.fid, ThumbnailType.ORI_IMAGE, placeHolderId,
                            false, crossFade, callback, fallbackTransform);
                }
            };
            ImageLoader.loadThumbnail(imageView, param.fid, type, placeHolderId,
                    false, crossFade, imageLoadCallback, transform);
        } else {
            ImageLoader.loadThumbnail(imageView, param.fid, type, placeHolderId,
                    false, crossFade, callback, transform);
        }
    }

    /**
     * The downloaded original of a file lives under originalPicDir, named by fid with ':' and '/'
     * stripped, as the download saves it.
     */
    public static File originalFile(String fid) {
        // Example: fid a:b/c maps to originalPicDir/abc.
        return new File(AppConfig.originalPicDir + "/" + fid.replace(":", "").replace("/", ""));
    }

    /**
     * Reads the already-downloaded original from disk rather than the network. The file must exist
     * and its length must equal param.size exactly. A missing file or one of a different length is
     * reported to the callback as an IOException, and the view is left unchanged.
     */
    public static void loadOriginal(final ImageView imageView, final ReqFileImageParam param, int placeHolderId, boolean crossFade, final ImageLoader.ImageLoadCallback callback) {
        File file = originalFile(param.fid);
        if (!file.exists() || file.length() != param.size) {
            if (callback != null) {
                callback.onFailure(new IOException("原图文件不存在"));
            }
            return;
        }
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(file);
        RequestOptions options = new RequestOptions();
        // Asks for a 1280-pixel target size and writes nothing to Glide's disk cache, because the
        // source is already a local file.
        options.override(1280);
        options.diskCacheStrategy(DiskCacheStrategy.NONE);
        // Both listener methods return false, so Glide still delivers the result to the target;
        // the callback only observes.
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure(glideException);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(drawable);
                }
                return false;
            }
        });
        request.apply(options);
        // A SimpleTarget is not tied to the ImageView, so the drawable is set by hand when ready.
        request.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }


    /**
     * Loads the Glide model built by ThumbnailRequest.of from fid, md5 and type, with its last
     * flag set to true, under DiskCacheStrategy.ALL. Success and failure are reported and the view
     * is set the same way as in loadOriginal.
     */
    public static void loadOnlyFromCache(final ImageView imageView, ReqFileImageParam param, ThumbnailType type, int placeHolderId, boolean crossFade, final ImageLoader.ImageLoadCallback callback) {
        RequestBuilder<Drawable> request = Glide.with(imageView.getContext()).load(ThumbnailRequest.of(param.fid, param.md5, type, true));
        RequestOptions options = new RequestOptions();
        options.diskCacheStrategy(DiskCacheStrategy.ALL);
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException glideException, Object o, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure(glideException);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(drawable);
                }
                return false;
            }
        });
        request.apply(options);
        request.into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                imageView.setImageDrawable(resource);
            }
        });
    }
}
