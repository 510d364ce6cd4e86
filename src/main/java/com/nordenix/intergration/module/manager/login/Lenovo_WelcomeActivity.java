/*
 * A welcome screen that signs the user in in two stages: first through b_2.a, whose c_2 callback
 * delivers a result flag and a cookie string, and then against the app's server. onCreate sets the
 * login manager's mode flag and wires the button to SDKLogin. A successful result with a non-empty
 * cookie goes to requestLogin_lenovo, while an empty cookie triggers a second b_2.a call in
 * getLenovoLoginTK. requestLogin_lenovo sends the token to loginLenovo and opens either the main
 * screen or storage activation. Error 90007 opens a dialog that can request a detach code and move
 * to the unbinding screen; other failures end in reLoggedIn's generic dialog.
 */
package com.nordenix.intergration.module.manager.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;
import com.lenovo.lsf.lenovoid.b_2;
import com.lenovo.lsf.lenovoid.c_2;

public class Lenovo_WelcomeActivity extends BaseActivity {
    private TextView welcomeTextView;
    private Button loginBtn;

    private boolean mDoubleClickExit = true;
    /**
     * Time of the last back press that opened the exit window, in milliseconds. It starts at 0, so
     * the first press never exits.
     */
    private long firstExitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenovo_welcome);
        welcomeTextView = (TextView) findViewById(R.id.tv_welcome_title);
        welcomeTextView.setText(String.format(getResources().getString(R.string.lenovo_welcome_to_use), getResources().getString(R.string.app_name)));
        loginBtn = (Button) findViewById(R.id.btn_lenovo_login);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKLogin();
            }
        });
        ModuleMgr.getLoginMgr().setLenovoMode(true);
    }

    //leneovo account login
    private void SDKLogin() {
        // b_2.c is called before each sign-in started from the button. The cancel button of the
        // 90007 dialog calls it as well.
        b_2.c(this);
        c_2 loginCallback = new c_2() {
            @Override
            public void a(boolean result, String cookie) {
                // On success, a non-empty cookie is used directly as the server login token.
                if (result) {
                    if (!TextUtils.isEmpty(cookie)) {
                        requestLogin_lenovo(cookie);
                        //认证服务器登录流程
                    } else {
                        getLenovoLoginTK();
                    }
                } else {
                    // failures other than USS-C0001 show the error dialog
                    if (!cookie.equals("USS-C0001")) {
                        reLoggedIn();
                    }
                }
            }
        };
        Bundle options = new Bundle();
        // getLenovoLoginTK passes this same option and package string, so both b_2.a calls are
        // configured identically.
        options.putBoolean("auto_onekey_login", true);
        b_2.a(this, "com.nordenix.yh_storage", loginCallback, true, options);
    }

    private void requestLogin_lenovo(final String token) {
        LoadingDialog.showLoading(this);
        ModuleMgr.getLoginMgr().loginLenovo(token, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    LoadingDialog.dismiss();
                    // With a current cluster set after login, the user goes to the main screen;
                    // with none, the storage activation flow opens.
                    if (AppConfig.currentCluster != null) {
                        UIShowManager.showMainAndClear(Lenovo_WelcomeActivity.this);
                    } else {
                        UIShowManager.showActivateStorageBoot(Lenovo_WelcomeActivity.this);
                    }
                } else {
                    // Only code 90007 gets the two-button dialog, which is marked non-cancelable
                    // before show4.
                    if (http.getException().getCode() == 90007) {
                        LoadingDialog.dismiss();
                        CommonAlertDialog dialog = new CommonAlertDialog(Lenovo_WelcomeActivity.this, http.getException().getMsg());
                        dialog.addButton(getResources().getString(R.string.all_cancel),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        b_2.c(Lenovo_WelcomeActivity.this);

                                    }
                                });
                        dialog.addButton(getResources().getString(R.string.all_doit),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        LoadingDialog.showLoading(Lenovo_WelcomeActivity.this);
                                        // b_2.b supplies the uid, and an empty result ends with
                                        // the generic failure message without sending any request.
                                        // The detach code is requested with an empty second
                                        // argument. On success, both the uid and the original
                                        // token are handed to the unbinding screen.
                                        final String uid = b_2.b(Lenovo_WelcomeActivity.this);
                                        if (!TextUtils.isEmpty(uid)) {
                                            ModuleMgr.getLoginMgr().sendDetachCode(uid, "", new IRequestHttpCallBack() {
                                                @Override
                                                public void callBack(ResponseHttp http) {
                                                    if (http.isOk()) {
                                                        LoadingDialog.dismiss();
                                                        UIShowManager.showReleaseDeviceBind_lenovo(Lenovo_WelcomeActivity.this, uid, token);
                                                    } else {
                                                        LoadingDialog.showMessage(http.getException().getMsg());
                                                    }
                                                }
                                            });
                                        } else {
                                            LoadingDialog.showMessage(getResources().getString(R.string.all_operationFailed));
                                        }
                                    }
                                });
                        dialog.setCancelable(false);
                        dialog.show4();
                    } else {

                        // Every other error code first shows the server message and then, through
                        // the callback, the generic failure dialog from reLoggedIn.
                        LoadingDialog.showWithMessageThenCallback(Lenovo_WelcomeActivity.this, http.getException().getMsg(), new DelayUtil.SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                reLoggedIn();
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * Shows a single-button generic failure dialog. It is used for failed b_2.a results and for
     * server errors other than 90007.
     */
    private void reLoggedIn() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, getResources().getString(R.string.all_operationFailed));
        dialog.addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat));
        dialog.show4();
    }

    /**
     * Unlike SDKLogin, a successful result here goes straight to requestLogin_lenovo without
     * checking the cookie, and any failure shows the generic dialog.
     */
    private void getLenovoLoginTK() {
        c_2 loginCallback = new c_2() {
            @Override
            public void a(boolean result, String cookie) {
                if (result) {
                    requestLogin_lenovo(cookie);
                    //认证服务器登录流程
                } else {
                    reLoggedIn();
                }
            }
        };
        Bundle loptions = new Bundle();
        loptions.putBoolean("auto_onekey_login", true);
        b_2.a(this, "com.nordenix.yh_storage", loginCallback, true, loptions);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Repeat events are ignored, so holding the key down counts once. For example, presses at
        // t and t+1500 ms exit, while presses at t and t+2500 ms only restart the window and show
        // the quit toast again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            long secondTime = System.currentTimeMillis();
            if (mDoubleClickExit && (secondTime - firstExitTime) < 2000) {
                setInOutAnimation(R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration, R.anim.no_zero_duration);
                back();
                // back() runs with zero-duration animations first, then System.exit ends the
                // process. killProcess is tried only if exit throws, and the key is consumed
                // either way.
                try {
                    System.exit(0);
                } catch (Exception e) {
                    try {
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } catch (Exception e1) {
                    }
                }
                return true;
            } else {
                firstExitTime = secondTime;
                ToastUtil.show(getResources().getString(R.string.app_quit));
                mDoubleClickExit = true;
                return true;
            }
        }
        return false;
    }

}
