/*
 * Bottom bar with four tabs, built from the v3_bottom_switch_bar layout. Each tab's image, info
 * text, title and badge are held in parallel lists indexed 0 to 3, and each click area calls
 * switchToClickIndex with its index. A tab change first notifies the OnBottomSwitchClickListener.
 * It then sets the old tab's icon and title to the normal state and the new tab's to the selected
 * state, and records the new tab in presentIndex. Construction ends by selecting tab 0 before any
 * listener can be set, so no callback fires for that first selection.
 */
package com.nordenix.newversion.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

import java.util.ArrayList;
import java.util.List;

public class BottomSwitchBar extends LinearLayout{
    private List<ImageView> imageViewList;
    private List<TextView> textViewList;
    private List<TextView> titleList;
    private List<TextView> badgeList;
    /**
     * Icon resources per tab, indexed like the view lists; NORMAL_IMAGE and SELECT_IMAGE must stay
     * four entries long and in the same order as the layout's tabs.
     */
    private static final int[] NORMAL_IMAGE = new int[]{R.mipmap.v3_ic_file_normal,R.mipmap.v3_ic_photo_normal,
            R.mipmap.v3_ic_share_normal,R.mipmap.v3_ic_more_normal
    };
    private static final int[] SELECT_IMAGE = new int[]{R.mipmap.v3_ic_file_check,R.mipmap.v3_ic_photo_check,
            R.mipmap.v3_ic_share_check,R.mipmap.v3_ic_more_check
    };
    /**
     * Opaque ARGB title colors for unselected and selected tabs.
     */
    private static final int COLOR_NORMAL = 0xffa1a1a1;
    private static final int COLOR_SELECT = 0xff007aff;
    /**
     * Index 0 to 3 of the selected tab; refreshBottomView reads it as the tab to reset, and
     * setBottomInfo reads it as the tab to write to.
     */
    private int presentIndex;

    public BottomSwitchBar(Context context) {
        super(context);
        initBottomSwitchBar();
    }

    public BottomSwitchBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBottomSwitchBar();
    }

    public BottomSwitchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBottomSwitchBar();
    }

    /**
     * Shared by all three constructors; the steps run in this order because the lists need the
     * inflated views and the first selection needs the lists.
     */
    private void initBottomSwitchBar(){
        //加载布局
        LayoutInflater.from(getContext()).inflate(R.layout.v3_bottom_switch_bar,this);
        //初始化数据
        initBasicDate();
        //设置点击监听
        initClickView();
        //初始化值
        initStartValue();
    }

    private void initBasicDate(){
        imageViewList = new ArrayList<>();
        textViewList = new ArrayList<>();
        titleList = new ArrayList<>();
        badgeList = new ArrayList<>();
        imageViewList.add((ImageView) findViewById(R.id.bottom_switch_image_0));
        imageViewList.add((ImageView) findViewById(R.id.bottom_switch_image_1));
        imageViewList.add((ImageView) findViewById(R.id.bottom_switch_image_2));
        imageViewList.add((ImageView) findViewById(R.id.bottom_switch_image_3));
        textViewList.add((TextView) findViewById(R.id.bottom_switch_info_0));
        textViewList.add((TextView) findViewById(R.id.bottom_switch_info_1));
        textViewList.add((TextView) findViewById(R.id.bottom_switch_info_2));
        textViewList.add((TextView) findViewById(R.id.bottom_switch_info_3));
        titleList.add((TextView) findViewById(R.id.bottom_switch_title_0));
        titleList.add((TextView) findViewById(R.id.bottom_switch_title_1));
        titleList.add((TextView) findViewById(R.id.bottom_switch_title_2));
        titleList.add((TextView) findViewById(R.id.bottom_switch_title_3));
        badgeList.add((TextView) findViewById(R.id.bottom_switch_badge_0));
        badgeList.add((TextView) findViewById(R.id.bottom_switch_badge_1));
        badgeList.add((TextView) findViewById(R.id.bottom_switch_badge_2));
        badgeList.add((TextView) findViewById(R.id.bottom_switch_badge_3));
    }

    private void initClickView(){
        findViewById(R.id.bottom_switch_click_0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToClickIndex(0);
            }
        });
        findViewById(R.id.bottom_switch_click_1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToClickIndex(1);
            }
        });
        findViewById(R.id.bottom_switch_click_2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToClickIndex(2);
            }
        });
        findViewById(R.id.bottom_switch_click_3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToClickIndex(3);
            }
        });
    }

    /**
     * Public so callers can change tab in code; it takes the same path as a click, so the listener
     * fires even when clickIndex is already selected. An index outside 0 to 3 still reaches the
     * listener and then throws when the lists and arrays are read.
     */
    public void switchToClickIndex(final int clickIndex){
        if (bottomSwitchClickListener != null){
            bottomSwitchClickListener.onBottomClick(clickIndex);
        }
        refreshBottomView(clickIndex);
    }

    /**
     * Reset before select: when clickIndex equals presentIndex, the selected state is written
     * last, so the tab stays highlighted.
     */
    private void refreshBottomView(int clickIndex){
        //fromIndex
        imageViewList.get(presentIndex).setImageResource(NORMAL_IMAGE[presentIndex]);
        //toIndex
        imageViewList.get(clickIndex).setImageResource(SELECT_IMAGE[clickIndex]);
        //title
        titleList.get(presentIndex).setTextColor(COLOR_NORMAL);
        titleList.get(clickIndex).setTextColor(COLOR_SELECT);
        presentIndex = clickIndex;
    }

    private void initStartValue(){
        presentIndex = 0;
        switchToClickIndex(0);
    }

    //=============外部调用======================================
    public void setBadge(int tabIndex, boolean isShow, String badgeValue){
        // The text is set even when hiding; isShow false uses INVISIBLE, so the badge keeps its
        // space and the tab layout does not shift.
        badgeList.get(tabIndex).setText(badgeValue);
        badgeList.get(tabIndex).setVisibility(isShow ?View.VISIBLE:View.INVISIBLE);
    }

    /**
     * Writes only to the info text of the currently selected tab; other tabs keep their last
     * value.
     */
    public void setBottomInfo(String infoValue){
        textViewList.get(presentIndex).setText(infoValue);
    }

    private BottomSwitchBar.OnBottomSwitchClickListener bottomSwitchClickListener;

    public void setBottomSwitchClickListener(BottomSwitchBar.OnBottomSwitchClickListener bottomSwitchClickListener) {
        this.bottomSwitchClickListener = bottomSwitchClickListener;
    }

    public interface OnBottomSwitchClickListener{
        void onBottomClick(int clickIndex);
    }
}
