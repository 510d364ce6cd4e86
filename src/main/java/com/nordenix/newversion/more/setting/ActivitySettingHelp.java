/*
 * Builds the online help screen. onCreate inflates the layout, sets the toolbar title and fills a
 * BoxSettingListView with four rows from getItemData. The rows open the new-user guide in a web
 * page, open the website screen, show a contact value taken from the config manager, and open a
 * chat screen. The guide URL is kept in primaryGuide, which is assigned only after the rows are
 * built. This works because the guide row's click handler reads the field when tapped, not when
 * the row is built.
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

public class ActivitySettingHelp extends BaseActivity {

    /**
     * URL handed to the web page for the guide row; null until requestGuideConfig assigns it.
     */
    private String primaryGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_drawer_help);
        // The layout must be set first, because initSettingListView looks up the list view by id
        // inside it.
        initSettingHelp();
    }

    private void initSettingHelp() {
        initToolBar(getResources().getString(R.string.online_help));
        initSettingListView();

    }

    private void initSettingListView() {
        BoxSettingListView listView = (BoxSettingListView) findViewById(R.id.v3_drawer_help_list);
        // The rows are built before the guide URL is loaded, and no row copies primaryGuide at
        // build time, so this order is harmless.
        listView.setList(getItemData());
        requestGuideConfig();
    }

    private void requestGuideConfig() {
        primaryGuide = ModuleMgr.getConfigMgr().guideMgr.getPrimaryGuide();
        Log.i("requestGuideConfig", "primaryGuide: " + primaryGuide);
    }

    /**
     * Returns the rows in display order: guide, website, contact, chat. Only the guide row draws a
     * top line, so it opens the bordered group with 20dp of padding above it.
     */
    private List<BoxSettingListView.ItemData> getItemData() {

        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        BoxSettingListView.ItemData item1 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources().getString(com.nordenix.R.string.setting_onlineHelp_newUserHelp)).
                setTopLine(true).setBottomLine(true).setTopPadding(UIUtil.dp2px(20)).setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // primaryGuide is read at tap time, and by then onCreate has already run
                        // requestGuideConfig.
                        DialogHelper.startCommonWeb(ActivitySettingHelp.this,
                                getResources().getString(com.nordenix.R.string.setting_onlineHelp_newUserHelp),
                                primaryGuide);
                    }
                }).createItemData();

        BoxSettingListView.ItemData item2 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources()
                .getString(com.nordenix.R.string.setting_onlineHelp_officialWebsite)).setInfo("https://www.cloudvendor.example")
                .setInfoColorResId(com.nordenix.R.color.item_text_blue).setTopPadding(UIUtil.dp2px(20))
                .setBottomLinePadding(UIUtil.dp2px(20)).setBottomLine(true).setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIShowMore.showWebsiteActivity(ActivitySettingHelp.this);
                    }
                }).createItemData();

        BoxSettingListView.ItemData item3 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources()
                .getString(com.nordenix.R.string.setting_onlineHelp_wechat))
                .setInfoColorResId(com.nordenix.R.color.item_text_blue)
                .setBottomLinePadding(UIUtil.dp2px(20)).setBottomLine(true)
                .setInfo(ModuleMgr.getConfigMgr().wechat)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).createItemData();

        BoxSettingListView.ItemData item5 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources()
                .getString(com.nordenix.R.string.all_onlineHelp)).setBottomLine(true).
                        setHasArrow(true).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showSobotChat(ActivitySettingHelp.this);
                    }
                }).createItemData();

        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item5);
        return list;
    }
}
