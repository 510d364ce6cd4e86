/*
 * Provides a three-button bottom action bar whose labels and click routing depend on the screen it
 * currently serves. Construction inflates the layout, loads the show and hide animations and
 * labels the buttons for the default FILE screen; setPresentFragmentEnum later relabels them. A
 * click turns the pressed button into index 0, 1 or 2 and passes it only to the listener
 * registered for the current screen, so callers must set both the screen and that screen's
 * listener. setBottomTextColor ties button color and clickability to the selection count, and
 * showBottomTab resets the bar to the zero-selection state.
 */
package com.nordenix.intergration.module.file.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordenix.R;

public class FunctionBottomTab extends RelativeLayout implements View.OnClickListener {
    /**
     * Button color when at least one item is selected; ZERO_COLOR is the grey used when nothing is
     * selected.
     */
    private static final int SELECT_COLOR = 0xFF007EE5;
    private static final int ZERO_COLOR = 0xFFACACAC;

    private TextView bottomLeft;
    private TextView bottomMiddle;
    private TextView bottomRight;
    private View funView;
    private Animation animationIn;
    private Animation animationOut;

    /**
     * Current screen, read on every relabel and every click to pick the labels and the listener;
     * starts as FILE.
     */
    private PresentFragmentEnum presentFragmentEnum;

    /**
     * Each screen has its own listener slot; only the slot matching presentFragmentEnum is called,
     * so an unset slot makes clicks on that screen do nothing.
     */
    private OnFileBottomClickListener fileBottomClickListener;
    private OnPhotoBottomClickListener photoBottomClickListener;
    private OnShareBottomClickListener shareBottomClickListener;
    private OnTransferBottomClickListener transferBottomClickListener;
    private OnRecycleBottomClickListener recycleBottomClickListener;
    private OnLocalFileClickListener localFileClickListener;


    public FunctionBottomTab(Context context) {
        super(context);
        initFileBottomTab();
    }

