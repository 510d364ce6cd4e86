/*
 * Shows a screen with two read-only rows, a thumbnail count and a waiting-data count, both passed
 * in by the caller as string intent extras. onCreate reads the extras into fields before it builds
 * the list, because getItemData reads those fields when it creates the rows. Each row's icon opens
 * a help web page for that row.
 */
package com.nordenix.newversion.more.boxmgr;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.UrlConfig;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityBoxOtherState extends BaseActivity {


    /**
     * Text for the thumbnail row's info. It is null when the launching intent has no "imageCount"
     * extra, since getStringExtra returns null for a missing key.
     */
    private String imageCount;
    private String dataCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_box_other_state);
        imageCount = getIntent().getStringExtra("imageCount");
        dataCount = getIntent().getStringExtra("dataCount");
        initToolBar(getResources().getString(R.string.more_deviceManage_otherStatus));
        initSettingListView();
    }

    /**
     * Hands the whole row list to the list view in one call, so the rows appear in the order
     * getItemData adds them.
     */
    private void initSettingListView() {
        BoxSettingListView settingListView = (BoxSettingListView) findViewById(R.id.v3_drawer_help_list);
        settingListView.setList(getItemData());
    }


    private List<BoxSettingListView.ItemData> getItemData() {
        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        // Only the first row gets a 20dp top padding and a 20dp inset on its bottom line, each
        // converted to pixels by UIUtil.dp2px. The second row draws its bottom line without
        // either.
        BoxSettingListView.ItemData thumbnail = new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_deviceManage_otherStatus_thumbnail))
                .setInfo(imageCount)
                .setIconResId(R.mipmap.v2_ic_setting_help_42px)
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setBottomLine(true)
                .setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the thumbnail help page and reuses the row title as the page
                        // title.
                        DialogHelper.startCommonWeb(ActivityBoxOtherState.this,
                                getResources().getString(R.string.more_deviceManage_otherStatus_thumbnail),
                                UrlConfig.thumbUrl);
                    }
                })
                .createItemData();

        BoxSettingListView.ItemData data = new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_deviceManage_otherStatus_waitData))
                .setInfo(dataCount)
                .setIconResId(R.mipmap.v2_ic_setting_help_42px)
                .setBottomLine(true)
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.startCommonWeb(ActivityBoxOtherState.this,
                                getResources().getString(R.string.more_deviceManage_otherStatus_waitData),
                                UrlConfig.waitSpreadUrl);
                    }
                })
                .createItemData();

        list.add(thumbnail);
        list.add(data);

        return list;
    }

}
