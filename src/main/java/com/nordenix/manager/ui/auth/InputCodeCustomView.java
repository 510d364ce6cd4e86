/*
 * Six-box verification code entry: an EditText receives the typing and six TextView boxes each
 * mirror one character of its text. Every constructor inflates the layout, looks up the views and
 * then attaches the watcher, in that order, because the watcher needs codeInput. Text longer than
 * six characters is cut to six, and each time exactly six are present the registered
 * InputCodeCustomCallBack receives the code.
 */
package com.nordenix.manager.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.R;

/**
 * 自定义输入验证码的控件，隐藏输入框，完全由TextView表现
 */
public class InputCodeCustomView extends LinearLayout {

    private EditText codeInput;
    private TextView codeDigit1, codeDigit2, codeDigit3, codeDigit4, codeDigit5, codeDigit6;
    /**
     * Null until setCallBack is called; completed codes are ignored until then.
     */
    private InputCodeCustomCallBack callBack;

    public InputCodeCustomView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_code_view, this);
        findViews();
        addInputWatcher();
    }

    public InputCodeCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_code_view, this);
        findViews();
        addInputWatcher();
    }

    public InputCodeCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.custom_input_code_view, this);
        findViews();
        addInputWatcher();
    }

    public void setCallBack(InputCodeCustomCallBack callBack) {
        this.callBack = callBack;
    }

    private void findViews() {
        codeInput = (EditText) findViewById(R.id.edit_input_code);
        codeDigit1 = ((TextView) findViewById(R.id.tv_number_1));
        codeDigit2 = ((TextView) findViewById(R.id.tv_number_2));
        codeDigit3 = ((TextView) findViewById(R.id.tv_number_3));
        codeDigit4 = ((TextView) findViewById(R.id.tv_number_4));
        codeDigit5 = ((TextView) findViewById(R.id.tv_number_5));
        codeDigit6 = ((TextView) findViewById(R.id.tv_number_6));
    }

    /**
     * 聚焦并弹出软键盘
     *
     * @param activity 当前所在的activity
     */
    public void focusAndShowKeyboard(Activity activity) {
        // 设置输入框的焦点并弹出键盘
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        // Asks the window to keep the soft keyboard visible while the field has focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }


    private void addInputWatcher() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String code = codeInput.getText().toString();
                if (code.length() > 6) {
                    // 大于6，则需要截取
                    codeInput.setText(editable.subSequence(0, 6));
                    // Puts the cursor after the sixth character so typing continues at the end.
                    codeInput.setSelection(6);
                    return;
                }
                // Each box shows its character of the text typed so far and every box after it is
                // cleared, so deleting one character blanks the box that held it.
                TextView[] digits = {codeDigit1, codeDigit2, codeDigit3, codeDigit4, codeDigit5, codeDigit6};
                for (int i = 0; i < digits.length; i++) {
                    digits[i].setText(i < code.length() ? code.substring(i, i + 1) : "");
                }
                // Fires on every change that leaves exactly six characters, so deleting a
                // character and retyping it reports the code again.
                if (code.length() == 6 && callBack != null) {
                    callBack.onCodeCompleted(code);
                }
            }
        });
    }

    public interface InputCodeCustomCallBack {
        public void onCodeCompleted(String code);
    }
}
