/*
 * An image view that swaps between normal, pressed, disabled and selected images read from XML
 * attributes. Touch down shows the pressed image, and up or cancel restores the normal one.
 * setEnabled and setSelected pick their own images, and touches are ignored while the button is
 * selected. An unset pressed or disabled image (-1) falls back to the normal image, while an unset
 * selected image makes setSelected do nothing.
 */
package com.nordenix.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.nordenix.framework.R;

/**
 *
 * 支持多图片切换
 * normal 正常状态下显示的图
 * pressed 被按下时显示的图（可选）
 * disabled 当被禁用时显示的图（可选）
 * selected select时显示的图（可选）
 * 注意：select和enabled属性互相切换时，onTouchEvent要做相应处理
 */
public class CustomImageButton extends AppCompatImageView {

    private int normalRes;//正常状态下显示的图
    private int pressedRes;//被按下时显示的图
    private int disabledRes;//当被禁用时显示的图
    private int selectedRes;//当被选中时,所显示的图
    /**
     * Changed only by setSelected, and only when a selected image exists. While it is true,
     * onTouchEvent returns false.
     */
    public boolean selected;

    /**
     * Enabled shows normalRes, and disabled shows disabledRes unless it is -1.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            this.setImageResource(normalRes);
        } else {
            this.setImageResource(disabledRes == -1 ? normalRes : disabledRes);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super means no click is handled and the selected image
        // stays.
        if (selected) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Without a pressed attribute pressedRes is -1, so the normal image is shown.
                this.setImageResource(pressedRes == -1 ? normalRes : pressedRes);
                break;
            case MotionEvent.ACTION_UP:
                this.setImageResource(normalRes);
                break;
            case MotionEvent.ACTION_CANCEL:
                this.setImageResource(normalRes);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setSelected(boolean select) {
        // Without a selected image the whole call is ignored. super.setSelected is never called in
        // any branch, so the view's own selected state does not change.
        if(selectedRes == -1) return;
        this.selected=select;
        if(select){
            this.setImageResource(selectedRes);
        }else{
            this.setImageResource(normalRes);
        }
    }

    public CustomImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The normal image defaults to 0 and the optional images default to -1. The values are
        // read before recycle(), and the normal image is shown first.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomImageButton);
        normalRes = ta.getResourceId(R.styleable.CustomImageButton_normal, 0);
        pressedRes = ta.getResourceId(R.styleable.CustomImageButton_pressed, -1);
        disabledRes = ta.getResourceId(R.styleable.CustomImageButton_disabled, -1);
        selectedRes = ta.getResourceId(R.styleable.CustomImageButton_selected, -1);
        ta.recycle();
        this.setImageResource(normalRes);
    }
}
