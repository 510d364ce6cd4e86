/*
 * Bottom action bar for selected photos with move, share and more buttons, shown and hidden with
 * loaded animations. Clicks go through one onClick: they are ignored until setSelectedColor
 * reports a nonzero selection, then reach the normal listener or, after
 * refreshAlbumPhotoBottom(true), the share listener. Each listener gets an index rather than a
 * view id, and the two number the buttons differently.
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

public class PhotoFunctionBottomTab extends LinearLayout implements View.OnClickListener {

    /**
     * Text color when at least one photo is selected; ZERO_COLOR greys the buttons out when none
     * is.
     */
    private static final int SELECT_COLOR = 0xFF007EE5;
    private static final int ZERO_COLOR = 0xFFBFBFBF;

    private TextView shareView;
    private TextView moveView;
    private TextView moreView;

    private Animation animationIn;
    private Animation animationOut;

    /**
     * Gate for every click; it starts false, so the bar does nothing until a count other than zero
     * arrives.
     */
    private boolean clickAble;

    private PhotoBottomFunctionListener bottomFunctionListener;

    private PhotoShareBottomListener shareBottomListener;

    /**
     * Picks which listener and index scheme onClick uses; only refreshAlbumPhotoBottom sets it.
     */
    private boolean isShare;

    public PhotoFunctionBottomTab(Context context) {
        super(context);
        initBottomFunctionTab();
    }

    public PhotoFunctionBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBottomFunctionTab();
    }

    public PhotoFunctionBottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBottomFunctionTab();
    }

    /**
     * 初始化
     *
     */
    private void initBottomFunctionTab() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_photo_bottom_function_tab, this);
        shareView = (TextView) findViewById(R.id.v2_album_function_share);
        moveView = (TextView) findViewById(R.id.v2_album_function_move);
        moreView = (TextView) findViewById(R.id.v2_album_function_more);
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_bar_show);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_bar_hide);
        moveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        clickAble = false;
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        // Clicks while clickAble is false are dropped, so a bar shown with no selection calls
        // neither listener.
        if (clickAble){
            if (isShare){
                setShareClickListener(view);
            }else {
                setNormalClickListener(view);
            }
        }
    }

    /**
     * 非分享页面的点击事件
     */
    private void setNormalClickListener(View view) {
        if (bottomFunctionListener != null) {
            switch (view.getId()) {
                case R.id.v2_album_function_move:
                    // Normal indices: move 0, share 1, more 2; any other view id is ignored.
                    bottomFunctionListener.bottomFunctionSelect(0);
                    break;
                case R.id.v2_album_function_share:
                    bottomFunctionListener.bottomFunctionSelect(1);
                    break;
                case R.id.v2_album_function_more:
                    bottomFunctionListener.bottomFunctionSelect(2);
                    break;
            }
        }
    }

    /**
     * 分享页面的点击事件
     */
    private void setShareClickListener(View view){
        if (shareBottomListener != null){
            switch (view.getId()){
                case R.id.v2_album_function_move:
                    // Share mode skips the hidden share button: move 0, more 1, so index 1 means a
                    // different button here than in normal mode.
                    shareBottomListener.onShareBottomFunction(0);
                    break;
                case R.id.v2_album_function_more:
                    shareBottomListener.onShareBottomFunction(1);
                    break;
            }
        }
    }


    /**
     * 显示工具该tab栏
     *
     */
    public void showBottomBar() {
        this.setVisibility(VISIBLE);
        // Visibility is set first so the bar is visible when the show animation starts.
        this.startAnimation(animationIn);
    }

    /**
     * 隐藏工具该tab栏
     *
     */
    public void hideBottomBar() {
        // INVISIBLE rather than GONE keeps the bar's space in the layout.
        this.setVisibility(INVISIBLE);
        this.startAnimation(animationOut);
    }

    /**
     * 设置当前选择图片颜色
     */
    public void setSelectedColor(int selectCount) {
        // Any count other than exactly 0, negatives included, enables clicks and the select color.
        if (selectCount == 0){
            clickAble = false;
            setOtherColor(ZERO_COLOR);
        }else {
            clickAble = true;
            setOtherColor(SELECT_COLOR);
        }
    }

    /**
     * 设置字体颜色
     */
    private void setOtherColor(int color){
        moveView.setTextColor(color);
        shareView.setTextColor(color);
        moreView.setTextColor(color);
    }

    /**
     * 刷新界面
     */
    public void refreshAlbumPhotoBottom(boolean isShare){
        // Hides the share button in share mode and stores the flag onClick reads, so it must be
        // called before clicks to route them to the right listener.
        shareView.setVisibility(isShare ? GONE : VISIBLE);
        this.isShare = isShare;
    }

    /**
     * 设置工具栏监听--非分享
     */
    public void setBottomFunctionListener(PhotoBottomFunctionListener bottomFunctionListener) {
        this.bottomFunctionListener = bottomFunctionListener;
    }

    /**
     * 设置工具栏监听  --分享
     */
    public void setShareBottomListener(PhotoShareBottomListener shareBottomListener){
        this.shareBottomListener = shareBottomListener;
    }


    /**
     * 功能栏被选择事件
     */
    public interface PhotoBottomFunctionListener {
        /**
         * Receives 0 for move, 1 for share, 2 for more.
         */
        void bottomFunctionSelect(int i);
    }

    /**
     * 分享界面监听
     */
    public interface  PhotoShareBottomListener{
        /**
         * Receives 0 for move and 1 for more.
         */
        void onShareBottomFunction(int i);
    }


}
