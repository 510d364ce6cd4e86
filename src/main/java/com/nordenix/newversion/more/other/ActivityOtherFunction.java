/*
 * Builds a screen with two tappable rows in a BoxSettingListView, each opening another screen
 * through UIShowMore. onCreate sets the layout first, because initListView looks the list up in
 * that layout; initToolBar and initListView then run in that order.
 */
package com.nordenix.newversion.more.other;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityOtherFunction extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_other_function);
        initOtherFunction();
    }

    private void initOtherFunction() {
        initToolBar("");
        initListView();
    }

    private void initListView() {

        BoxSettingListView boxSettingListView = (BoxSettingListView) findViewById(R.id.v3_other_function_list);
        List<BoxSettingListView.ItemData> itemDataList = new ArrayList<>();

        // The first row gets the top line and top padding, and its bottom line is indented by the
        // same 20 dp, so it opens the group. A tap opens the screen started by
        // UIShowMore.showEncryptActivity.
        BoxSettingListView.ItemDataBuilder builder1 = new BoxSettingListView.ItemDataBuilder();
        BoxSettingListView.ItemData itemData1 = builder1.setTitle("")
                .setTopPadding(UIUtil.dp2px(20.0F))
                .setTopLine(true)
                .setBottomLine(true)
                .setBottomLinePadding(UIUtil.dp2px(20.0F))
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showEncryptActivity(ActivityOtherFunction.this);
                    }
                })
                .createItemData();
        itemDataList.add(itemData1);

        // The second row has only an unpadded bottom line, which closes the group under the first
        // row. A tap opens the screen started by UIShowMore.showRecycleActivity.
        BoxSettingListView.ItemDataBuilder builder2 = new BoxSettingListView.ItemDataBuilder();
        BoxSettingListView.ItemData itemData2 = builder2.setTitle("")
                .setBottomLine(true)
                .setHasArrow(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showRecycleActivity(ActivityOtherFunction.this);
                    }
                }).createItemData();
        itemDataList.add(itemData2);

        // Rows appear in the order they were added to itemDataList.
        boxSettingListView.setList(itemDataList);
    }
}
