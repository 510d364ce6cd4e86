/*
 * Builds the auxiliary-functions settings screen. onCreate sets the layout and toolbar, then
 * initView finds the BoxSettingListView and fills it once through refreshListView. The list holds
 * one group of two arrow rows. Each row's click handler passes this activity to a UIShowMore
 * helper, which opens another screen.
 */
package com.nordenix.newversion.more.other;

import android.os.Bundle;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.module.drawer.BoxSettingConstruct;
import com.nordenix.intergration.module.drawer.BoxSettingGroupConstruct;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.newversion.more.UIShowMore;

import java.util.ArrayList;
import java.util.List;

/**
 * 辅助功能
 */

public class ActivityAuxiliaryFunction extends BaseActivity {
    /**
     * Found in initView. refreshListView dereferences it, so it must be assigned before the list
     * is built.
     */
    private BoxSettingListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auxiliary_function);
        initToolBar("辅助功能");
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        listView = (BoxSettingListView) findViewById(R.id.box_setting_list);
        refreshListView();
    }


    /**
     * Each row is made by an ItemDataBuilder (title from resources, arrow shown, click listener)
     * and turned into ItemData by createItemData. Both rows go into one BoxSettingConstruct, which
     * is wrapped by BoxSettingGroupConstruct; its getDataList result is then handed to the list
     * view. Calling this again replaces the list with freshly built rows.
     */
    private void refreshListView() {
        List<BoxSettingConstruct> listData = new ArrayList<>();
        ClusterInfo currentCluster = AppConfig.currentCluster;
        List<BoxSettingConstruct> list1 = new ArrayList<>();
        List<BoxSettingListView.ItemData> list2 = new ArrayList<>();
        BoxSettingListView.ItemDataBuilder builder2 = new BoxSettingListView.ItemDataBuilder();
        builder2.setTitle(getResources().getString(R.string.more_function_title_articleCollection));
        builder2.setHasArrow(true);
        builder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showSwitchReadClipboardActivity(ActivityAuxiliaryFunction.this);
            }
        });
        // Rows appear in the order they are added: this row comes first and the double-backup row
        // second.
        list2.add(builder2.createItemData());
        BoxSettingListView.ItemDataBuilder builder1 = new BoxSettingListView.ItemDataBuilder();
        builder1.setTitle(getResources().getString(R.string.double_backup));
        builder1.setHasArrow(true);
        builder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UIShowMore.showDoubleBackActivity(ActivityAuxiliaryFunction.this);
            }
        });
        list2.add(builder1.createItemData());
        list1.add(new BoxSettingConstruct(list2));
        listData.add(list1.get(0));


        BoxSettingGroupConstruct construct = new BoxSettingGroupConstruct(listData);
        listView.setList(construct.getDataList());
    }
}
