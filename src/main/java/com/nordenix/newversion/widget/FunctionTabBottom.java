/*
 * Three-button action bar that slides in at the bottom during selection. Each button reports its
 * position through a listener: left is 0, middle is 1 and right is 2. A BottomType enum sets the
 * three labels. setBottomTextColor switches all three between an active colour that accepts taps
 * and a grey colour that ignores them. Showing the bar always starts it in the disabled state, so
 * callers must call setBottomTextColor with a positive count before taps do anything.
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

import com.nordenix.ChainedApp;
import com.nordenix.R;

public class FunctionTabBottom extends LinearLayout {

    /**
     * Grey used while nothing is selected, when taps are ignored.
     */
    private static final int ZERO_COLOR = 0xFFACACAC;
    /**
     * Blue used when at least one item is selected, when taps are forwarded.
     */
    private static final int SELECT_COLOR = 0xFF007EE5;

    private TextView bottomMiddle, bottomRight, bottomLeft;

    private Animation animationIn, animationOut;

    private OnBottomTabClickListener bottomTabClickListener;

    /**
     * Set only by setBottomTextColor; every button's click handler checks it, along with a
     * non-null listener, before calling back.
     */
    private boolean clickable;

    public FunctionTabBottom(Context context) {
        super(context);
        initFunctionTabBottom();
    }

    public FunctionTabBottom(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFunctionTabBottom();

    }

    public FunctionTabBottom(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFunctionTabBottom();
    }

    private void initFunctionTabBottom() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_function_tab_bottom, this);
        initAnimationValue();
        initTextView();
    }

    private void initAnimationValue() {
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_bar_show);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_bar_hide);
    }

    private void initTextView() {
        bottomMiddle = (TextView) findViewById(R.id.fun_bottom_1);
        bottomRight = (TextView) findViewById(R.id.fun_bottom_2);
        bottomLeft = (TextView) findViewById(R.id.fun_bottom_0);

        bottomMiddle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickable && bottomTabClickListener != null) {
                    bottomTabClickListener.onBottomClick(1);
                }
            }
        });

        bottomRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickable && bottomTabClickListener != null) {
                    bottomTabClickListener.onBottomClick(2);
                }
            }
        });

        bottomLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickable && bottomTabClickListener != null) {
                    bottomTabClickListener.onBottomClick(0);
                }
            }
        });
    }

    public void setBottomType(BottomType type) {
        bottomMiddle.setText(type.middleText);
        bottomRight.setText(type.rightText);
        bottomLeft.setText(type.leftText);
    }

    /**
     * Any positive value enables the buttons; zero or a negative value disables them. Example: 3
     * selected items give blue text and active taps.
     */
    public void setBottomTextColor(int length) {
        if (length > 0) {
            setTextColor(SELECT_COLOR);
            clickable = true;
        } else {
            setTextColor(ZERO_COLOR);
            clickable = false;
        }
    }

    private void setTextColor(int color) {
        bottomLeft.setTextColor(color);
        bottomMiddle.setTextColor(color);
        bottomRight.setTextColor(color);
    }

    /**
     * Resets to disabled so a bar shown again does not keep the previous selection's active state.
     */
    public void showFunctionTab() {
        setBottomTextColor(0);
        setVisibility(View.VISIBLE);
        startAnimation(animationIn);
    }

    /**
     * The slide-out animation is started before the view becomes GONE.
     */
    public void hideFunctionTab() {
        startAnimation(animationOut);
        setVisibility(View.GONE);
    }

    public void setBottomTabClickListener(OnBottomTabClickListener bottomTabClickListener) {
        this.bottomTabClickListener = bottomTabClickListener;
    }

    /**
     * The strings are read through the application context once, when the enum class first
     * initializes, so they keep that moment's language. An empty string leaves that button with no
     * text, yet it still receives taps.
     */
    public enum BottomType {

        PHOTO(ChainedApp.getAppContext().getResources().getString(R.string.all_delete),
                ChainedApp.getAppContext().getResources().getString(R.string.share_photo),
                ChainedApp.getAppContext().getResources().getString(R.string.all_more)),
        FILE(ChainedApp.getAppContext().getResources().getString(R.string.all_delete),
                ChainedApp.getAppContext().getResources().getString(R.string.share_photo),
                ChainedApp.getAppContext().getResources().getString(R.string.all_more)),
        RECYCLE(ChainedApp.getAppContext().getResources().getString(R.string.all_delete),
                "",
                ChainedApp.getAppContext().getResources().getString(R.string.more_recyclebin_restore)),
        SHARE(ChainedApp.getAppContext().getResources().getString(R.string.all_delete),
                "",
                ChainedApp.getAppContext().getResources().getString(R.string.all_more)),
        TRANSFER("", "", ChainedApp.getAppContext().getResources().getString(R.string.all_delete));

        String middleText, rightText, leftText;

        /**
         * The constructor order is left, middle, right, not the field order. For RECYCLE, this
         * puts Delete on the left and Restore on the right.
         */
        BottomType(String left, String middle, String right) {
            this.middleText = middle;
            this.rightText = right;
            this.leftText = left;
        }
    }


    /**
     * position is 0 for left, 1 for middle and 2 for right, matching the view ids fun_bottom_0 to
     * fun_bottom_2.
     */
    public interface OnBottomTabClickListener {
        void onBottomClick(int position);
    }
}
