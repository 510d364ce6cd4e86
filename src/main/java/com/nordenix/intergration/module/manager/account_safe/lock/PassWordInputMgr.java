/*
 * Runs a four-cell password entry panel. The four PassWordInput cells from the layout share one
 * listener. Each typed character moves focus to the first empty cell, and once the joined values
 * reach the cell count, the completion callback receives the password and all cells are cleared
 * with focus back on the first. A delete clears the last filled cell and focuses it, and tapping
 * the panel toggles the soft keyboard.
 */
package com.nordenix.intergration.module.manager.account_safe.lock;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nordenix.PanelView;
import com.nordenix.R;

import java.util.ArrayList;

/**
 * 输入密码整体流程管理类
 */

public class PassWordInputMgr extends PanelView implements View.OnClickListener {
    private OnPassWordEvent onPassWordEvent;
    /**
     * The order of this list is the character order of the password and the order in which focus
     * moves.
     */
    private ArrayList<PassWordInput> passwordInputList = new ArrayList<>();

    public PassWordInputMgr(Context context) {
        super(context);
        //布局
        setContentView(R.layout.mgr_password_input_mgr);
        getContentView().setOnClickListener(this);

        //初始化每个内容框对象
        passwordInputList.add((PassWordInput) findViewById(R.id.password_1));
        passwordInputList.add((PassWordInput) findViewById(R.id.password_2));
        passwordInputList.add((PassWordInput) findViewById(R.id.password_3));
        passwordInputList.add((PassWordInput) findViewById(R.id.password_4));
        for (int i = 0; i < passwordInputList.size(); i++) {
            // onInputChangeEvent is an instance field whose initializer runs before this
            // constructor body, so it is already non-null here.
            passwordInputList.get(i).setOnInputChangeEvent(onInputChangeEvent);
        }
        // Focuses the first empty cell, which on a fresh panel is the first cell.
        inputSwitchFocus();
    }

    /* 各输入框共用的输入回调 */
    PassWordInput.OnInputChangeEvent onInputChangeEvent = new PassWordInput.OnInputChangeEvent() {
        @Override
        public void editTextInput() {
            inputSwitchFocus();
            String password = getPassword();
            // Entry is complete when the joined text has one character per cell, 4 here; for
            // example, after the fourth digit "1234" has length 4.
            if (password.length() == passwordInputList.size()) {
                if (onPassWordEvent!=null){
                    onPassWordEvent.inputComplete(password);
                }
                // The cells are cleared after the callback, even when no listener is set, so a
                // rejected entry can be retried at once.
                clear();
            }
        }

        @Override
        public void editTextDel() {
            delSwitchFocus();
        }
    };

    /* 输入框自动跳转焦点 */
    private void inputSwitchFocus() {
        for (int i = 0; i < passwordInputList.size(); i++) {
            PassWordInput passwordInput = passwordInputList.get(i);
            if (!passwordInput.isInput()) {
                passwordInput.requestFocusByEditText();
                break;
            }
        }
    }

    /* 删除自动跳转焦点 */
    private void delSwitchFocus() {
        // The scan runs from the end, so with cells "1", "2", "", "" it empties the second cell
        // and focuses it.
        for (int i = passwordInputList.size() - 1; i >= 0; i--) {
            PassWordInput passwordInput = passwordInputList.get(i);
            if (passwordInput.isInput()) {
                passwordInput.initEditText();
                passwordInput.requestFocusByEditText();
                break;
            }
        }
    }

    /* 获取输入密码 */
    public String getPassword() {
        // Empty cells add nothing, so the result's length equals the number of filled cells.
        String password = "";
        for (PassWordInput passwordInput : passwordInputList) {
            password += passwordInput.getValue();
        }
        return password;
    }

    /* 点击容器弹起键盘 */
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when it is hidden and hides it when it is shown.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 密码输入完成事件，回调
     */
    public interface OnPassWordEvent {
        void inputComplete(String password);
    }

    public void setOnPassWordEvent(OnPassWordEvent onPassWordEvent) {
        this.onPassWordEvent = onPassWordEvent;
    }

    /**
     * 清除所有输入
     */
    public void clear() {
        for (int i = 0; i <passwordInputList.size() ; i++) {
            PassWordInput passwordInput = passwordInputList.get(i);
            if(passwordInput.isInput()){
                passwordInput.initEditText();
            }
        }
        // Focus returns to the first cell so the next entry starts there.
        passwordInputList.get(0).requestFocusByEditText();
    }
}
