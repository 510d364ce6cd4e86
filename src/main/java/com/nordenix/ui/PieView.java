/*
 * Draws a filled circle with a pie slice that starts at the top and sweeps clockwise, plus a line
 * from the top edge to the centre and out to the slice's end. setPercent animates sweepAngle from
 * its current value to the new one over 500 ms, redrawing on each frame. onSizeChanged sets the
 * arc bounds, radius and line width that onDraw uses. Detaching the view cancels any running
 * animation.
 */
package com.nordenix.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Description :  饼状图
 */

public class PieView extends View {

    private Paint paint;
    private Path path;
    private RectF arcBounds;
    /**
     * In Canvas angles 0 points right, so -90 is the 12 o'clock position.
     */
    private static float startAngle = -90;
    private float sweepAngle;
    private float strokeWidth;
    private int marginLeft;
    private int marginTop;
    private float radius;
    private ValueAnimator animator;
    private int sliceColor;
    private int backgroundColor;
    private int lineColor;

    public PieView(Context context) {
        this(context, null);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        arcBounds = new RectF();
    }

    public void setPercent(float percent) {
        // 25 percent gives 90 degrees; 100 gives a full circle.
        float percentSweepAngle = 360 * percent / 100;
        // A running animation is cancelled first so it cannot keep writing sweepAngle alongside
        // the new one.
        cancelAnimator();
        Log.d("ContentValues", "setPercent: " + sweepAngle + "  " + percentSweepAngle);
        // If the target equals the current angle, nothing animates and sweepAngle stays where the
        // cancelled animation left it.
        if (sweepAngle != percentSweepAngle) {
            animator = ValueAnimator.ofFloat(sweepAngle, percentSweepAngle);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    sweepAngle = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.setDuration(500);
            animator.start();
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private double getRealAngle() {
        // Converts the slice end to radians from the positive x axis; a sweep of 90 gives 0, the 3
        // o'clock position.
        return (sweepAngle + startAngle) * Math.PI / 180;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcBounds.set(0, 0, w, h);
        Log.d("ContentValues", "onSizeChanged: " + w + "  " + h);
        // The radius comes from the width alone while the arc bounds use both width and height, so
        // a non-square view draws an oval slice.
        radius = getWidth() / 2;
        // Line width is one fifteenth of the radius: a 150 px radius gives 10 px.
        strokeWidth = radius / 15;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimator();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.d("ContentValues", "onDraw: " + radius + "  " + marginLeft + "   " + marginTop);

        // Resetting clears the stroke style set on the previous draw, so the circle and slice
        // below are filled.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        canvas.drawCircle(getWidth() / 2,getHeight() / 2,getWidth() / 2,paint);
        paint.setColor(sliceColor);
        // useCenter true closes the arc through the centre, filling a wedge.
        canvas.drawArc(arcBounds, startAngle, sweepAngle, true, paint);

        // A point on the circle at the slice end, shifted by the radius into view coordinates: a
        // sweep of 90 gives (2r, r).
        float x = (float) (radius * Math.cos(getRealAngle()) + radius);
        float y = (float) (radius * Math.sin(getRealAngle()) + radius);

        paint.setColor(lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeJoin(Paint.Join.ROUND);
        path.reset();
        // The path runs down from the top centre to the centre and then out to the slice end,
        // tracing the wedge's two straight edges.
        path.moveTo(getWidth() / 2, 0);
        path.lineTo(getWidth() / 2, getHeight() / 2);
        path.lineTo(x,y);
        canvas.drawPath(path,paint);

        Log.d("ContentValues", "onDraw: " + sweepAngle + "   " + x + "  " + y);
    }
}
