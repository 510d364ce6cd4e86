/*
 * Builds the help screen for this variant with two rows. The first opens the new-user guide in a
 * web page, using the URL from the guide manager. The second opens the online service screen.
 * primaryGuide is loaded after the rows exist, which works because the guide row reads the field
 * only when tapped, after onCreate has finished.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class Lenovo_SettingHelpActivity extends BaseActivity {

    /**
     * Guide URL from the guide manager; null until requestGuideConfig runs.
     */
    private String primaryGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lenovo_v3_activity_drawer_help);
        initSettingHelp();
    }

    private void initSettingHelp() {
        initToolBar(getResources().getString(R.string.online_help));
        initSettingListView();

    }

    private void initSettingListView() {
        BoxSettingListView listView = (BoxSettingListView) findViewById(R.id.v3_drawer_help_list);
        listView.setList(getItemData());
        // Running after setList is fine, because the field is only read inside the guide row's
        // click handler.
        requestGuideConfig();
    }

    private void requestGuideConfig() {
        primaryGuide = ModuleMgr.getConfigMgr().guideMgr.getPrimaryGuide();
        Log.i("requestGuideConfig", "primaryGuide: " + primaryGuide);
    }

    /**
     * Returns the two rows in display order: guide first, then online help.
     */
    private List<BoxSettingListView.ItemData> getItemData() {

        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        BoxSettingListView.ItemData item1 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources().getString(com.nordenix.R.string.setting_onlineHelp_newUserHelp)).
                setTopLine(true).setBottomLine(true).setTopPadding(UIUtil.dp2px(20)).setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // primaryGuide is read at tap time, so it holds the value assigned during
                        // onCreate.
                        DialogHelper.startCommonWeb(Lenovo_SettingHelpActivity.this,
                                getResources().getString(com.nordenix.R.string.setting_onlineHelp_newUserHelp),
                                primaryGuide);
                    }
                }).createItemData();

        BoxSettingListView.ItemData item5 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources()
                .getString(com.nordenix.R.string.all_onlineHelp)).setBottomLine(true).
                        setHasArrow(true).setTopLine(true).setTopPadding(UIUtil.dp2px(20)).
                        setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showOnlineServiceActivity(Lenovo_SettingHelpActivity.this);
                    }
                }).createItemData();

        list.add(item1);
        list.add(item5);
        return list;
    }
}