    public FunctionBottomTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFileBottomTab();
    }

    public FunctionBottomTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileBottomTab();
    }


    /**
     * Shared by all three constructors; the buttons can only be found after inflate attaches the
     * layout to this view, and labelling runs last because it needs those buttons.
     */
    private void initFileBottomTab() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_file_bottom_tab, this);
        presentFragmentEnum = PresentFragmentEnum.FILE;
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_bar_show);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_bar_hide);
        bottomLeft = (TextView) findViewById(R.id.function_bottom_left);
        bottomMiddle = (TextView) findViewById(R.id.function_bottom_middle);
        bottomRight = (TextView) findViewById(R.id.function_bottom_right);
        funView = findViewById(R.id.bottom_fun_view);

        bottomLeft.setOnClickListener(this);
        bottomMiddle.setOnClickListener(this);
        bottomRight.setOnClickListener(this);
        setBottomButtonText();
    }

    /**
     * An empty label leaves a button blank, but it keeps its click listener, so a blank button
     * still reports its index when pressed.
     */
    private void setBottomButtonText() {
        switch (presentFragmentEnum) {
            case FILE:
                bottomLeft.setText("删除");
                bottomMiddle.setText("共享");
                bottomRight.setText("更多");
                break;
            case PHOTO:
                bottomLeft.setText("删除");
                bottomMiddle.setText("共享照片");
                bottomRight.setText("更多");
                break;
            case SHARE:
                bottomLeft.setText("删除");
                bottomMiddle.setText("");
                bottomRight.setText("更多");
                break;
            case TRANSFER:
                bottomLeft.setText("");
                bottomMiddle.setText("");
                bottomRight.setText("删除");
                break;
            case RECYCLE:
                bottomLeft.setText("删除");
                bottomMiddle.setText("");
                bottomRight.setText("还原");
                break;
            case LOCAL_FILE:
                bottomLeft.setText("");
                bottomMiddle.setText("");
                bottomRight.setText("开启加速");
                break;
            // OTHER gets placeholder labels, and setBottomListener has no OTHER case, so presses
            // on this screen reach no listener.
            case OTHER:
                bottomLeft.setText("左");
                bottomMiddle.setText("中");
                bottomRight.setText("右");
                break;
        }
    }


    /**
     * Converts the pressed view into a position index: left 0, middle 1, right 2; clicks from any
     * other view id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.function_bottom_left:
                setBottomListener(0);
                break;
            case R.id.function_bottom_middle:
                setBottomListener(1);
                break;
            case R.id.function_bottom_right:
                setBottomListener(2);
                break;
        }
    }

    /**
     * Forwards the index to the current screen's listener only; for example, on RECYCLE a
     * right-button press calls recycleBottomClickListener.onClickView(2), and a null listener
     * skips the call.
     */
    private void setBottomListener(int which) {
        switch (presentFragmentEnum) {
            case FILE:
                if (fileBottomClickListener != null) {
                    fileBottomClickListener.onClickView(which);
                }
                break;
            case PHOTO:
                if (photoBottomClickListener != null) {
                    photoBottomClickListener.onClickView(which);
                }
                break;
            case SHARE:
                if (shareBottomClickListener != null) {
                    shareBottomClickListener.onClickView(which);
                }
                break;
            case TRANSFER:
                if (transferBottomClickListener != null) {
                    transferBottomClickListener.onClickView(which);
                }
                break;
            case RECYCLE:
                if (recycleBottomClickListener != null) {
                    recycleBottomClickListener.onClickView(which);
                }
                break;
            case LOCAL_FILE:
                if (localFileClickListener != null) {
                    localFileClickListener.onClickView(which);
                }
                break;
        }
    }


    /**
     * Switches screen and relabels at once; registered listeners are kept, so the new screen's
     * listener must be set before its next click.
     */
    public void setPresentFragmentEnum(PresentFragmentEnum presentFragmentEnum) {
        this.presentFragmentEnum = presentFragmentEnum;
        setBottomButtonText();
    }

    /**
     * Any positive count colors all three buttons and makes them clickable; zero or a negative
     * count greys them and disables clicks so onClick cannot fire. For example, 3 enables the bar
     * and 0 disables it.
     */
    public void setBottomTextColor(int selectCount) {
        if (selectCount > 0) {
            setTextColor(SELECT_COLOR);
            setViewClick(true);
        } else {
            setTextColor(ZERO_COLOR);
            setViewClick(false);
        }
    }

    private void setViewClick(boolean isClickable) {
        bottomLeft.setClickable(isClickable);
        bottomMiddle.setClickable(isClickable);
        bottomRight.setClickable(isClickable);
    }

    private void setTextColor(int color) {
        bottomLeft.setTextColor(color);
        bottomMiddle.setTextColor(color);
        bottomRight.setTextColor(color);
    }

    /**
     * Visibility is set before the show animation starts, and the bar always opens with the
     * zero-selection state.
     */
    public void showBottomTab() {
        setVisibility(VISIBLE);
        setBottomTextColor(0);
        startAnimation(animationIn);
    }

    /**
     * Hiding also collapses funView, so the next show starts with it gone unless
     * setFunViewVisibility(true) is called again.
     */
    public void hideBottomTab() {
        startAnimation(animationOut);
        setVisibility(GONE);
        setFunViewVisibility(false);
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden view takes no layout space.
     */
    public void setFunViewVisibility(boolean visible) {
        funView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setFileBottomClickListener(OnFileBottomClickListener fileBottomClickListener) {
        this.fileBottomClickListener = fileBottomClickListener;
    }

    public void setPhotoBottomClickListener(OnPhotoBottomClickListener photoBottomClickListener) {
        this.photoBottomClickListener = photoBottomClickListener;
    }

    public void setShareBottomClickListener(OnShareBottomClickListener shareBottomClickListener) {
        this.shareBottomClickListener = shareBottomClickListener;
    }

    public void setTransferBottomClickListener(OnTransferBottomClickListener transferBottomClickListener) {
        this.transferBottomClickListener = transferBottomClickListener;
    }

    public void setRecycleBottomClickListener(OnRecycleBottomClickListener recycleBottomClickListener) {
        this.recycleBottomClickListener = recycleBottomClickListener;
    }

    public void setLocalFileClickListener(OnLocalFileClickListener localFileClickListener) {
        this.localFileClickListener = localFileClickListener;
    }

    /**
     * All listener interfaces share one signature; which is 0, 1 or 2 as produced in onClick.
     */
    public interface OnFileBottomClickListener {
        void onClickView(int which);
    }

    public interface OnPhotoBottomClickListener {
        void onClickView(int which);
    }

    public interface OnShareBottomClickListener {
        void onClickView(int which);
    }

    public interface OnTransferBottomClickListener {
        void onClickView(int which);
    }


    public interface OnRecycleBottomClickListener {
        void onClickView(int which);
    }

    public interface OnLocalFileClickListener {
        void onClickView(int which);
    }

    /**
     * Screens the bar can serve; getPresent converts an integer position into one of them.
     */
    public enum PresentFragmentEnum {
        FILE,
        PHOTO,
        SHARE,
        TRANSFER,
        RECYCLE,
        LOCAL_FILE,
        OTHER;

        /**
         * Maps 0, 1, 3, 4, 5 and 6 to FILE, PHOTO, SHARE, TRANSFER, RECYCLE and LOCAL_FILE; every
         * other value, including 2 and negatives, yields OTHER. For example, getPresent(2) returns
         * OTHER, whose buttons dispatch to no listener.
         */
        public static PresentFragmentEnum getPresent(int which) {
            PresentFragmentEnum presentFragmentEnum;
            switch (which) {
                case 0:
                    presentFragmentEnum = FILE;
                    break;
                case 1:
                    presentFragmentEnum = PHOTO;
                    break;
                case 3:
                    presentFragmentEnum = SHARE;
                    break;
                case 4:
                    presentFragmentEnum = TRANSFER;
                    break;
                case 5:
                    presentFragmentEnum = RECYCLE;
                    break;
                case 6:
                    presentFragmentEnum = LOCAL_FILE;
                    break;
                default:
                    presentFragmentEnum = OTHER;
                    break;
            }
            return presentFragmentEnum;
        }
    }
}
