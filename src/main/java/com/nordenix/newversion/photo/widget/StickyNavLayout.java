package com.nordenix.newversion.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The scrolling frame of the album screen (v3_activity_album_photo_normal): a vertical layout whose
 * height the screen sets to keep the tool bar in view.
 */
public class StickyNavLayout extends LinearLayout {

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
