/*
 * A one-line hint banner with an optional icon on each side, filled at construction with a warning
 * icon, a right arrow and placeholder text. showHintView sets the text and icons and makes the
 * banner visible, and hideHintView removes it from the layout. Where an overload is not passed a
 * drawable, it fills in the warning icon on the left and the arrow on the right.
 */
package com.nordenix.intergration.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

public class NormalTopHintView extends LinearLayout {
    private ImageView rightIcon;
    private ImageView leftIcon;
    private TextView mainText;

    public NormalTopHintView(Context context) {
        super(context);
        initHintView();
    }

    public NormalTopHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHintView();
    }

    public NormalTopHintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHintView();
    }

    private void initHintView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_top_hint_view, this);
        rightIcon = (ImageView) findViewById(R.id.v2_top_right_icon);
        leftIcon = (ImageView) findViewById(R.id.v2_top_left_icon);
        mainText = (TextView) findViewById(R.id.v2_top_main_text);
        initDefaultValue();
    }

    private void initDefaultValue() {
        rightIcon.setImageResource(R.mipmap.ic_arrow_right);
        mainText.setText("请注意......");
        leftIcon.setImageResource(R.mipmap.ic_warning);
    }

    /**
     * The listener goes on the v2_hint_left_click view, not on leftIcon itself.
     */
    public void setLeftIconClick(View.OnClickListener listener) {
        findViewById(R.id.v2_hint_left_click).setOnClickListener(listener);
    }

    /**
     * A drawable id of 0 hides that icon; any other id sets and shows it, so a previously hidden
     * icon comes back. The whole banner is made visible on every call.
     */
    public void showHintView(String text, int leftDrawableId, int rightDrawableId) {
        mainText.setText(text);
        if (rightDrawableId == 0) {
            rightIcon.setVisibility(View.GONE);
        } else {
            rightIcon.setImageResource(rightDrawableId);
            rightIcon.setVisibility(View.VISIBLE);
        }
        if (leftDrawableId == 0) {
            leftIcon.setVisibility(View.GONE);
        } else {
            leftIcon.setImageResource(leftDrawableId);
            leftIcon.setVisibility(View.VISIBLE);
        }
        setVisibility(View.VISIBLE);
    }

    public void showHintView(String text) {
        showHintView(text, R.mipmap.ic_warning, R.mipmap.ic_arrow_right);
    }

    public void showHintView(String text, int leftDrawableId) {
        showHintView(text, leftDrawableId, R.mipmap.ic_arrow_right);
    }

    /**
     * Takes the right drawable and keeps the warning icon on the left. It needs a different name
     * from showHintView(String, int), which has the same parameter types but sets the left icon.
     */
    public void showHinView(String text, int rightDrawableId) {
        showHintView(text, R.mipmap.ic_warning, rightDrawableId);
    }
    public void hideHintView(){
        setVisibility(GONE);
    }

}
