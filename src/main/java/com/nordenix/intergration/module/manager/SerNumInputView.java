/*
 * Takes a 20-character serial number in one EditText and shows it across five TextView boxes. Each
 * text change clears the boxes, refills them four characters per box, and tells the listener when
 * the text becomes empty (onClear) or reaches exactly 20 characters (onFinish). requestEtFocus
 * focuses the EditText and shows the soft keyboard.
 */
package com.nordenix.intergration.module.manager;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

import java.util.ArrayList;

public class SerNumInputView extends LinearLayout implements TextWatcher {
    private EditText et;
    /**
     * The boxes are added in on-screen order by init, and afterTextChanged uses their list
     * position as the group index.
     */
    private ArrayList<TextView> tvArray = new ArrayList<>();
    private OnInputFinishListener inputFinishListener;

    public SerNumInputView(Context context) {
        super(context);
        init();
    }

    public SerNumInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SerNumInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置输入完成的监听
     */
    public void setInputFinishListener(OnInputFinishListener inputFinishListener) {
        this.inputFinishListener = inputFinishListener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.mgr_ser_num_input_view, this);
        et = (EditText) findViewById(R.id.et);
        tvArray.add((TextView) findViewById(R.id.et_1));
        tvArray.add((TextView) findViewById(R.id.et_2));
        tvArray.add((TextView) findViewById(R.id.et_3));
        tvArray.add((TextView) findViewById(R.id.et_4));
        tvArray.add((TextView) findViewById(R.id.et_5));
        et.addTextChangedListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Setting the EditText to "" also runs afterTextChanged, so clear() reports onClear to the
     * listener.
     */
    public void clear() {
        et.setText("");
        for (TextView textView : tvArray) {
            textView.setText("");
        }
    }

    /**
     * 请求获取输入焦点
     */
    public void requestEtFocus() {
        // Focus is requested both before and after enabling focus in touch mode, and then the soft
        // keyboard is shown for the field.
        et.requestFocus();
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        ((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(et, 0);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            if (inputFinishListener != null) {
                inputFinishListener.onClear(this);
            }
        }
        // Every change redraws all boxes from the whole text, so deletions and pastes show
        // correctly without tracking which characters changed.
        for (TextView tv : tvArray) {
            tv.setText("");
        }
        // four characters go into each box
        for (int i = 0; i < s.length(); i++) {
            // For example, the character at index 9 goes to box 9 / 4 = 2, the third box. For
            // lengths up to 20, the index stays within 0 to 4.
            int arrayIndex = i / 4;
            tvArray.get(arrayIndex).append(String.valueOf(s.toString().charAt(i)));
        }
        // onFinish fires each time the length becomes exactly 20, including after a deletion and
        // re-entry.
        if (s.length() == 20) {
            if (inputFinishListener != null) {
                inputFinishListener.onFinish(this, s.toString());
            }
        }
    }

    public interface OnInputFinishListener {
        void onFinish(SerNumInputView view, String content);

        void onClear(SerNumInputView view);
    }
}
