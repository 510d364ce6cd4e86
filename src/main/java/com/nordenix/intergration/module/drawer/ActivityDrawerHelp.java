/*
 * Shows the help-center screen as a BoxSettingListView of three rows built with ItemDataBuilder.
 * The first two rows open the help-center info list, each with its own numeric code and title, and
 * the third opens a support page in the app's common web screen.
 */
package com.nordenix.intergration.module.drawer;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityDrawerHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_drawer_help);
        initDrawerHelp();
    }

    private void initDrawerHelp() {
        initToolBar("帮助中心");
        initSettingListView();
    }

    /**
     * The list view draws whatever getItemData returns; the order of the returned items is the
     * display order.
     */
    private void initSettingListView() {
        BoxSettingListView settingListView = (BoxSettingListView) findViewById(R.id.v2_drawer_help_list);
        settingListView.setList(getItemData());
    }

    /**
     * Each builder call sets one row's title, divider lines, padding, arrow and click action. The
     * top padding on the first and third rows splits the screen into two visual groups: the first
     * two rows, then the third.
     */
    private List<BoxSettingListView.ItemData> getItemData() {
        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("软件说明书")
                .setTopLine(true)
                .setBottomLine(true)
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes this activity as context along with the list code and the title
                        // shown on the next screen.
                        UIShowManager.showHelpCenterInfoList(ActivityDrawerHelp.this, 2, "软件说明书");
                    }
                }).createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("常见问题")
                .setBottomLine(true)
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIShowManager.showHelpCenterInfoList(ActivityDrawerHelp.this, 1, "常见问题");
                    }
                }).createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle("寻求帮助")
                .setTopLine(true)
                .setBottomLine(true)
                .setHasArrow(true)
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the common web screen titled with the row's text at a fixed
                        // support address.
                        DialogHelper.startCommonWeb(ActivityDrawerHelp.this, "寻求帮助", "http://www.support-center.example/support/help");
                    }
                }).createItemData());
        return list;
    }


}
