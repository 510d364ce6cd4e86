/*
 * Shows the top bar for selection mode: a cancel button, a select toggle and a text reporting the
 * selection count. Construction inflates the layout, wires cancel and shows the no-selection text.
 * The owner registers an OnTopTabClickListener, switches the select button between select-all and
 * deselect-all with setSelectClick and setCancelClick, and updates the count with setInfoNumber.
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
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;

public class FunctionTopTab extends RelativeLayout {
    private TextView topSelect;
    private TextView topCancel;
    private TextView topInfo;
    private Animation animationIn;
    private Animation animationOut;

    /**
     * Single callback target for all three actions; it is read at click time, so it may be set
     * after construction.
     */
    private OnTopTabClickListener topTabClickListener;

    public FunctionTopTab(Context context) {
        super(context);
        initFileTopTab();
    }


    public FunctionTopTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFileTopTab();
    }

    public FunctionTopTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFileTopTab();
    }

    /**
     * The cancel wiring and the initial text need the views found after inflation, so they run
     * last.
     */
    private void initFileTopTab() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_file_top_tab, this);
        animationIn = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_in);
        animationOut = AnimationUtils.loadAnimation(getContext(), R.anim.nm_function_tab_out);
        topSelect = (TextView) findViewById(R.id.file_top_select);
        topCancel = (TextView) findViewById(R.id.file_top_cancel);
        topInfo = (TextView) findViewById(R.id.file_top_info);

        setCancelListener();
        setInfoNumber(0);
    }


    /**
     * With no listener set, a cancel press shows an error toast and writes a log line instead of
     * leaving the mode.
     */
    private void setCancelListener() {
        topCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topTabClickListener != null) {
                    topTabClickListener.onCancelMode();
                } else {
                    ToastUtil.show("初始化错误");
                    Logger2.log("初始化错误、 topTabClickListener is null");
                }
            }
        });
    }

    /**
     * A positive count is placed in the text, so 5 gives a label containing 5; zero or less shows
     * the prompt text.
     */
    public void setInfoNumber(int selectCount) {
        if (selectCount > 0) {
            topInfo.setText("已选择" + selectCount + "项");
        } else {
            topInfo.setText("选择文件");
        }
    }

    /**
     * Each call replaces topSelect's click listener, so whichever of setSelectClick or
     * setCancelClick ran last decides whether a press calls onSelectAll or onInvertAll.
     */
    public void setSelectClick() {
        topSelect.setText("全选");
        topSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topTabClickListener.onSelectAll();
            }
        });
    }

    public void setCancelClick() {
        topSelect.setText("取消全选");
        topSelect.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topTabClickListener.onInvertAll();
            }
        });
    }

    public void showFunctionTab() {
        setVisibility(VISIBLE);
        startAnimation(animationIn);
    }


    public void hideFunctionTab() {
        setVisibility(GONE);
        startAnimation(animationOut);
    }


    public void setTopTabClickListener(OnTopTabClickListener topTabClickListener) {
        this.topTabClickListener = topTabClickListener;
    }

    public interface OnTopTabClickListener {
        void onCancelMode();

        void onSelectAll();

        void onInvertAll();
    }
}
