/*
 * Combines four PassWordInput boxes into one four-character entry panel. Each box reports back
 * through a shared listener. A filled box moves focus to the first empty one. When all four hold a
 * character, the joined string goes to the OnPassWordEvent listener and the boxes are reset. A
 * backspace on an empty box clears the last filled box. A tap on the panel toggles the soft
 * keyboard.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nordenix.PanelView;
import com.nordenix.R;

import java.util.ArrayList;

public class PassWordInputMgr extends PanelView implements View.OnClickListener {

    public interface OnPassWordEvent {
        void onPasswordComplete(String password);
    }

    OnPassWordEvent passwordListener;

    public PassWordInputMgr(Context context) {
        super(context);
        setContentView(R.layout.mgr_password_input_mgr);
        getContentView().setOnClickListener(this);

        inputs.add((PassWordInput) findViewById(R.id.password_1));
        inputs.add((PassWordInput) findViewById(R.id.password_2));
        inputs.add((PassWordInput) findViewById(R.id.password_3));
        inputs.add((PassWordInput) findViewById(R.id.password_4));
        for (int i = 0; i < inputs.size(); i++) {
            PassWordInput in = inputs.get(i);
            in.setOnInputChangeEvent(inputChangeListener);
        }
        // Focus starts on the first box, since none are filled yet.
        focusFirstEmpty();
    }

    ArrayList<PassWordInput> inputs = new ArrayList<>();

    PassWordInput.OnInputChangeEvent inputChangeListener = new PassWordInput.OnInputChangeEvent() {
        @Override
        public void onInputFilled() {
            focusFirstEmpty();
            String pwd = getPassword();
            // Example: boxes holding "1", "2", "3" and "" join to "123", whose length is 3, not 4,
            // so nothing fires until the fourth box is filled.
            if (pwd.length() == inputs.size()) {
                if (passwordListener != null) {
                    passwordListener.onPasswordComplete(pwd);
                }
                // The reset comes after the listener call, so the listener receives the full value
                // and the boxes are empty again for the next entry, whatever the listener decided.
                resetInputs();
            }
        }

        @Override
        public void onBackspaceOnEmpty() {
            removeLastInput();
        }
    };

    /**
     * 将focus设置到第一个未填充的Input上
     */
    final void focusFirstEmpty() {
        for (int i = 0; i < inputs.size(); i++) {
            PassWordInput in = inputs.get(i);
            if (!in.isFilled()) {
                in.requestInputFocus();
                break;
            }
        }
    }

    final void removeLastInput() {
        // Scanning from the end clears the highest filled box. With boxes one and two filled and
        // focus on three, a backspace clears box two and moves focus there.
        for (int i = inputs.size() - 1; i >= 0; i--) {
            PassWordInput in = inputs.get(i);
            if (in.isFilled()) {
                in.clearInput();
                in.requestInputFocus();
                break;
            }
        }
    }

    public String getPassword() {
        String pwd = "";
        for (PassWordInput in : inputs) {
            pwd += in.getValue();
        }
        return pwd;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);//切换软键盘
    }


    public void setOnPassWordEvent(OnPassWordEvent lisenter) {
        passwordListener = lisenter;
    }

    public void resetInputs() {
        for (int i = 0; i < inputs.size(); i++) {
            PassWordInput in = inputs.get(i);
            if (in.isFilled()) {
                in.clearInput();
            }
        }
        // After a reset, focus always returns to the first box.
        inputs.get(0).requestInputFocus();
    }
}
