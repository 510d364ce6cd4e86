/*
 * Fetches guide entries from the config manager and turns each one into a row that opens its web
 * page. A CustomFrameLayout switches between the loading, list and error views. Loading is shown
 * before the request goes out; the callback then shows the list on success or the error view on
 * failure. Rows are built inside the callback, so the list stays empty until the response arrives.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.manager.GuideConfigBean;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityFunctionalIntroduction extends BaseActivity {

    private CustomFrameLayout customFrameLayout;
    private BoxSettingListView boxSettingListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_functional_introduction);

        initToolBar("");
        initListView();

        setData();
    }


    private void initListView() {
        boxSettingListView = (BoxSettingListView) findViewById(R.id.v3_func_introduction_list_view);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_setting_func_introduction_custom);
        // Registers the three child ids that showForeground later switches between; setData
        // depends on this having run first.
        customFrameLayout.setList(new int[] {
                R.id.v3_func_introduction_list_view,
                R.id.v3_setting_func_introduction_loading,
                R.id.v3_setting_func_introduction_error
        });
    }

    private void setData() {
        customFrameLayout.showForeground(R.id.v3_setting_func_introduction_loading);

        ModuleMgr.getConfigMgr().requestGuideConfig(1, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // Any response that is not ok shows the error view and builds no rows.
                if (responseHttp.isOk()) {
                    // The list view is brought forward before its rows are set; with zero guide
                    // entries the loop never runs and an empty list is shown.
                    customFrameLayout.showForeground(R.id.v3_func_introduction_list_view);
                    GuideConfigBean guideConfigBean = (GuideConfigBean) responseHttp.getBaseBean();
                    final List<GuideConfigBean.GuideBean> guideBeanList = guideConfigBean.getGuideBeanList();
                    List<BoxSettingListView.ItemData> itemDataList = new ArrayList<>();

                    for (int i = 0; i < guideBeanList.size(); i ++) {
                        BoxSettingListView.ItemDataBuilder builder = new BoxSettingListView.ItemDataBuilder();
                        // Declared final inside the loop so that each click handler keeps its own
                        // entry's title and url.
                        final GuideConfigBean.GuideBean guideBean = guideBeanList.get(i);
                        builder.setTitle(guideBean.getTitle());
                        builder.setBottomLine(true);
                        builder.setHasArrow(true);
                        builder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.startCommonWeb(ActivityFunctionalIntroduction.this, guideBean.getTitle(), guideBean.getUrl());
                            }
                        });

                        // Only the first row gets the top line and 20 dp of top padding, which
                        // opens the group.
                        if (i == 0) {
                            builder.setTopLine(true);
                            builder.setTopPadding(UIUtil.dp2px(20.0F));
                        }

                        // Every row except the last indents its bottom line by 20 dp. With three
                        // entries, rows 0 and 1 get indented lines and row 2 keeps an unpadded
                        // line that closes the group. With a single entry, that row gets a top
                        // line and an unpadded bottom line.
                        if (i < guideBeanList.size() - 1) {
                            builder.setBottomLinePadding(UIUtil.dp2px(20.0F));
                        }

                        itemDataList.add(builder.createItemData());
                    }

                    boxSettingListView.setList(itemDataList);

                } else {
                    customFrameLayout.showForeground(R.id.v3_setting_func_introduction_error);
                }
            }
        });
    }
}
