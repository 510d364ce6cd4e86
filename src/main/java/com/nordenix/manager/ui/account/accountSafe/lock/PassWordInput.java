/*
 * One box of the four-character entry. An EditText takes the key, and a dot image is shown once
 * the box holds a character. The box reports two events to its owner through OnInputChangeEvent:
 * filled, when the text becomes exactly one character, and backspace-on-empty, when delete is
 * pressed on an empty box. Moving focus and clearing neighbouring boxes are left to the owner.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordenix.R;

public class PassWordInput extends RelativeLayout implements View.OnKeyListener {

    private ImageView dotView;
    private EditText editText;
    private RelativeLayout inputRoot;
    private Context context;
    /**
     * Holds the down time of the previous delete press; it is 0 until the first one. It is used to
     * drop repeats that arrive too quickly.
     */
    private long lastDownTime;//用于判断连续按下BackSpace

    public interface OnInputChangeEvent {
        void onInputFilled(); //输入被填充后调用

        void onBackspaceOnEmpty();//输入为空时按下删除键调用(键盘事件)
    }

    private OnInputChangeEvent changeListener;

    public PassWordInput(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public PassWordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public PassWordInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * 初始化views
     */
    private void initViews() {
        inputRoot = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mgr_password_input, this);
        dotView = (ImageView) inputRoot.findViewById(R.id.one);
        editText = (EditText) inputRoot.findViewById(R.id.et_one);
        editText.addTextChangedListener(textWatcher);
        editText.setOnKeyListener(this);//用于监听BackSpace
        dotView.setVisibility(INVISIBLE);
    }

    /**
     * BackSpace被按下事件
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            //两次down间隔小于100毫秒视为频繁
            boolean isFast = lastDownTime != 0 && (event.getDownTime() - lastDownTime) < 240 - 140;
            lastDownTime = event.getDownTime();
            if (!isFast) {//非频繁时: 有内容则清空, 否则通知删除上一个输入
                if (isFilled()) {
                    clearInput();
                } else {
                    notifyBackspaceOnEmpty();
                }
            }
        }
        // Returning false lets the EditText still process the key itself after this handling.
        return false;
    }

    /**
     * 标记组件为被填充
     */
    final void markFilled() {
        dotView.setVisibility(VISIBLE);
        // changeListener must be set before any character arrives, since it is called here without
        // a null check.
        changeListener.onInputFilled();
    }

    public void notifyBackspaceOnEmpty() {
        changeListener.onBackspaceOnEmpty();
    }

    public boolean isFilled() {
        // Exactly one character counts as filled; an empty box, or one holding more than one
        // character, does not.
        return editText.getText().toString().length() == 1;
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public void requestInputFocus() {
        editText.requestFocus();
    }

    public void clearInput() {
        dotView.setVisibility(INVISIBLE);
        // Setting empty text fires afterTextChanged, but isFilled is then false, so no filled
        // event is sent back to the owner.
        editText.setText("");
    }

    public void setOnInputChangeEvent(OnInputChangeEvent changeListener) {
        this.changeListener = changeListener;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (isFilled()) {
                markFilled();
            }

        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch keeps taps from reaching the EditText, so tapping a box does
        // not focus it directly; the owner moves focus through requestInputFocus.
        return true;
    }
}
