/*
 * Picks the image source for a photo and hands it to ImageLoader. ReqPhotoParam carries a local
 * path, a server path and an app uid. The private loadPhotoWithType prefers an existing local file
 * and otherwise asks the server for a thumbnail of the requested type. The public methods only fix
 * the thumbnail type, placeholder, cache flag and callback.
 */
package com.nordenix.photo.common;

import android.text.TextUtils;
import android.widget.ImageView;

import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.library.sdk.request.ThumbnailType;

import java.io.File;

public class PhotoImageLoader {

    /**
     * 加载缩略图
     */
    public static void loadThumbnail(ImageView imageView, ReqPhotoParam param){
        // Small variant: THUMBNAIL_200 with the default background, caching on and no callback.
        loadPhotoWithType(imageView, param, ThumbnailType.THUMBNAIL_200, R.mipmap.ph_photo_default_bg, true, null);
    }

    /**
     * 加载原图
     */
    public static void loadOriginal(ImageView imageView, ReqPhotoParam param){
        loadPhotoWithType(imageView, param, ThumbnailType.THUMBNAIL_ORI, R.mipmap.ph_photo_default_bg, true, null);
    }

    public static void loadPhoto(ImageView imageView, ReqPhotoParam param, int defaultImage, boolean useCache, ImageLoader.ImageLoadCallback loadCallback){
        // Always asks for the original size; only the placeholder, cache flag and callback are
        // left to the caller.
        loadPhotoWithType(imageView, param, ThumbnailType.THUMBNAIL_ORI, defaultImage, useCache, loadCallback);
    }

    private static void loadPhotoWithType(ImageView imageView, ReqPhotoParam param, ThumbnailType type, int defaultImage, boolean useCache, ImageLoader.ImageLoadCallback loadCallback){
        // The file check runs on every load, so a local copy removed after the param was built
        // falls through to the server request.
        if(!TextUtils.isEmpty(param.localPath) && new File(param.localPath).exists()){// 加载本地图片
            if (useCache) {
                ImageLoader.loadCached(imageView, param.localPath, defaultImage, false, true, loadCallback, null);
            } else {
                ImageLoader.load(imageView, param.localPath, defaultImage, false, true, loadCallback);
            }
        }else{// 加载服务器图片
            // The server request is keyed by param.path alone (ImageLoader's thumbnail request
            // always caches); localPath plays no part here.
            ImageLoader.loadThumbnail(imageView, param.path, type, defaultImage, false, true, loadCallback);
        }
    }

    public static class ReqPhotoParam{
        public long id;
        public String localPath;
        public String path;
        public String appUid;

        public ReqPhotoParam(String path, String local_path, long id,String appUid){
            this.id = id;
            this.localPath = local_path;
            this.path = path;
            this.appUid = appUid;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ReqPhotoParam)) {
                return false;
            }
            ReqPhotoParam newPhotoParam = (ReqPhotoParam) o;
            // All four fields must match: path, localPath and appUid by TextUtils.equals and id by
            // value.
            return TextUtils.equals(path, newPhotoParam.path) && TextUtils.equals(localPath, newPhotoParam.localPath) && id == newPhotoParam.id && TextUtils.equals(appUid, newPhotoParam.appUid);
        }

        @Override
        public int hashCode() {
            int result = path != null ? path.hashCode() : 0;
            result = 31 * result + (localPath != null ? localPath.hashCode() : 0);
            result = 31 * result + (int) (id ^ (id >>> 32));
            result = 31 * result + (appUid != null ? appUid.hashCode() : 0);
            return result;
        }

        @Override
        public String toString() {
            return "id: " + id + "\r\n" + "local_path: " + localPath + "\r\n" + "path: " + path + "\r\n"+"app_uid: " + appUid + "\r\n";
        }
    }
}
