/*
 * Shows the payment outcome that UIShow.showWeChatPayThird passes in as "PayCode". getPayCode sets
 * the title and the hasResult flag, and getPayResult reads that flag, so the two must run in that
 * order. Only code 0 counts as a result; it creates a PollingTask whose onPoll shows the progress
 * view. Any other code hides the whole CustomFrameLayout.
 */
package com.nordenix.intergration.module.drawer.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.util.PollingTask;

public class ActivityWeChatPayThird extends BaseActivity {
    private TextView title, info;
    private CustomFrameLayout customFrameLayout;
    private boolean hasResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_test_three);
        initWeChatPayThird();
    }

    private void initWeChatPayThird() {
        initBasicView();
        initCustom();
        initClick();
        getPayCode();
        getPayResult();
    }

    private void initBasicView() {
        initToolBar("支付结果");
        title = (TextView) findViewById(R.id.we_chat_info_three_title);
        info = (TextView) findViewById(R.id.we_chat_info_three_info);
    }

    private void initCustom() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.we_chat_custom_three);
        customFrameLayout.setList(new int[]{
                R.id.we_chat_info_three_info,
                R.id.we_chat_progress
        });
    }

    private void initClick() {
        Button buttonBackList = (Button) findViewById(R.id.we_chat_back_to_list);
        Button buttonBackMain = (Button) findViewById(R.id.we_chat_back_to_main);
        buttonBackList.setText("返回商品列表");
        buttonBackMain.setText("返回首页");
        buttonBackList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        buttonBackMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void getPayCode() {
        // A missing extra defaults to -2, so it reads as a user cancel. Codes other than 0, -1 and
        // -2 leave the title unchanged and hasResult false.
        int code = getIntent().getIntExtra("PayCode", -2);
        hasResult = false;
        switch (code) {
            case 0:
                title.setText("支付成功");
                hasResult = true;
                break;
            case -1:
                title.setText("支付出现异常");
                break;
            case -2:
                title.setText("用户取消支付");
                break;
        }

    }

    private void getPayResult() {
        // Any code other than 0 hides the frame, so neither the info view nor the progress view
        // shows.
        if (!hasResult) {
            customFrameLayout.setVisibility(View.GONE);
        } else {
            // The PollingTask is built with 2000 and is not kept in any field of this activity.
            new PollingTask(2000) {
                @Override
                public void onPoll() {
                    showLoading();
                }
            };
        }
    }

    private void showLoading() {
        customFrameLayout.showForeground(R.id.we_chat_progress);
    }

    private void showInfoView(String msg) {
        customFrameLayout.showForeground(R.id.we_chat_info_three_info);
        info.setText(msg);
    }
}
