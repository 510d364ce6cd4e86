/*
 * Shows the order screen. It sets the toolbar title and a prompt, puts the info panel up front in
 * the CustomFrameLayout, and makes the button open the second pay screen through UIShow.
 */
package com.nordenix.intergration.module.drawer.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ui.CustomFrameLayout;

public class ActivityWeChatPayFirst extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_test);
        initWeChatPayFirst();
    }

    private void initWeChatPayFirst() {
        initBasicData();
        initCustom();
        initClick();
    }

    private void initBasicData() {
        initToolBar("下单");
        TextView info = (TextView) findViewById(R.id.we_chat_info);
        info.setText("点击按钮生成订单");
    }

    private void initCustom() {
        CustomFrameLayout cfl = (CustomFrameLayout) findViewById(R.id.we_chat_custom);
        // Both child ids are registered, but this screen only ever brings the info panel forward
        // and never switches to the loading view.
        cfl.setList(new int[]{
                R.id.we_chat_info_ll,
                R.id.we_chat_loading
        });
        cfl.showForeground(R.id.we_chat_info_ll);
    }

    private void initClick() {
        Button btn = (Button) findViewById(R.id.we_chat_button);
        btn.setText("生成订单");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No order data is passed on, because the second screen requests its own orders
                // when it is created.
                UIShow.showWeChatPaySecond(ActivityWeChatPayFirst.this);
            }
        });
    }

}
