/*
 * Stand-in for the ImageMagick binding (native, not served): the exception its calls throw.
 */
package com.nordenix.library.imagemagick.magick;

public class MagickException extends Exception {
    public MagickException(String message) {
        super(message);
    }
}
