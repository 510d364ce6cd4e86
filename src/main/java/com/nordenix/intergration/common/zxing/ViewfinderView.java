/*
 * Draws a translucent mask over the whole view except a centred square, optionally with the scan
 * hint below it. The square's side is two thirds of the shorter dimension, and whatever the layout
 * beneath shows stays visible through it. Both setters invalidate, so a change appears on the next
 * draw.
 */
package com.nordenix.intergration.common.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.nordenix.R;

/**
 * The scan frame over the camera preview: a mask around a centred square and, when shown, a hint
 * under it.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maskColor = 0x60000000;
    private boolean showText = true;

    public ViewfinderView(Context context) {
        super(context);
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
        invalidate();
    }

    /** A colour resource id. */
    public void setMaskColor(int colorRes) {
        // The resource is resolved to a colour once here, so onDraw uses the stored colour value.
        this.maskColor = getResources().getColor(colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked example: for a 1080x1920 view, side = 1080*2/3 = 720, and the frame spans left
        // 180, top 600, right 900, bottom 1320.
        int side = Math.min(getWidth(), getHeight()) * 2 / 3;
        Rect frame = new Rect((getWidth() - side) / 2, (getHeight() - side) / 2, (getWidth() + side) / 2, (getHeight() + side) / 2);
        paint.setColor(maskColor);
        // The four bands are the full-width strip above, the full-width strip below, and the left
        // and right strips between frame.top and frame.bottom. They do not overlap, so no area is
        // darkened twice.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        if (showText) {
            paint.setColor(0xffffffff);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * getResources().getDisplayMetrics().density);
            // The baseline sits two text heights below the square. At density 3 the text size is
            // 42 px, so the baseline lands at 1320 + 84 = 1404 in the example above.
            canvas.drawText(getResources().getString(R.string.zxing_scan_hint), getWidth() / 2f, frame.bottom + paint.getTextSize() * 2, paint);
        }
    }
}
