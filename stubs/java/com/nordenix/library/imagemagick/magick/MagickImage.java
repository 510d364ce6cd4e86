/*
 * Stand-in for the ImageMagick binding (native, not served): reads, scales and writes an image
 * with Android's Bitmap instead of the native library.
 */
package com.nordenix.library.imagemagick.magick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;

public class MagickImage {
    private Bitmap bitmap;
    private String fileName;

    public MagickImage(ImageInfo info) throws MagickException {
        this(BitmapFactory.decodeFile(info.fileName));
        fileName = info.fileName;
    }

    private MagickImage(Bitmap bitmap) throws MagickException {
        if (bitmap == null) {
            throw new MagickException("cannot read image");
        }
        this.bitmap = bitmap;
    }

    public MagickImage scaleImage(int width, int height) throws MagickException {
        return new MagickImage(Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public boolean writeImage(ImageInfo info) throws MagickException {
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            return bitmap.compress(format, 90, out);
        } catch (Exception e) {
            throw new MagickException(e.getMessage());
        }
    }

    public void destroyImages() {
        bitmap.recycle();
    }
}
