/*
 * An ImageView that, after drawing its image, can paint a video badge over it: a dark strip across
 * the bottom fifth, a video icon at the lower left, and a bold white duration label to the icon's
 * right. Callers turn the badge on or off with setVideoInfo, which stores the flag and text and
 * requests a redraw. onDraw reads that state on every pass.
 */
package com.nordenix.photo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordenix.R;

public class PhotoImageView extends ImageView{
    private boolean showVideoOverlay = false;
    private String durationText = "";

    public PhotoImageView(Context context) {
        super(context);
        init();
    }

    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    private void init() {
    }

    /**
     * Both values are only read inside onDraw, so the invalidate call is what makes a change
     * appear at once.
     */
    public void setVideoInfo(boolean showVideoOverlay, String durationText) {
        this.showVideoOverlay = showVideoOverlay;
        this.durationText = durationText;
        invalidate(); // 强制重绘
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);  // 确保图片先被绘制
        if (showVideoOverlay) {
            drawVideoOverlay(canvas);
        }
    }

    /**
     * Every position is taken from the current view size on each draw. For a 350x350 view, the
     * mask covers y 280 to 350 (350/5 = 70) and the icon is 50x50, spanning x 16 to 66 and y 290
     * to 340. The text starts at x 96 (16 + 50 + 14) on baseline y 330.
     */
    private void drawVideoOverlay(Canvas canvas) {
        android.graphics.drawable.Drawable maskDrawable = getResources().getDrawable(R.mipmap.ph_album_item_bottom_mask_60);
        int maskHeight = getHeight() / 5;
        if (maskDrawable != null) {
            maskDrawable.setBounds(0, getHeight() - maskHeight, getWidth(), getHeight());
            maskDrawable.draw(canvas);
        }

        android.graphics.drawable.Drawable videoIcon = getResources().getDrawable(R.mipmap.ph_video_white);
        int iconWidth = getWidth() / 7;
        int iconHeight = getHeight() / 7;
        if (videoIcon != null) {
            videoIcon.setBounds(16, getHeight() - iconHeight - 10, 16 + iconWidth, getHeight() - 10);
            videoIcon.draw(canvas);
        }

        // The text size is 12 scaled by display density, so it is 36 px at density 3. The icon
        // offsets of 16 and 10 stay raw pixels.
        int sizePx = 12;
        float density = getContext().getResources().getDisplayMetrics().density;

        Paint durationTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        durationTextPaint.setColor(Color.WHITE);
        durationTextPaint.setTextSize(sizePx * density); // 适应像素密度
        durationTextPaint.setAlpha(255);
        Typeface typeface = Typeface.create("System", Typeface.BOLD);
        durationTextPaint.setTypeface(typeface);
        durationTextPaint.setTextAlign(Paint.Align.LEFT);
        int tPadding = 16 + iconWidth + 14;
        canvas.drawText(durationText, tPadding, getHeight() - 20, durationTextPaint);
    }
}
