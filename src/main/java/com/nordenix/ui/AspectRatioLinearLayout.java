/*
 * A LinearLayout that derives one side from the other using a weight ratio plus a pixel offset.
 * The lockWidth flag chooses which side is derived, and all values come from the AspectRatio
 * styleable attributes.
 */
package com.nordenix.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.nordenix.framework.R;

public class AspectRatioLinearLayout extends LinearLayout {

    private boolean lockWidth = true;
    private float widthWeight = 1;
    private float heightWeight = 1;
    private float widthOffset = 0;
    private float heightOffset = 0;

    @TargetApi(11)
    public AspectRatioLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    public AspectRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    /**
     * Skips loadAttributes, so the field defaults apply: a square shape, width locked, and no
     * offset.
     */
    public AspectRatioLinearLayout(Context context) {
        super(context);
    }

    public void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatio, defStyle, 0);
        lockWidth = ta.getBoolean(R.styleable.AspectRatio_lockWidth, true);
        widthWeight = ta.getInteger(R.styleable.AspectRatio_widthWeight, 1);
        heightWeight = ta.getInteger(R.styleable.AspectRatio_heightWeight, 1);
        widthOffset = ta.getInteger(R.styleable.AspectRatio_widthOffset, 0);
        heightOffset = ta.getInteger(R.styleable.AspectRatio_heightOffset, 0);
        ta.recycle();
        // Clamping the weights to at least 1 keeps the divisions in onMeasure away from zero.
        // Offsets are not clamped and may be negative.
        widthWeight = widthWeight < 1 ? 1 : widthWeight;
        heightWeight = heightWeight < 1 ? 1 : heightWeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With 0 as the default, getDefaultSize takes the spec size for EXACTLY or AT_MOST and 0
        // for UNSPECIFIED, and that value feeds the ratio below.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (lockWidth) {
            // Example: width 300, weights 4:3 and heightOffset 10 give 300 * 3 / 4 + 10 = 235
            // pixels.
            int newHeight = (int) ((getMeasuredWidth() * heightWeight / widthWeight) + heightOffset);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        } else {
            int newWidth = (int) ((getMeasuredHeight() * widthWeight / heightWeight) + widthOffset);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
        }
        // super then lays out the children against the forced EXACTLY spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
