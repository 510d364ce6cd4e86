package com.nordenix.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.ui.CommonAlertDialog;

/**
 * The login-password prompt: a CommonAlertDialog whose content is a message and a password field
 * (R.id.text). Callers read the field through getContentView() when their button is clicked.
 */
public class InputPwdDialog extends CommonAlertDialog {
    private String message;

    public InputPwdDialog(Context context) {
        super(context, R.layout.common_input_pwd_dialog);
    }

    public InputPwdDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public View getContentView() {
        return getCustomView();
    }

    @Override
    public void onCreateViewOk(View rootView) {
        super.onCreateViewOk(rootView);
        ((TextView) getCustomView().findViewById(R.id.message)).setText(message);
    }
}
