/*
 * Reports taps along a horizontal strip: on touch-down the X position is snapped to a grid of
 * UIUtil.dp2px(10)-wide cells and passed to the registered OnFunViewTouchListener, with the
 * toolbar's height as the Y value. setToolbar and setOnFunViewTouchListener must both be called
 * before the first touch, because confirmLocationX uses both without null checks.
 */
package com.nordenix.newversion.share.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.utils.UIUtil;

public class LocationFunView extends LinearLayout{
    private Toolbar toolbar;
    public LocationFunView(Context context) {
        super(context);
    }

    public LocationFunView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationFunView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                confirmLocationX(event.getX());
                break;
        }
        // Returning false leaves the event unconsumed, so this view gets no later events of the
        // same gesture; only ACTION_DOWN is ever handled.
        return false;
    }

    private void confirmLocationX(float rawX){
        int position = ((int)rawX / UIUtil.dp2px(10));
        int[] location = new int[2];
        toolbar.getLocationOnScreen(location);
        int y = toolbar.getHeight(); //工具栏偏移距离=高度
        // Start of the tapped cell, plus dp2px(5), minus one cell: with dp2px(10)=30 and
        // dp2px(5)=15, x=95 gives position 3 and valueX 90+15-30=75.
        int valueX = position * UIUtil.dp2px(10) + UIUtil.dp2px(5) - UIUtil.dp2px(10);
        Logger2.debug("LocationFunView" + "  RawX："+rawX+"  valueX"+valueX);
        onFunViewTouchListener.onTouch(valueX,y);
    }

    private OnFunViewTouchListener onFunViewTouchListener;

    public void setOnFunViewTouchListener(OnFunViewTouchListener onFunViewTouchListener) {
        this.onFunViewTouchListener = onFunViewTouchListener;
    }

    public interface OnFunViewTouchListener{
        void onTouch(int valueX, int y);
    }
}
