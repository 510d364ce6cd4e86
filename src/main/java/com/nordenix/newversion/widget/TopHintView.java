/*
 * A LinearLayout that inflates a fixed layout with a left and right icon and text, and shows or
 * hides itself as one hint bar. Callers build a TopHintData through TopHintViewBuilder, because
 * its fields are private and its constructor package-private, then pass it to showHintView, which
 * copies every field onto the child views and makes the bar visible. Every constructor runs the
 * same inflation, so the child views exist before any show call.
 */
package com.nordenix.newversion.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

//这里的所有ui，均为浮于最上层的view。

public class TopHintView extends LinearLayout {
    private TextView infoRight;//右侧显示的信息
    private TextView infoLeft;//左侧显示的信息
    private ImageView iconRight;//右侧显示的图标
    private ImageView iconLeft;//左侧显示的图标


    public TopHintView(Context context) {
        super(context);
        initTopHintView();
    }

    public TopHintView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initTopHintView();
    }

    public TopHintView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTopHintView();
    }

    /**
     * Inflating with this as root attaches the layout's children, so the lookups below find them;
     * an id missing from the layout leaves its field null and showHintView would then fail.
     */
    private void initTopHintView() {
        LayoutInflater.from(getContext()).inflate(R.layout.v3_layout_top_hint_view, this);
        iconRight = (ImageView) findViewById(R.id.v3_top_hint_view_icon_right);
        iconLeft = (ImageView) findViewById(R.id.v3_top_hint_view_icon_left);
        infoRight = (TextView) findViewById(R.id.v3_top_hint_view_info_right);
        infoLeft = (TextView) findViewById(R.id.v3_top_hint_view_info_left);
    }

    public void showHintView(TopHintData data) {
        // An icon resource id of 0 means no icon, so that image view is hidden instead of shown
        // empty.
        iconRight.setVisibility(data.rightIcon == 0 ? GONE : VISIBLE);
        iconRight.setImageResource(data.rightIcon);

        iconLeft.setVisibility(data.leftIcon == 0 ? GONE : VISIBLE);
        iconLeft.setImageResource(data.leftIcon);

        // Texts are set on every call, so the empty-string defaults clear text left over from an
        // earlier hint.
        infoRight.setText(data.rightInfo);

        infoLeft.setText(data.leftInfo);

        setVisibility(VISIBLE);
    }

    /**
     * Only visibility changes; the previous icons and texts stay until the next showHintView.
     */
    public void hideHintView() {
        setVisibility(GONE);
    }

    //外部不能直接更改数据，只能通过TopHintViewBuilder赋值
    public static class TopHintData {
        /**
         * These defaults give an empty text and a hidden icon for any side whose setter is never
         * called.
         */
        private String rightInfo = "";
        private String leftInfo = "";
        private int rightIcon = 0;
        private int leftIcon = 0;

        TopHintData() {
        }
    }

    /**
     * 利用Builder的方式来构造TopHintData。
     */
    public static class TopHintViewBuilder {
        /**
         * One data object per builder: getTopHintViewData returns this same instance, so setters
         * called after fetching it still change the returned data.
         */
        private TopHintData topHintViewData = new TopHintData();

        public TopHintViewBuilder setLeftIcon(int leftIcon) {
            topHintViewData.leftIcon = leftIcon;
            return this;
        }

        public TopHintViewBuilder setRightIcon(int rightIcon) {
            topHintViewData.rightIcon = rightIcon;
            return this;
        }

        public TopHintViewBuilder setLeftInfo(String leftInfo) {
            topHintViewData.leftInfo = leftInfo;
            return this;
        }

        public TopHintViewBuilder setRightInfo(String rightInfo) {
            topHintViewData.rightInfo = rightInfo;
            return this;
        }

        public TopHintData getTopHintViewData() {
            return topHintViewData;
        }
    }
}
