/*
 * Draws a video-thumbnail overlay on top of the normal image when showOverlay is set: a dark mask
 * over the bottom fifth, a play icon in the lower-left corner and the duration text beside it.
 * onDraw paints the image first so the overlay lands over it, and drawOverlay loads its drawables
 * and builds its Paint again on every frame.
 */
package com.nordenix.file.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nordenix.R;

public class FileImageView extends ImageView {
    private String duration;
    private boolean showOverlay;

    protected FileImageView(){
        super(null);
    }

    public FileImageView(Context context){
        super(context);
    }

    public FileImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    /**
     * A duration turns the video overlay on with that text; null turns it off.
     */
    public void setDuration(String duration) {
        this.duration = duration;
        this.showOverlay = duration != null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(showOverlay)
            drawOverlay(canvas);
    }

    /**
     * Sizes everything from the view: for a 700×500 view the mask spans y 400 to 500, the icon is
     * 100×71 starting at x 16, and the text starts at x 130 with its baseline 20 px above the
     * bottom.
     */
    private void drawOverlay(Canvas canvas){
        Drawable mask = getResources().getDrawable(R.mipmap.ph_album_item_bottom_mask_60);
        int maskHeight = getHeight() / 5;
        if(mask != null) {
            mask.setBounds(0, getHeight() - maskHeight, getWidth(), getHeight());
            mask.draw(canvas);
        }

        Drawable play = getResources().getDrawable(R.mipmap.ph_video_white);
        int playWidth = getWidth() / 7;
        int playHeight = getHeight() / 7;
        if(play != null) {
            play.setBounds(16, getHeight() - playHeight - 10,
                    16 + playWidth, getHeight() - 10);
            play.draw(canvas);
        }

        float fontScale = getContext().getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Text size scales with screen density, so 12 becomes 24 px at density 2.
        paint.setTextSize(12 * fontScale);
        paint.setAlpha(255);
        Typeface font = Typeface.create("System", Typeface.BOLD);
        paint.setTypeface(font);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(duration, 16 + playWidth + 14, getHeight() - 20, paint);
    }

}
