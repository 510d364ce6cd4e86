/*
 * Displays a fixed-length code as a row of boxes, one TextView per character. A transparent
 * WiseEditText actually receives the typing. The view registers itself as the edit text's
 * TextWatcher, so each change runs refresh. refresh redraws the boxes, calls onClear when the text
 * is empty and calls onFinish when the length equals maxLength. init must run before use because
 * it builds every child; onMeasure sizes the boxes from the available width and onLayout places
 * them in a single row.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.content.Context;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.nordenix.R;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomCodeInputView extends ViewGroup implements TextWatcher {

    private OnInputFinishListener inputFinishListener;
    /**
     * Boxes in display order; box i shows character i of the edit text.
     */
    private List<TextView> tvArray = new ArrayList<>();
    private int maxLength;
    private WiseEditText et;

    private int childWidth;
    private int childHeight;
    private int childMargin;

    public CustomCodeInputView(Context context) {
        super(context);
    }

    public CustomCodeInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCodeInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds all children each time it is called; defaultText must be non-null because its
     * length sets the cursor position.
     */
    public void init(String defaultText, int maxLength) {
        this.maxLength = maxLength;
        this.removeAllViews();
        tvArray.clear();
        for (int i = 0; i < maxLength; i++) {
            TextView tv = new TextView(getContext());
            // Provisional only: onMeasure resets every box's text size from the measured height.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, UIUtil.dp2px(20.0F));
            tv.getPaint().setFakeBoldText(true);
            tv.setBackgroundResource(R.drawable.common_rectangle_white_corner_gray_stroke);
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setGravity(Gravity.CENTER);
            tvArray.add(tv);
            addView(tv);
        }

        // Detaches this watcher from the previous edit text so a replaced one no longer triggers
        // refresh.
        if (et != null) {
            et.removeTextChangedListener(this);
        }
        et = new WiseEditText(getContext());
        et.setText(defaultText);
        et.setSelection(defaultText.length());

        et.setBackgroundResource(R.color.transparent);
        et.addTextChangedListener(this);
        et.setSoftKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On delete key-down with non-empty text, the last character is dropped via
                // setText, which runs afterTextChanged and refresh; empty text returns early.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(et.getText())) {
                        return false;
                    }
                    et.setText(et.getText().subSequence(0, et.getText().length() - 1));
                }
                return false;
            }
        });
        addView(et);
        // refresh runs immediately with the default text, so a defaultText of exactly maxLength
        // characters fires onFinish during init if a listener is already set.
        requestLayout();
        refresh();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Looper.myLooper();
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        // The boxes plus the gaps fill the width: with a width of 700 and 6 boxes, childWidth =
        // 700/7 = 100, childHeight = 120, childMargin = 100/5 = 20, and 6*100 + 5*20 = 700.
        childWidth = wSize / (tvArray.size() + 1);
        childHeight = childWidth * 6 / 5;
        childMargin = childWidth / (tvArray.size() - 1);
        Logger2.debug("measure:" + childHeight + " " + childWidth + "  " + childMargin);
        for (int i = 0; i < tvArray.size(); i++) {
            TextView tv = tvArray.get(i);
            // The size comes from integer division and is read as sp: a height of 120 gives 12.
            tv.setTextSize(childHeight / 10);
            tv.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < tvArray.size(); i++) {
            TextView tv = tvArray.get(i);
            // Each box starts at i*(childWidth+childMargin); in the example above, box 2 starts at
            // 2*100 + 2*20 = 240.
            int left = childWidth * i;
            if (i != 0) {
                //暂不处理第一个和最后一个的间距
                left += childMargin * i;
            }
            tv.layout(left, 0, left + childWidth, childHeight);
            tv.requestLayout();
        }
    }

    /**
     * Focus is requested, focus in touch mode is enabled, focus is requested again, and the soft
     * keyboard is then shown for the edit text.
     */
    public void requestEtFocus() {
        et.requestFocus();
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Logger2.debug("!!~~beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Logger2.debug("!!~~onTextChanged");
    }

    @Override
    public void afterTextChanged(Editable s) {
        refresh();
        // Keeps the cursor at the end so typed characters append and delete trims the tail.
        et.setSelection(et.getText().length());
        Logger2.debug("!!~~afterTextChanged");
    }

    private void refresh() {
        Editable text = et.getText();
        // onClear fires on every refresh of empty text, including an init with an empty default
        // and every clear().
        if (text.length() == 0 && inputFinishListener != null) {
            inputFinishListener.onClear(this);
        }
        for (TextView tv : tvArray) {
            tv.setText("");
        }
        // Fills min(text length, box count) boxes; characters beyond the box count are not shown.
        for (int i = 0; i < (text.length() < tvArray.size() ? text.length() : tvArray.size()); i++) {
            tvArray.get(i).setText(text.charAt(i) + "");
        }
        // Requires an exact length match, so 5 or 7 characters against a maxLength of 6 never call
        // onFinish.
        if (text.length() == maxLength && inputFinishListener != null) {
            inputFinishListener.onFinish(this, text.toString());
        }
    }

    /**
     * Does nothing before init; otherwise setText("") triggers refresh, which calls onClear.
     */
    public void clear() {
        if (et != null) {
            et.setText("");
            for (TextView tv : tvArray) {
                tv.setText("");
            }
        }
    }

    public void setInputFinishListener(OnInputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    /**
     * Callback for the text reaching full length or becoming empty; both receive this view, and
     * onFinish also receives the complete text.
     */
    public interface OnInputFinishListener {
        void onFinish(CustomCodeInputView inputView, String text);

        void onClear(CustomCodeInputView inputView);

    }
}
