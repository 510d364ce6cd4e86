/*
 * Stand-in for the unserved image-effect library's grayscale filter (transform.image.effect). The
 * app only builds it and drops it (the grayscale look comes from its own transformation), so it
 * holds nothing.
 */
package transform.image.effect.gray;

import android.content.Context;

public class GrayscaleFilter {

    public GrayscaleFilter(Context context) {
    }
}
