package com.nordenix.photo.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video players' view: a VideoView that, once the player knows the video's size, measures to
 * the width and height set with setTempWidth / setTempHeight (the screen width and the video's
 * aspect ratio) instead of VideoView's own letterboxing.
 */
public class CustomVideoView extends VideoView {
    private int tempWidth;
    private int tempHeight;

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTempWidth(int tempWidth) {
        this.tempWidth = tempWidth;
        requestLayout();
    }

    public void setTempHeight(int tempHeight) {
        this.tempHeight = tempHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (tempWidth > 0 && tempHeight > 0) {
            setMeasuredDimension(tempWidth, tempHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
