/*
 * Top bar for file multi-selection: a toggle that selects or unselects all, a cancel button and a
 * selected-item count, with clicks forwarded to an OnTopTabClickListener. The toggle gets no click
 * action until setSelectClick or setCancelClick is called, and each call swaps its text and
 * action. Cancel checks for a missing listener and shows a toast plus a log entry, while the
 * toggle actions assume the listener is already set. showFunctionTab and hideFunctionTab change
 * visibility and play the enter or exit animation.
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
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.ToastUtil;

public class FileFunctionTopTab extends RelativeLayout {

	private TextView topCancel;
	private TextView topSelect;
	private TextView topInfo;
	private OnTopTabClickListener topTabClickListener;
	private Animation animationIn;
	private Animation animationOut;

	public FileFunctionTopTab(Context context) {
		super(context);
		initFileTopTab();
	}

	public FileFunctionTopTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFileTopTab();
	}

	public FileFunctionTopTab(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initFileTopTab();
	}

	/**
	 * All three constructors run this. Inflating into this view makes the layout's children its
	 * own, so the findViewById calls that follow can find them. The count starts at 0, which shows
	 * the prompt text.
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

	private void setCancelListener() {
		topCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (topTabClickListener != null) {
					topTabClickListener.onCancelMode();
				} else {
					ToastUtil.show("初始化错误");
					Logger2.error("初始化错误、 topTabClickListener is null");
				}
			}
		});
	}

	/**
	 * Zero or a negative number shows the prompt; for example, 3 gives "已选择3项".
	 */
	public void setInfoNumber(int num) {
		if (num > 0) {
			topInfo.setText("已选择" + num + "项");
		} else {
			topInfo.setText("选择文件");
		}
	}

	/**
	 * Each call replaces the toggle's click listener, so only the action set last will run.
	 */
	public void setSelectClick() {
		topSelect.setText("全选");
		topSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Relies on setTopTabClickListener having been called first.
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

	/**
	 * Both animations are loaded once in initFileTopTab and reused on every show or hide.
	 */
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

	/**
	 * onCancelMode is fired by the cancel button, and onSelectAll and onInvertAll by the toggle in
	 * its two states.
	 */
	public interface OnTopTabClickListener {
		void onCancelMode();

		void onSelectAll();

		void onInvertAll();
	}
}
