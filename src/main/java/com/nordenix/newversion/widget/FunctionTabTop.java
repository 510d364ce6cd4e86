/*
 * Top bar shown during multi-select. The right button cancels, the middle text shows how many
 * items are selected, and the left button is a select-all or unselect-all toggle. Callers switch
 * the left button between modes by calling setSelectClick or setCancelClick. Each of those
 * replaces both its label and its click handler, and both report to the one OnTopTabClickListener.
 * The bar starts with the Cancel label and the no-selection prompt.
 */
package com.nordenix.newversion.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;

public class FunctionTabTop extends LinearLayout {

    private TextView rightText, midText, leftText;

    private Animation animationIn, animationOut;

    private OnTopTabClickListener topTabClickListener;

    public FunctionTabTop(Context context) {
        super(context);
        initFunctionTabTop();
    }

    public FunctionTabTop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFunctionTabTop();

    }

    public FunctionTabTop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFunctionTabTop();
    }

    private void initFunctionTabTop() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_function_tab_top, this);
        initAnimationValue();
        initTextView();
    }

    private void initAnimationValue() {
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_in);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_out);
    }

    /**
     * The ids run 0 for left, 1 for middle and 2 for right. The left button has no handler until
     * setSelectClick or setCancelClick is called.
     */
    private void initTextView() {
        rightText = (TextView) findViewById(R.id.fun_top_2);
        leftText = (TextView) findViewById(R.id.fun_top_0);
        midText = (TextView) findViewById(R.id.fun_top_1);
        setCancelListener();
        setInfoNumber(0);
    }

    private void setCancelListener() {
        rightText.setText(getResources().getString(R.string.all_cancel));
        rightText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topTabClickListener != null) {
                    topTabClickListener.onCancel();
                } else {
                    // Without a listener, a tap on Cancel is only logged.
                    Logger2.log("FunctionTabTop 、 topTabClickListener is null");
                }

            }
        });
    }

    /**
     * Zero or a negative count shows the choose-file prompt. A positive count is passed as a
     * string into the selected-title format, so 3 becomes "3".
     */
    public void setInfoNumber(int num) {
        if (num > 0) {
            midText.setText(String.format(getResources().getString(R.string.file_multiSelect_title_selected) , String.valueOf(num)));
        } else {
            midText.setText(getResources().getString(R.string.choose_file));
        }
    }

    /**
     * The listener must be set before the left button is tapped, because this handler calls it
     * without a null check.
     */
    public void setSelectClick() {
        leftText.setText(getResources().getString(R.string.all_selectAll));
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topTabClickListener.onSelectAll();
            }
        });
    }

    /**
     * Despite its name, this sets the left button to unselect-all, which reports onInvertAll; it
     * has nothing to do with the Cancel button.
     */
    public void setCancelClick() {
        leftText.setText(getResources().getString(R.string.file_multiSelect_unselectAll));
        leftText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topTabClickListener.onInvertAll();
            }
        });
    }

    public void showFunctionTab() {
        setVisibility(View.VISIBLE);
        startAnimation(animationIn);
    }

    /**
     * The view becomes GONE before the slide-out animation is started.
     */
    public void hideFunctionTab() {
        setVisibility(View.GONE);
        startAnimation(animationOut);
    }

    public void setTopTabClickListener(OnTopTabClickListener topTabClickListener) {
        this.topTabClickListener = topTabClickListener;
    }

    public interface OnTopTabClickListener {
        void onCancel();

        void onSelectAll();

        void onInvertAll();
    }

}
