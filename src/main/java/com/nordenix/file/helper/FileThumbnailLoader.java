/*
 * Displays an icon or thumbnail for a file in an ImageView. Folders and document types get a fixed
 * mipmap chosen from the extension through FileClassification. Images and videos go to
 * loadThumbnailWithCallback, which reads the local copy when it exists and otherwise asks
 * ImageLoader for the server thumbnail by fid. With isCircle set, an a.a.a.a.a_2 built from the
 * view's context is passed along to ImageLoader.
 */
package com.nordenix.file.helper;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.nordenix.R;
import com.nordenix.file.bean.FileClassification;
import com.nordenix.image.ImageLoader;
import com.nordenix.library.sdk.request.ThumbnailType;

import java.io.File;

public class FileThumbnailLoader {

    /**
     * Always requests the THUMBNAIL_200 size.
     */
    public static void loadThumbnail(final ImageView iv, ThumbnailParam param, int defaultResId, boolean hasAnimation, boolean isCircle) {
        loadThumbnailWithType(iv, param, ThumbnailType.THUMBNAIL_200, defaultResId, hasAnimation, isCircle);
    }

    private static void loadThumbnailWithType(final ImageView iv, ThumbnailParam param, ThumbnailType thumbnailType, int defaultResId, boolean hasAnimation, boolean isCircle) {
        CircleCrop mCircleTransformation = null;
        if (isCircle) {
            mCircleTransformation = new CircleCrop();
        }
        // Folders are checked before the extension, so a folder named "x.jpg" still gets the
        // folder icon.
        if (param.isDir) {
            ImageLoader.loadResource(iv, R.mipmap.fl_file_150px, defaultResId, false, hasAnimation, mCircleTransformation);
        } else {
            // Matching ignores case, so "clip.MP4" resolves to VIDEO. getFileExtend never yields
            // ALL or ALL_DOCUMENT, so no value reaches the default branch.
            switch (FileClassification.getFileExtend(param.name)) {
                case DOC:
                    ImageLoader.loadResource(iv, R.mipmap.fl_word_150px, defaultResId, false, hasAnimation, mCircleTransformation);
                    break;
                case VIDEO:
                case IMAGE:
                    // Media uses the color_f5f5f5 resource as placeholder instead of defaultResId,
                    // and passes no callback.
                    loadThumbnailWithCallback(iv, param, thumbnailType, R.color.color_f5f5f5, hasAnimation, isCircle, null);
                    break;
                case XLS:
                    ImageLoader.loadResource(iv, R.mipmap.fl_excel_150px, defaultResId, false, hasAnimation, mCircleTransformation);
                    break;
                case PPT:
                    ImageLoader.loadResource(iv, R.mipmap.fl_ppt_150px, defaultResId, false, hasAnimation, mCircleTransformation);
                    break;
                case PDF:
                    ImageLoader.loadResource(iv, R.mipmap.fl_pdf_150px, defaultResId, false, hasAnimation, mCircleTransformation);
                    break;
                case TXT:
                    ImageLoader.loadResource(iv, R.mipmap.fl_txt_150px, defaultResId, false, hasAnimation, mCircleTransformation);
                    break;
                case MUSIC:
                    ImageLoader.loadResource(iv, R.mipmap.fl_music_150px, defaultResId, false, hasAnimation, mCircleTransformation);
                    break;
                case OTHER:
                    ImageLoader.loadResource(iv, R.mipmap.fl_unknow2_150px, defaultResId, false, hasAnimation);
                    break;
                default:
                    break;
            }
        }
    }


    public static void loadThumbnailWithCallback(final ImageView iv, ThumbnailParam param, ThumbnailType thumbnailType, int defaultResId, boolean hasAnimation, boolean isCircle, final ImageLoader.ImageLoadCallback loadCallback) {
        CircleCrop mCircleTransformation = null;
        if (isCircle) {
            mCircleTransformation = new CircleCrop();
        }
        // The local copy is used only when localPath is non-empty and the file exists; a stale
        // path falls back to the server thumbnail.
        if (!TextUtils.isEmpty(param.localPath) && new File(param.localPath).exists()) {
            ImageLoader.load(iv, param.localPath, defaultResId, false, hasAnimation, loadCallback, mCircleTransformation);
        } else {
            // thumbnailType sets the size of the thumbnail requested for the fid.
            ImageLoader.loadThumbnail(iv, param.fid, thumbnailType, defaultResId, false, hasAnimation, loadCallback, mCircleTransformation);
        }
    }


    /**
     * fid feeds the server thumbnail, name the extension lookup, localPath the on-disk copy and
     * isDir the folder icon.
     */
    public static class ThumbnailParam {

        public String fid;
        public String name;
        public String localPath;
        public boolean isDir = false;

        public ThumbnailParam(String fid, String name, String localPath, boolean isDir) {
            this.fid = fid;
            this.name = name;
            this.localPath = localPath;
            this.isDir = isDir;
        }

        /**
         * Only fid and localPath are compared; name and isDir play no part.
         */
        @Override
        public boolean equals(Object o) {
            ThumbnailParam t = (ThumbnailParam) o;
            return t != null && TextUtils.equals(fid, t.fid) && TextUtils.equals(localPath, t.localPath);
        }
    }

}
