/*
 * Top bar for a photo-picking screen: it inflates a layout with a cancel label, a status label and
 * a select label, and passes taps on the outer two to listeners the host registers. The status
 * label shows a selected-count message when the count is above zero and a prompt otherwise, and it
 * starts in the prompt state. Showing and hiding switch the bar's visibility and play one of two
 * preloaded slide animations.
 */
package com.nordenix.newversion.photo.widget;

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
    /**
     * Loaded once at construction and reused on every show or hide call.
     */
    private Animation animationIn;
    private Animation animationOut;

    private TextView photoTopCancel;
    private TextView photoTopInfo;
    private TextView photoTopSelect;

    /**
     * Either listener may stay null; the click handlers check for null before calling, so taps
     * without a listener are ignored.
     */
    private OnCancelClickListener cancelClickListener;
    private OnSelectClickListener selectClickListener;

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

    /**
     * Shared by all three constructors. The inflate must come first because the findViewById
     * lookups below search the children it adds to this layout.
     */
    private void initPhotoTopTab() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_photo_function_top_tab, this);
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_in);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_out);

        photoTopCancel = (TextView) findViewById(R.id.v2_photo_top_cancel);
        photoTopInfo = (TextView) findViewById(R.id.v2_photo_top_info);
        photoTopSelect = (TextView) findViewById(R.id.v2_photo_top_select);

        setCancelClick();
        setSelectClick();
        // Starts at zero so the label shows the prompt string before any count arrives.
        setInfoNumber(0);
    }

    private void setCancelClick() {
        photoTopCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onCancelClick();
                }
            }
        });
    }

    private void setSelectClick() {
        photoTopSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectClickListener != null) {
                    selectClickListener.onSelectClick();
                }
            }
        });
    }

    public void setSelectText(String text) {
        photoTopSelect.setText(text);
    }

    /**
     * A count of zero or below, including a negative one, shows the prompt. A positive count is
     * formatted into the selected-count string, so 3 is put into its placeholder as "3".
     */
    public void setInfoNumber(int num) {
        if (num > 0) {
            photoTopInfo.setText(String.format(getResources().getString(R.string.file_multiSelect_title_selected)
                    , String.valueOf(num)));
        } else {
            photoTopInfo.setText(getResources().getString(R.string.choose_file));
        }
    }

    /**
     * Visibility is set before the animation starts so the view is laid out and visible while it
     * animates in.
     */
    public void showFunctionTab(){
        setVisibility(VISIBLE);
        startAnimation(animationIn);
    }

    public void hideFunctionTab(){
        startAnimation(animationOut);
        setVisibility(GONE);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnSelectClickListener {
        void onSelectClick();
    }

    /**
     * Replaces any earlier listener; passing null makes cancel taps do nothing.
     */
    public void setOnCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnSelectClickListener(OnSelectClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }
}
