/*
 * Abstract helper for login-related screens that builds their alert dialogs and wires shared input
 * behaviour. Subclasses supply checkInputFormatCorrect, which one shared TextWatcher calls
 * whenever text changes in any EditText passed to setCheckEditText. Password visibility is tracked
 * by a single flag per instance, so every field toggled through the same instance switches
 * together. Dialogs without a context parameter use the context given to the constructor.
 */
package com.nordenix.intergration.module.manager.login;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.nordenix.R;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.ui.CommonAlertDialog;

public abstract class LoginUtil {

    private Context context;
    /**
     * True while passwords are masked. The flag starts masked to match fields that begin as
     * password input.
     */
    private boolean passWordIsHidden = true;

    public LoginUtil(Context context) {
        this.context = context;
    }

    /**
     * Confirming opens the login screen for the given account. This method and emailExistDialog
     * behave the same and use the passed context, not the stored one.
     */
    public void phoneExistDialog(final Context context, final String account) {
        CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.register_alreadyRegistered_title));
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        dialog.addButton(context.getResources().getString(R.string.register_alreadyRegistered_confirmButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showLogin(context, account);
            }
        });
        dialog.show4();
    }


    public void emailExistDialog(final Context contetx, final String account) {
        CommonAlertDialog dialog = new CommonAlertDialog(contetx, contetx.getResources().getString(R.string.register_alreadyRegistered_title));
        dialog.addButtonNoListener(contetx.getResources().getString(R.string.all_cancel));
        dialog.addButton(contetx.getResources().getString(R.string.register_alreadyRegistered_confirmButton), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowManager.showLogin(contetx, account);
            }
        });
        dialog.show4();
    }

    /**
     * The message text is a literal in the code rather than a string resource, and the dialog has
     * a single dismiss button.
     */
    public void sendLimitsDialog(Context context) {
        CommonAlertDialog dialog = new CommonAlertDialog(context, "验证码发送次数过多今天已经禁止发送");
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_makesure));
        dialog.show4();
    }

    public void codeErrorDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(context, "验证码不正确，请重新输入");
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_makesure));
        dialog.show4();
    }

    /**
     * The confirm button finishes the screen by casting the stored context to FragmentActivity. A
     * context of any other type would throw ClassCastException on that click.
     */
    public void exitDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources()
                .getString(R.string.code_time_out_is_out_this_view));
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_wait));
        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FragmentActivity) context).finish();
            }
        });
        dialog.show4();
    }

    public void wrongInputDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.account_or_password_fail));
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_makesure));
        dialog.show4();
    }

    public void showPwdErrorDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(context, "密码格式为6-18位的英文字母、数字、字符（不能为纯数字）");
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat));
        dialog.show4();
    }

    /**
     * Called on every text change in a registered field, typically to recompute whether a submit
     * button is enabled.
     */
    public abstract void checkInputFormatCorrect();

    //当所有输入内容变化的时候，调用一次，来检查提交按钮的可点击性
    private TextWatcher textWatcher = new TextWatcher() {

        // Only onTextChanged acts; the other two callbacks are empty.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            checkInputFormatCorrect();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Every field shares the same watcher instance, so an edit in any one of them triggers a full
     * recheck of all input.
     */
    public void setCheckEditText(EditText editText) {
        editText.addTextChangedListener(textWatcher);
    }

    public void registerSwitchEysBut(final View toggleView, final ImageView eyeIcon, final EditText editText) {
        // Wraps the single field in a one-element array and reuses the array overload.
        registerSwitchEysBut(toggleView, eyeIcon, new EditText[]{editText});
    }

    public void registerSwitchEysBut(final View toggleView, final ImageView eyeIcon, final EditText[] editText) {
        toggleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(toggleView, eyeIcon, editText);
            }
        });
    }

    /**
     * When the fields are masked, this shows plain text with the open-eye icon; otherwise it
     * restores PasswordTransformationMethod and the closed icon. After swapping the display
     * method, it moves the cursor to the end of the text when that text is a Spannable.
     */
    public void toggle(final View toggleView, final ImageView eyeIcon, final EditText[] editText) {
        if (passWordIsHidden)
            eyeIcon.setImageResource(R.mipmap.mgr_app_common_eye_look);
        else
            eyeIcon.setImageResource(R.mipmap.mgr_login_eye_icon);
        for (EditText oneEditText : editText) {
            if (passWordIsHidden)
                oneEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            else
                oneEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            oneEditText.postInvalidate();
            CharSequence text = oneEditText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
        }
        // The flag flips once per call, after the loop, so all fields in the array change state
        // together and the next tap reverses them.
        passWordIsHidden = !passWordIsHidden;
    }

}
