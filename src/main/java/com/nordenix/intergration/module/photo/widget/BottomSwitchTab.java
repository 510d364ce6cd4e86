/*
 * Implements a four-tab bottom bar in which exactly one tab is highlighted at a time. Each tab
 * pairs an icon and a label whose position in the view lists matches the index into the selected
 * and normal icon arrays. A tap on a tab notifies the registered listener with that index and then
 * repaints the old and new tabs. The bar starts with tab 0 selected.
 */
package com.nordenix.intergration.module.photo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.R;

import java.util.ArrayList;

public class BottomSwitchTab extends RelativeLayout {


    private static final int SELECTED_COLOR = 0xff007ee5;
    private static final int NORMAL_COLOR = 0xff8c8c8c;
    private ArrayList<ImageView> imageViewList;
    private ArrayList<TextView> textViewList;
    /**
     * Both icon arrays are indexed by tab position and must stay the same length as the two view
     * lists, which are four each.
     */
    private static final int[] SELECTED_ICON = new int[]{R.mipmap.v2_ic_folder_press, R.mipmap.v2_ic_picture_press, R.mipmap.v2_ic_mov_press , R.mipmap.v2_ic_share_press};
    private static final int[] NORMAL_ICON = new int[]{R.mipmap.v2_ic_folder_normal, R.mipmap.v2_ic_picture_normal, R.mipmap.v2_ic_mov_normal , R.mipmap.v2_ic_share_normal};
    /**
     * Index of the highlighted tab. changeSelectedItem reads it to un-highlight the old tab before
     * overwriting it.
     */
    private int presentIndex;
    private BottomSwitchTabListener bottomSwitchTabListener;

    public BottomSwitchTab(Context context) {
        super(context);
        initBottomSwitchTab();
    }

    public BottomSwitchTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBottomSwitchTab();
    }

    public BottomSwitchTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBottomSwitchTab();
    }

    private void initBottomSwitchTab() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_main_activity_bottom_tab, this);
        initViewList();
        initClickableView();
        // Runs after the lists are filled because changeSelectedItem indexes into them.
        initPresentStatus();
    }

    private void initViewList() {
        imageViewList = new ArrayList<>();
        textViewList = new ArrayList<>();
        imageViewList.add((ImageView) findViewById(R.id.bottom_item_i0));
        imageViewList.add((ImageView) findViewById(R.id.bottom_item_i1));
        imageViewList.add((ImageView) findViewById(R.id.bottom_item_i2));
        imageViewList.add((ImageView) findViewById(R.id.bottom_item_i3));
        textViewList.add((TextView) findViewById(R.id.bottom_item_t0));
        textViewList.add((TextView) findViewById(R.id.bottom_item_t1));
        textViewList.add((TextView) findViewById(R.id.bottom_item_t2));
        textViewList.add((TextView) findViewById(R.id.bottom_item_t3));
    }

    private void initClickableView() {
        findViewById(R.id.bottom_tab_i0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBottomItem(0);
            }
        });
        findViewById(R.id.bottom_tab_i1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBottomItem(1);
            }
        });
        findViewById(R.id.bottom_tab_i2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBottomItem(2);
            }
        });
        findViewById(R.id.bottom_tab_i3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchBottomItem(3);
            }
        });
    }

    /**
     * No listener can be set yet during construction, so this initial selection only repaints tab
     * 0 and fires no callback. presentIndex is 0, so tab 0 is reset to normal and then set to
     * selected.
     */
    private void initPresentStatus() {
        presentIndex = 0;
        switchBottomItem(0);
    }

    /**
     * The listener is notified even when the tapped tab is already selected, and it runs before
     * the highlight changes.
     */
    private void switchBottomItem(int index) {
        if (bottomSwitchTabListener != null) {
            bottomSwitchTabListener.onBottomSwitchTabClick(index);
        }
        changeSelectedItem(index);
    }

    /**
     * Old tab first, new tab second: when index equals presentIndex the tab ends up highlighted
     * rather than reset to normal.
     */
    private void changeSelectedItem(int index) {
        imageViewList.get(presentIndex).setImageResource(NORMAL_ICON[presentIndex]);
        textViewList.get(presentIndex).setTextColor(NORMAL_COLOR);
        imageViewList.get(index).setImageResource(SELECTED_ICON[index]);
        textViewList.get(index).setTextColor(SELECTED_COLOR);
        presentIndex = index;
    }

    public void setBottomSwitchTabListener(BottomSwitchTabListener listener) {
        this.bottomSwitchTabListener = listener;
    }

    public interface BottomSwitchTabListener {
        public void onBottomSwitchTabClick(int position);
    }

}
