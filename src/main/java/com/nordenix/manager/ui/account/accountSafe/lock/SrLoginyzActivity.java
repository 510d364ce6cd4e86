/*
 * Verifies the account password, then does one of three things chosen by the intent type: "launch"
 * opens the main screen, "closePwd" turns the password lock off on the server and in the session,
 * and "oldPwd" moves on to entering a new password. The send button is enabled once the field
 * holds at least six characters. Clicking it sends the typed text for checking. The eye icon and
 * the layout around it toggle whether the password is shown, through a LoginUtil helper.
 */
package com.nordenix.manager.ui.account.accountSafe.lock;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordenix.AccountManager2;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.library.utils.MMToast;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.manager.ui.UIShowManager;
import com.nordenix.intergration.module.manager.login.LoginUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;

/**
 * 验证密码
 * startType: launch(启动锁屏)  closePwd(关闭密码)  oldPwd(修改密码)
 *
 */
public class SrLoginyzActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    EditText passwordEdit;
    Button sendButton;
    String password;
    TextView forgetView;
    ImageView eyeIcon;
    /**
     * Anonymous LoginUtil with an empty format check; this screen uses it only for the eye toggle
     * in onClick.
     */
    private LoginUtil loginUtil = new LoginUtil(this) {
        @Override
        public void checkInputFormatCorrect() {

        }
    };
    private LinearLayout imgLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mrg_account_lock_srloginyz);
        setBackView(R.id.iv_arrow_left);
        setToolbarBackgroundRes(R.color.white);
        initViews();
    }

    public void initViews() {
        passwordEdit = (EditText) findViewById(R.id.et_password);
        password = passwordEdit.getText().toString();
        forgetView = (TextView) findViewById(R.id.tv_forget);
        imgLayout = (LinearLayout) findViewById(R.id.ll_img);
        sendButton = (Button) findViewById(R.id.bt_send);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);

        // The activity watches the field itself, so onTextChanged can enable or disable the send
        // button on every edit.
        passwordEdit.addTextChangedListener(this);
        eyeIcon.setOnClickListener(this);
        imgLayout.setOnClickListener(this);
        eyeIcon.setImageResource(R.mipmap.mgr_login_eye_icon);
        forgetView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowManager.startFindPwd(SrLoginyzActivity.this);
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Six characters is the lower bound: with "abcde" the button stays disabled, and a sixth
        // character enables it and attaches the click handler. Deleting back to five disables it
        // again.
        if (s.length() >= 6) {
            sendButton.setEnabled(true);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadingDialog.showLoading(SrLoginyzActivity.this);
                    // The text is read at click time, so whatever the field holds when the button
                    // is pressed is what gets verified.
                    ModuleMgr.getUserMgr().checkPwd(passwordEdit.getText().toString(), new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp http) {
                            if (http.isOk()) {
                                MMToast.showShort("密码正确");
                                // The intent type selects the next step. A type other than the
                                // three handled here shows the toast and dismisses the dialog, but
                                // the user stays on this screen.
                                if (getIntent().getType().equals("launch")){
                                    UIShowManager.startMainActivity(SrLoginyzActivity.this);
                                }else if (getIntent().getType().equals("closePwd")){
                                    // A correct password alone does not remove the lock; a second
                                    // request clears it on the server for the current account.
                                    ModuleMgr.getUserMgr().setLock(AccountManager2.getAppLockPwd(), false, new IRequestHttpCallBack() {
                                        @Override
                                        public void callBack(ResponseHttp http) {
                                            if (http.isOk()) {
                                                LoadingDialog.showWithMessage(SrLoginyzActivity.this, "已解除密码");
                                                // The session flag and the mgr_userInfo_change
                                                // broadcast change only after the server accepts the
                                                // request, so observers of that event hear of it
                                                // only once the lock is really off.
                                                AccountManager2.setAppLockOnOff(false);
                                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(), (Msg) null);

                                                hideSoftInput();
                                                finish();

                                            } else {
                                                LoadingDialog.showWithMessage(SrLoginyzActivity.this, "请求失败");
                                            }
                                            LoadingDialog.dismiss();
                                        }
                                    });
                                }else if (getIntent().getType().equals("oldPwd")){
                                    MMToast.showShort("密码正确");
                                    hideSoftInput();
                                    finish();
                                    // This activity finishes before the new-password screen
                                    // starts, so going back from there does not return to this
                                    // check.
                                    UIShowManager.startNewPwd(SrLoginyzActivity.this);
                                }
                            } else {
                                // On failure the server's error message is shown and the user
                                // stays here to try again.
                                MMToast.showShort(http.getException().getMsg());
                            }
                            LoadingDialog.dismiss();
                        }
                    });
                }
            });
        } else {
            sendButton.setEnabled(false);
        }

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_img:
            // A tap on either the eye icon or the layout around it toggles visibility the same
            // way.
            case R.id.iv_eye:
                loginUtil.toggle(imgLayout, eyeIcon, new EditText[]{passwordEdit});
        }
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }
}
