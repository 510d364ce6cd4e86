/*
 * Shows a bottom action bar with move, share and more buttons and forwards each tap as a numeric
 * index to one of two listeners. setSelectedColor gates the taps: while the selection count is
 * zero, the buttons are grey and ignore clicks. refreshAlbumPhotoBottom switches between normal
 * mode and share mode, which hides the share button and uses its own listener and index scheme.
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

public class PhotoFunctionBottomTab extends LinearLayout implements View.OnClickListener {

    private TextView moveView, shareView, moreView;
    private Animation animationIn, animationOut;
    private PhotoBottomFunctionListener bottomFunctionListener;
    private PhotoShareBottomListener shareBottomListener;

    /**
     * Text color while nothing is selected.
     */
    private static final int ZERO_COLOR = 0xffbfbfbf;
    private static final int SELECT_COLOR = 0xff007ee5;
    /**
     * isShare picks the listener that receives clicks; clickAble starts false, so taps do nothing
     * until a non-zero count is set.
     */
    private boolean isShare, clickAble;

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

    private void initBottomFunctionTab() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.v2_photo_bottom_function_tab, this);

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

    @Override
    public void onClick(View v) {
        // Every tap is dropped while clickAble is false, whichever mode is active.
        if (clickAble) {
            if (isShare) {
                setShareClickListener(v);
            } else {
                setNormalClickListener(v);
            }
        }
    }

    private void setNormalClickListener(View v) {
        if (bottomFunctionListener != null) {
            switch (v.getId()) {
                case R.id.v2_album_function_move:
                    // Normal-mode indexes: move 0, share 1, more 2.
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

    private void setShareClickListener(View v) {
        if (shareBottomListener != null) {
            switch (v.getId()) {
                case R.id.v2_album_function_move:
                    // Share-mode indexes: move 0, more 1; the share button is hidden in this mode.
                    shareBottomListener.onShareBottomFunction(0);
                    break;
                case R.id.v2_album_function_more:
                    shareBottomListener.onShareBottomFunction(1);
                    break;
            }
        }
    }

    public void showBottomBar() {
        setVisibility(VISIBLE);
        startAnimation(animationIn);
    }

    public void hideBottomBar() {
        // Visibility changes before the exit animation starts.
        setVisibility(INVISIBLE);
        startAnimation(animationOut);
    }

    /**
     * A count of zero disables the buttons and greys them, and any other count enables them in
     * blue.
     */
    public void setSelectedColor(int selectCount) {
        if (selectCount == 0) {
            clickAble = false;
            setOtherColor(ZERO_COLOR);
        } else {
            clickAble = true;
            setOtherColor(SELECT_COLOR);
        }
    }

    /**
     * The argument is applied as the text color of all three buttons.
     */
    private void setOtherColor(int selectCount) {
        moveView.setTextColor(selectCount);
        shareView.setTextColor(selectCount);
        moreView.setTextColor(selectCount);
    }

    public void refreshAlbumPhotoBottom(boolean isShare) {
        // Share mode removes the share button from the layout and routes later clicks to
        // shareBottomListener.
        shareView.setVisibility(isShare ? GONE : VISIBLE);
        this.isShare = isShare;
    }

    public void setBottomFunctionListener(PhotoBottomFunctionListener bottomFunctionListener) {
        this.bottomFunctionListener = bottomFunctionListener;
    }

    public void setShareBottomListener(PhotoShareBottomListener shareBottomListener) {
        this.shareBottomListener = shareBottomListener;
    }

    public interface PhotoBottomFunctionListener {
        void bottomFunctionSelect(int position);
    }

    public interface PhotoShareBottomListener {
        void onShareBottomFunction(int position);
    }
}
