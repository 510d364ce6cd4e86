/*
 * One character cell of the lock entry. It pairs a single-character EditText with an overlay image
 * that appears once the cell holds a character. Typing and deleting are reported to an
 * OnInputChangeEvent listener, which PassWordInputMgr uses to move focus between cells and to join
 * their values into the password. The layout intercepts all touches, so the inner EditText never
 * receives them directly.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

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

/**
 * 单个密码位的输入框
 */

public class PassWordInput extends RelativeLayout implements View.OnKeyListener {
    private Context context;
    private RelativeLayout item;
    private ImageView one;
    private EditText et_one;
    private OnInputChangeEvent onInputChangeEvent;

    public PassWordInput(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public PassWordInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public PassWordInput(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Because inflate is given this view as the root, the layout is attached to this view and
        // the root is returned, so item is this PassWordInput itself.
        item = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.mgr_password_input, this);
        one = (ImageView) item.findViewById(R.id.one);
        et_one = (EditText) item.findViewById(R.id.et_one);
        et_one.addTextChangedListener(textWatcher);
        et_one.setOnKeyListener(this);
        // The image starts hidden. It is shown only by input() and hidden again by initEditText.
        one.setVisibility(INVISIBLE);
    }

    /**
     * Holds the down time of the last delete press, and is 0 until the first one. It is used to
     * drop deletes that arrive within 100 ms of each other.
     */
    private long delDownKeyTime = 0;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        //删除
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            // A delete counts only if it is the first one or its down time is at least 100 ms
            // after the previous one. For example, presses at 1000 and 1050 keep only the first,
            // while 1000 and 1150 both count. Held-key repeats share the original down time, so
            // their difference is 0 and they are dropped.
            boolean isFirstDown = delDownKeyTime == 0 || event.getDownTime() - delDownKeyTime >= 100;
            delDownKeyTime = event.getDownTime();
            if (!isFirstDown) {
                return false;
            }
            // A filled cell is emptied in place. An empty cell asks the listener to clear the last
            // filled cell, so backspace on an empty focused cell removes the previous character.
            if (isInput()) {
                initEditText();
            } else {
                del();
            }
        }
        // Returning false leaves the key to the EditText's own handling as well.
        return false;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // afterTextChanged also fires when initEditText sets the text to empty; the length
            // check stops that from counting as input.
            if (isInput()) {
                input();
            }
        }
    };

    private void input() {
        one.setVisibility(VISIBLE);
        // A listener must be set before the first character is typed or deleted.
        onInputChangeEvent.editTextInput();
    }

    public void del() {
        onInputChangeEvent.editTextDel();
    }

    public boolean isInput() {
        // True only when the cell holds exactly one character.
        return et_one.getText().toString().length() == 1;
    }

    public String getValue() {
        return et_one.getText().toString();
    }

    public void requestFocusByEditText() {
        et_one.requestFocus();
    }

    public void initEditText() {
        one.setVisibility(INVISIBLE);
        et_one.setText("");
    }

    public void setOnInputChangeEvent(OnInputChangeEvent event) {
        this.onInputChangeEvent = event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch goes to this layout instead of the EditText, so tapping a cell does not
        // focus it; PassWordInputMgr moves the focus.
        return true;
    }

    public interface OnInputChangeEvent {
        /* edittext 输入 */
        void editTextInput();

        /* edittext 删除 */
        void editTextDel();
    }
}
