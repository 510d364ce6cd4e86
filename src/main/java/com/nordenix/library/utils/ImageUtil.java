/*
 * Produces scaled thumbnails through the ImageMagick binding and reads image size and capture time
 * from EXIF tags. makeThumb first has BitmapUtil write a sampled copy of the source to tmpImg,
 * passing 1000 by 1000. createThumbnail then scales that copy so its shorter side matches the
 * request, or copies it unchanged when scaling would enlarge it. Source dimensions come from a
 * bounds-only BitmapFactory decode, so measuring loads no pixels. Native images are destroyed in
 * finally blocks to free their memory.
 */
package com.nordenix.library.utils;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import com.nordenix.library.imagemagick.magick.ImageInfo;
import com.nordenix.library.imagemagick.magick.MagickException;
import com.nordenix.library.imagemagick.magick.MagickImage;
import com.nordenix.library.log.MMLog;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtil {

    public static void makeThumb(String imgSrc, String tmpImg, String thumb, int w, int h) throws Exception {
        MMLog.d("---makeThumb3--", "=src=" + imgSrc);
        // A zero width or height selects the default 720 by 720 box; tmpImg is overwritten and is
        // the file that gets thumbnailed.
        if (w == 0 || h == 0) {
            BitmapUtil.sampleBitmapAndSave(imgSrc, tmpImg, 1000, 1000, true);
            createThumbnail(tmpImg, thumb, 720, 720);
        } else {
            BitmapUtil.sampleBitmapAndSave(imgSrc, tmpImg, 1000, 1000, true);
            createThumbnail(tmpImg, thumb, w, h);
        }
    }

    public static void createThumbnail(String srcImgPath, String distImgPath, final int origWidth, final int origHeight) throws MagickException {
        MagickImage scaled = null;
        MagickImage image = null;
        try {

            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcImgPath, opt);

            int height = opt.outHeight;
            int width = opt.outWidth;
            int newHeight = origHeight;
            int newWidth = origWidth;
            // Keeps the aspect ratio and fits the shorter side to the request: a 1000 wide by 1500
            // tall source against 720 by 720 gives newHeight = 720 * 1500 / 1000 = 1080, so 720 by
            // 1080.
            if (height > width) {
                newHeight = origWidth * height / width;
            } else {
                newWidth = origHeight * width / height;
            }
            // A target with more pixels than the source would enlarge it, so the file is copied
            // instead; e.g. a 600 by 400 source against 720 by 720 gives 1080 by 720, which is
            // larger, so it is copied.
            if ((newHeight * newWidth) > (height * width)) {
                if (!FileUtil.fileCopy(srcImgPath, distImgPath)) {
                    throw new MagickException("copy file error");
                }
            } else {
                ImageInfo info = new ImageInfo(srcImgPath);
                image = new MagickImage(info);
                scaled = image.scaleImage(newWidth, newHeight);
                scaled.setFileName(distImgPath);
                scaled.writeImage(info);
            }
        } finally {
            //释放资源，否则占用大量内存(oom)
            if (image != null) {
                image.destroyImages();
            }
            if (scaled != null) {
                scaled.destroyImages();
            }
        }
    }

    /**
     * Width with height 0 fixes the width, and height with width 0 fixes the height; with both
     * set, portrait fixes the width and the other cases fix the height. E.g. width 300 and height
     * 0 on a 1200 by 800 source gives 800 * 300 / 1200 = 200. Unlike createThumbnail, it never
     * falls back to a copy.
     */
    private static void createRatioThumbnail(String srcImgPath, String distImgPath, int width, int height) throws MagickException {
        MagickImage scaled = null;
        MagickImage image = null;
        try {
            // The image is loaded before measuring, so a load that fails throws before the bounds
            // decode.
            ImageInfo info = new ImageInfo(srcImgPath);
            image = new MagickImage(info);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcImgPath, opt);

            int srcHeight = opt.outHeight;
            int srcWidth = opt.outWidth;
            int destHeight = 0;
            int destWidth = 0;
            if (width > 0 && height == 0) {
                destHeight = srcHeight * width / srcWidth;
                destWidth = width;
            } else if (width == 0 && height > 0) {
                destHeight = height;
                destWidth = srcWidth * height / srcHeight;
            } else {
                if (srcHeight > srcWidth) {
                    destHeight = srcHeight * width / srcWidth;
                    destWidth = width;
                } else {
                    destWidth = srcWidth * height / srcHeight;
                    destHeight = height;
                }
            }

            scaled = image.scaleImage(destWidth, destHeight);
            scaled.setFileName(distImgPath);
            scaled.writeImage(info);
        } finally {
            //释放资源，否则占用大量内存(oom)
            if (image != null) {
                image.destroyImages();
            }
            if (scaled != null) {
                scaled.destroyImages();
            }
        }
    }

    /**
     * 利用ExifInterface读取获取照片尺寸
     *
     * @param path
     * @return int数组
     */
    public static int[] getDimensionByExif(String path) {
        // Stays {0,0} on an IOException. A missing tag is passed to parseInt, which throws
        // NumberFormatException; that is caught and the sides not yet read stay 0.
        int[] dimension = new int[2];

        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String imageWidth = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            String imageLength = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            dimension[0] = Integer.parseInt(imageWidth);
            dimension[1] = Integer.parseInt(imageLength);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return dimension;
    }

    /**
     * 利用ExifInterface读取照片的拍摄时间
     *
     * @param path 图片地址
     * @return long
     */
    public static long getTakeTimeByExif(String path) {
        // Parses TAG_DATETIME in its colon-separated EXIF form in the default time zone and
        // returns epoch milliseconds; a missing tag, a read failure or text that cannot be parsed
        // gives 0.
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            String time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);// ("yyyy:MM:dd HH:mm:ss")
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
            if (!TextUtils.isEmpty(time)) {
                Date date = sdf.parse(time);
                return date.getTime();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
