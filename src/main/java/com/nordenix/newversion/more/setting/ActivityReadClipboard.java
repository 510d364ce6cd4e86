/*
 * Settings screen with one switch that turns clipboard reading on or off for the current user. The
 * switch starts from a preference stored per uid, which defaults to on. Each tap writes the
 * opposite value, updates the switch, and broadcasts mgr_read_clipboard_change so that listeners
 * elsewhere can react to it.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.CommonAlertDialog;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * 阅读剪贴板
 */
public class ActivityReadClipboard extends BaseActivity {
    private SwitchButton sw_read_clipboard;
    private TextView readTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_read_clipboard);
        initToolBar(getResources().getString(R.string.more_function_title_articleCollection));
        sw_read_clipboard = (SwitchButton) findViewById(R.id.sw_read_clipboard);
        readTextView = (TextView) findViewById(R.id.tv_read_clipboard_message);
        // The product name is filled into the format placeholder of the tip text.
        readTextView.setText(String.format(getResources().getString(R.string.more_articleCollection_tip_middle), AppConfig.getProductName()));
        initData();
        new CommonAlertDialog(this);
    }

    public void initData() {
        // The stored state is applied without animation; with no stored value, the switch starts
        // on.
        sw_read_clipboard.setCheckedImmediately(PreferencesUtil.getBooleanValue(AppConfig.uid, "read_clipboard_on_off", true));
        // This listener returns true for every touch, so the switch's own toggling never runs;
        // state changes only in the finger-up branch below.
        sw_read_clipboard.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The new value is the opposite of the current one. It is written to
                    // preferences before the switch is updated and the change is broadcast, so
                    // listeners read the new value.
                    if (sw_read_clipboard.isChecked()) {
                        PreferencesUtil.setBooleanValue(AppConfig.uid, "read_clipboard_on_off", false);
                        sw_read_clipboard.setChecked(false);
                        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_read_clipboard_change.toString());
                    } else {
                        PreferencesUtil.setBooleanValue(AppConfig.uid, "read_clipboard_on_off", true);
                        sw_read_clipboard.setChecked(true);
                        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_read_clipboard_change.toString());
                    }
                }
                return true;
            }
        });
    }


}
