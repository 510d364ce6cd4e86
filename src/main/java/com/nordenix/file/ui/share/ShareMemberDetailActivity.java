/*
 * Shows one share member's nickname and phone number, both read from the serializable "user" extra
 * of the launching intent.
 */
package com.nordenix.file.ui.share;

import android.os.Bundle;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.UserList;

public class ShareMemberDetailActivity extends BaseActivity {
    
    private TextView nameView;
    
    private TextView phoneView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fl_share_member_detail_activity);
        initToolBar("用户信息");
        nameView = (TextView) findViewById(R.id.tv_name);
        phoneView = (TextView) findViewById(R.id.tv_number);
        // The caller must put a UserList.User under the key "user". Otherwise the cast fails, or
        // the next line dereferences null.
        UserList.User user = (UserList.User) getIntent().getSerializableExtra("user");
        nameView.setText(user.getNickname());
        phoneView.setText(user.getPhone().toString());
    }
}
