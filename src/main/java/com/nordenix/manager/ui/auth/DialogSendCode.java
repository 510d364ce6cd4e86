/*
 * Runs a verification-code flow through one shared instance: sendVerificationCode requests a code,
 * then on success stores the returned bean and opens a dialog for entering it. The dialog shows
 * the account the code went to and passes the entered code and that account to the caller's
 * VerificationCodeCallBack on confirm. It also runs a 60-second countdown that enables resending
 * when it ends. The caller checks the code itself and answers through showError or dismissDialog,
 * which act on the dialog most recently built by showCodeDialog.
 */
package com.nordenix.manager.ui.auth;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.SendCodeFindDirPwdBean;
import com.nordenix.manager.common.DialogFactory;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

public class DialogSendCode {

    private TextView errorText;
    private SendCodeFindDirPwdBean sendCodeBean;
    private AlertDialog dialog;
    /**
     * Eager singleton, so dialog, errorText and sendCodeBean are shared by every flow; starting a
     * second flow replaces the first one's dialog reference.
     */
    private static final DialogSendCode instance = new DialogSendCode();

    private DialogSendCode() {

    }

    public void sendVerificationCode(final Activity activity, final VerificationCodeCallBack callBack) {
        // 发送验证码，显示加载的进度条
        LoadingDialog.showLoading(activity);
        ModuleMgr.getUserMgr().sendCodeFindDirPwd(new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                // On failure the loading dialog is not dismissed but given the error message
                // through showWithMessage.
                if (response.isOk()) {
                    LoadingDialog.dismiss();
                    SendCodeFindDirPwdBean bean = (SendCodeFindDirPwdBean) response.getBaseBean();
                    // A null bean dismisses the loading dialog but opens no code dialog, so the
                    // callback is never called.
                    if (bean != null) {
                        instance.sendCodeBean = bean;
                        instance.showCodeDialog(activity, callBack);
                    }
                } else {
                    LoadingDialog.showWithMessage(activity, response.getException().getMsg());
                }
            }
        });
    }

    public static DialogSendCode getInstance() {
        return instance;
    }


    // 显示验证码的dialog
    private void showCodeDialog(final Activity activity, final VerificationCodeCallBack callBack) {
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_check_verification_code_view, null);
        dialog = DialogFactory.createDialog(activity, dialogView);
        final EditText editText = ((EditText) dialog.findViewById(R.id.edit_verification_code));
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        final TextView timeText = ((TextView) dialog.findViewById(R.id.tv_verification_code_time));
        final TextView resendText = ((TextView) dialog.findViewById(R.id.tv_verification_code_resend));
        final TextView accountText = ((TextView) dialog.findViewById(R.id.tv_dialog_account));
        // Kept in a field so showError can reach it, which means showError works only after
        // showCodeDialog has run.
        errorText = (TextView) dialog.findViewById(R.id.tv_check_code_error);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // 隐藏错误提示
                errorText.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 显示从验证码界面获取到的账号
        accountText.setText(String.format(activity.getResources().getString(R.string.login_newDeviceAuthorization_sendTags), sendCodeBean.getAccount()));
        // The account line is formatted even when empty, but it is then hidden.
        if (TextUtils.isEmpty(sendCodeBean.getAccount())) {
            accountText.setVisibility(View.GONE);
        } else {
            accountText.setVisibility(View.VISIBLE);
        }

        dialog.findViewById(R.id.tv_verification_code_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    // Sends the raw text, which may be empty or any length; checking it is left to
                    // the callback.
                    callBack.onVerificationCodeEntered(editText.getText().toString(), sendCodeBean.getAccount());
                }
            }
        });
        // 设置验证码重发倒计时
        final CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String time = String.valueOf(millisUntilFinished / 1000) + "s";
                timeText.setText(time);
                // A tick landing under one second enables resend early; onFinish does the same at
                // the end.
                if (time.equals("0s")) {
                    resendText.setEnabled(true);
                }
            }

            @Override
            public void onFinish() {
                timeText.setText("0s");
                resendText.setEnabled(true);
            }
        };
        // 重发验证码
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 调用重新发送验证码的接口
                ModuleMgr.getUserMgr().sendCodeFindDirPwd(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp http) {
                        if (http.isOk()) {
                            SendCodeFindDirPwdBean bean = (SendCodeFindDirPwdBean) http.getBaseBean();
                            if (bean != null) {
                                // A new bean replaces the stored one, so later confirms report the
                                // refreshed account.
                                sendCodeBean = bean;
                                accountText.setText(String.format(activity.getResources().getString(R.string.login_newDeviceAuthorization_sendTags), sendCodeBean.getAccount()));
                                if (TextUtils.isEmpty(sendCodeBean.getAccount())) {
                                    accountText.setVisibility(View.GONE);
                                } else {
                                    accountText.setVisibility(View.VISIBLE);
                                }
                                resendText.setEnabled(false);
                                // Resend stays disabled until this new 60-second countdown
                                // finishes.
                                timer.start();

                            }
                        } else {
                            ToastUtil.show(http.getException().getMsg());
                        }
                    }
                });

            }
        });
        // The first countdown starts as soon as the dialog is built, before it is shown.
        timer.start();
        // Closing the dialog any way, dismissDialog and the back key included, stops the
        // countdown.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                timer.cancel();
            }
        });
        dialog.show();
    }

    public void dismissDialog() {
        // Does nothing until a dialog has been built.
        if (dialog != null)
            dialog.dismiss();
    }

    public void showError(String msg) {
        // An empty message keeps the previous error text but still makes the error view visible.
        if (!TextUtils.isEmpty(msg)) {
            errorText.setText(msg);
        }
        errorText.setVisibility(View.VISIBLE);
    }

    public interface VerificationCodeCallBack {
        public void onVerificationCodeEntered(String code, String account);
    }
}
