/*
 * Builds the online help screen for this variant with four rows: the new-user guide, the website,
 * a social handle and an email address. The guide URL comes from the static
 * UrlConfig.primaryGuideUrl rather than from the guide manager. It is assigned after the rows are
 * built but before any tap can happen. The last two rows have no arrow; a tap copies their value
 * to the system clipboard and confirms with a toast.
 */
package com.nordenix.newversion.more.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.UrlConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class International_SettingHelpActivity extends BaseActivity {

    /**
     * Guide URL for the first row, copied from UrlConfig in requestGuideConfig; null before that
     * call.
     */
    private String primaryGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.international_v3_activity_drawer_help);
        initSettingHelp();
    }

    private void initSettingHelp() {
        initToolBar(getResources().getString(R.string.online_help));
        initSettingListView();

    }

    private void initSettingListView() {
        BoxSettingListView listView = (BoxSettingListView) findViewById(R.id.v3_drawer_help_list);
        listView.setList(getItemData());
        // Runs after setList; the guide row reads primaryGuide only when tapped, so the late
        // assignment is still seen.
        requestGuideConfig();
    }

    private void requestGuideConfig() {
        primaryGuide = UrlConfig.primaryGuideUrl;
        Log.i("requestGuideConfig", "primaryGuide: " + primaryGuide);
    }

    private List<BoxSettingListView.ItemData> getItemData() {

        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        BoxSettingListView.ItemData item1 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources().getString(com.nordenix.R.string.setting_onlineHelp_newUserHelp)).
                setTopLine(true).setBottomLine(true).setTopPadding(UIUtil.dp2px(20)).setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // primaryGuide is read here at tap time, not captured when the row was
                        // built.
                        DialogHelper.startCommonWeb(International_SettingHelpActivity.this,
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
                        UIShowMore.showWebsiteActivity(International_SettingHelpActivity.this);
                    }
                }).createItemData();

        // The title is a literal rather than a string resource, so it is the same in every locale.
        BoxSettingListView.ItemData item3 = new BoxSettingListView.ItemDataBuilder().setTitle("Twitter")
                .setInfoColorResId(com.nordenix.R.color.item_text_blue)
                .setBottomLinePadding(UIUtil.dp2px(20)).setBottomLine(true)
                .setInfo(ModuleMgr.getConfigMgr().twitter)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager myClipboard;
                        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        // getSystemService may return null. In that case nothing is copied and no
                        // toast appears.
                        if (myClipboard != null) {
                            // The clip has no label and holds only the plain handle text.
                            ClipData myClip = ClipData.newPlainText(null, ModuleMgr.getConfigMgr().twitter);
                            myClipboard.setPrimaryClip(myClip);
                            // The toast appears only after setPrimaryClip has been called.
                            ToastUtil.show(getResources().getString(com.nordenix.R.string.file_copy_completeAttention));
                        }
                    }
                }).createItemData();

        BoxSettingListView.ItemData item5 = new BoxSettingListView.ItemDataBuilder().setTitle(getResources()
                .getString(com.nordenix.R.string.all_emailAddress_fullName)).setInfo("global@cloudvendor.example").
                        setInfoColorResId(com.nordenix.R.color.item_text_blue).setBottomLine(true).
                        setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ClipboardManager myClipboard;
                                myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                if (myClipboard != null) {
                                    // Copies the same literal address that the row displays.
                                    ClipData myClip = ClipData.newPlainText(null, "global@cloudvendor.example");
                                    myClipboard.setPrimaryClip(myClip);
                                    ToastUtil.show(getResources().getString(com.nordenix.R.string.file_copy_completeAttention));
                                }
                            }
                        }).createItemData();

        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item5);
        return list;
    }
}
