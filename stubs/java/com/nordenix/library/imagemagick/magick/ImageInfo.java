/*
 * Stand-in for the ImageMagick binding (native, not served): names the image file to read.
 */
package com.nordenix.library.imagemagick.magick;

public class ImageInfo {
    final String fileName;

    public ImageInfo(String fileName) throws MagickException {
        this.fileName = fileName;
    }
}
