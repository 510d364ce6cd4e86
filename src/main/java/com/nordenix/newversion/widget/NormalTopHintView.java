/*
 * Top hint banner that shows a main text between an optional left icon and either a right arrow
 * icon or a right info text. Each constructor inflates the layout and applies a default warning
 * icon, arrow icon and text. The show methods set the text and icons and make the banner visible,
 * and hideHintView removes it from the layout.
 */
package com.nordenix.newversion.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

public class NormalTopHintView extends LinearLayout {

    private ImageView rightIcon;
    private ImageView leftIcon;
    private TextView mainText;
    private TextView rightInfo;

    public NormalTopHintView(Context context) {
        super(context);
        // Each of the three constructors calls initHintView, so the child views are bound before
        // any show method runs.
        initHintView();
    }

    public NormalTopHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHintView();
    }

    public NormalTopHintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHintView();
    }

    /**
     * 初始化view
     */
    private void initHintView() {
        // Inflating with this as the root attaches the layout's children here, which the
        // findViewById calls below rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.v3_normal_top_hint_view, this);
        rightIcon = (ImageView) findViewById(R.id.v3_top_hint_icon_right);
        leftIcon = (ImageView) findViewById(R.id.v3_top_hint_icon_left);
        rightInfo = (TextView) findViewById(R.id.v3_top_hint_info_right);
        mainText = (TextView) findViewById(R.id.v3_top_hint_text);
        initDefaultValue();
    }

    /**
     * 默认显示的ui
     */
    private void initDefaultValue() {
        rightIcon.setImageResource(R.mipmap.ic_arrow_right);
        mainText.setText(getResources().getString(R.string.NormalTopHintView_please_mote_that));
        leftIcon.setImageResource(R.mipmap.ic_warning);

    }

    /**
     * 显示上方提示view的方法
     *
     * @param mainText      提示主文本内容
     * @param leftIconUrl   左侧图标资源，为0时隐藏左侧图标
     * @param rightIconUrl  右侧图标资源，为0时隐藏右侧图标
     */
    public void showHintView(String mainText, int leftIconUrl, int rightIconUrl) {
        this.mainText.setText(mainText);
        // A zero right icon hides the icon but leaves rightInfo as it was, so info text from an
        // earlier showHintViewInfo stays visible.
        if (rightIconUrl == 0) {
            rightIcon.setVisibility(GONE);
        } else {
            // A real right icon takes the right slot, so the info text is hidden.
            rightInfo.setVisibility(GONE);
            rightIcon.setVisibility(VISIBLE);
            rightIcon.setImageResource(rightIconUrl);
        }
        if (leftIconUrl == 0) {
            leftIcon.setVisibility(GONE);
        } else {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageResource(leftIconUrl);
        }
        // Visibility is restored here so the banner reappears after hideHintView.
        this.setVisibility(VISIBLE);

    }

    public void showHintView(String mainText) {
        // Uses the same two icons that initDefaultValue sets.
        showHintView(mainText, R.mipmap.ic_warning, R.mipmap.ic_arrow_right);
    }

    /**
     * Replaces the right icon with the info text. showHintView hides rightInfo again when it
     * shows a right icon.
     */
    public void showHintViewInfo(String mainText, String info, int leftIconUrl) {

        this.rightInfo.setVisibility(VISIBLE);
        this.rightIcon.setVisibility(GONE);
        this.rightInfo.setText(info);
        this.mainText.setText(mainText);
        // The left icon follows the same rule as in showHintView: 0 hides it, and any other value
        // shows that resource.
        if (leftIconUrl == 0) {
            leftIcon.setVisibility(GONE);
        } else {
            leftIcon.setVisibility(VISIBLE);
            leftIcon.setImageResource(leftIconUrl);
        }
        this.setVisibility(VISIBLE);
    }

    /**
     * 隐藏提示view
     */
    public void hideHintView() {
        // GONE also frees the banner's layout space; every show method sets it back to VISIBLE.
        this.setVisibility(GONE);
    }
}
