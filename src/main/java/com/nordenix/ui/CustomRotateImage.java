/*
 * Makes an image view spin using a rotate animation resource with a linear interpolator. Every
 * constructor loads the animation, so startRotation and stopRotation can be called any time after
 * construction, and the rotating flag records which was called last.
 */
package com.nordenix.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nordenix.framework.R;

/**
 * Description :  可旋转动画的 Imageview
 */
public class CustomRotateImage extends ImageView {

    private Animation rotateAnimation;

    // 是否正在旋转
    private boolean rotating = false;

    public CustomRotateImage(Context context) {
        super(context);
        initAnimation();
    }

    public CustomRotateImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimation();
    }

    public CustomRotateImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimation();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomRotateImage(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAnimation();
    }

    private void initAnimation() {
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the spin at a steady speed, with no easing in or out on each
        // cycle.
        rotateAnimation.setInterpolator(lin);
    }

    /**
     * 转动
     */
    public void startRotation() {
        // Reuses the one animation object loaded at construction.
        startAnimation(rotateAnimation);
        rotating = true;
    }

    /**
     * 停止转动
     */
    public void stopRotation() {
        // The animation is both cancelled and cleared from the view, so the image stops turning
        // and is no longer bound to the animation.
        rotateAnimation.cancel();
        clearAnimation();
        rotating = false;
    }

}
