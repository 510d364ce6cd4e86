/*
 * Shows an edit box pre-filled with the "Account" extra, with the cursor placed at its end, and a
 * button. When tapped, the button reacts only if the box is empty, and then shows a toast.
 */
package com.nordenix.intergration.module.manager.account_safe.change_password;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;

public class ActivityChangePassFirst extends BaseActivity{
    private String account;//传入的账号
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_change_pass_first);
        account=getIntent().getStringExtra("Account");
        initPassChange();
    }

    private void initPassChange(){
        passEditView();
        passButtonView();
    }

    private void passEditView(){
        editText= (EditText) findViewById(R.id.v2_change_pass_edit);
        editText.setText(account);
        // A null account leaves the box empty, so the cursor goes to position 0 instead of calling
        // length() on null.
        editText.setSelection(account==null?0:account.length());
    }

    private void passButtonView(){
        findViewById(R.id.v2_change_pass_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-empty input produces no action on tap.
                if(editText.getText().toString().equals("")){
                    ToastUtil.show("");
                }
            }
        });
    }

}
