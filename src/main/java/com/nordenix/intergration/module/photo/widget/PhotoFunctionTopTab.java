/*
 * Shows a top bar in selection mode with a cancel button and a title that reports how many items
 * are selected. Taps on cancel go to an optional OnCancelClickListener. The show and hide methods
 * change visibility and run enter and exit animations.
 */
package com.nordenix.intergration.module.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

public class PhotoFunctionTopTab extends LinearLayout {

    private TextView photoTopCancel, photoTopInfo;
    private Animation animationIn, animationOut;
    private OnCancelClickListener cancelClickListener;

    public PhotoFunctionTopTab(Context context) {
        super(context);
        initPhotoTopTab();
    }

    public PhotoFunctionTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPhotoTopTab();
    }

    public PhotoFunctionTopTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPhotoTopTab();
    }

    private void initPhotoTopTab() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.v2_photo_function_top_tab, this);
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_in);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_out);
        photoTopCancel = (TextView) findViewById(R.id.v2_photo_top_cancel);
        photoTopInfo = (TextView) findViewById(R.id.v2_photo_top_info);
        setCancelClick();
        // Starts on the "choose file" title until a positive count arrives.
        setInfoNumber(0);
    }

    private void setCancelClick() {
        photoTopCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, the tap does nothing.
                if (cancelClickListener != null) {
                    cancelClickListener.onCancelClick();
                }
            }
        });
    }

    public void setInfoNumber(int number) {
        // A positive count is formatted into the "selected" string, e.g. 3 is inserted as "3"; a
        // count of zero or less falls back to the "choose file" prompt.
        if (number > 0) {
            photoTopInfo.setText(String.format(getResources().getString(R.string.file_multiSelect_title_selected), String.valueOf(number)));
        } else {
            photoTopInfo.setText(getResources().getString(R.string.choose_file));
        }
    }

    public void showFunctionTab() {
        // The bar is made visible before the enter animation, so the animation has something to
        // draw.
        setVisibility(VISIBLE);
        startAnimation(animationIn);
    }

    public void hideFunctionTab() {
        // The view becomes GONE right after the exit animation is started.
        startAnimation(animationOut);
        setVisibility(GONE);
    }

    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }
}
