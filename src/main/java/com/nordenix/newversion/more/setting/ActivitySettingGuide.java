/*
 * Tips page that lists guide entries fetched from the server. A frame layout switches among three
 * children: the list, a loading view and an error view. The loading view shows during the request,
 * then the list on success or the error view on failure. Tapping an entry opens its url in the
 * common web screen, titled with the entry's title.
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

/**
 * 设置中的使用小技巧页面
 */
public class ActivitySettingGuide extends BaseActivity {
    private BoxSettingListView boxSettingListView;
    private CustomFrameLayout customFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_setting_guide);
        initToolBar("使用小技巧");
        initListView();
        setData();
    }

    private void initListView() {
        boxSettingListView = (BoxSettingListView) findViewById(R.id.v3_box_setting_list_view);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_setting_guide_custom);
        // These three ids are the children that showForeground can switch among; they must be
        // registered before setData shows the loading view.
        customFrameLayout.setList(new int[]{R.id.v3_box_setting_list_view,R.id.v3_setting_guide_loading,R.id.v3_setting_guide_error});
    }

    private void setData() {
        customFrameLayout.showForeground(R.id.v3_setting_guide_loading);
        ModuleMgr.getConfigMgr().requestGuideConfig(0, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    customFrameLayout.showForeground(R.id.v3_box_setting_list_view);
                    // A successful response is expected to carry a GuideConfigBean; its guide list
                    // is turned into list rows in order.
                    final List<GuideConfigBean.GuideBean> guideBeanList = ((GuideConfigBean) response.getBaseBean()).getGuideBeanList();
                    List<BoxSettingListView.ItemData> itemDataList = new ArrayList<>();
                    for (int i = 0; i < guideBeanList.size(); i++) {
                        BoxSettingListView.ItemDataBuilder itemDataBuilder = new BoxSettingListView.ItemDataBuilder();
                        // The entry is captured as final so each row's click listener opens its
                        // own title and url.
                        final GuideConfigBean.GuideBean guide = guideBeanList.get(i);
                        itemDataBuilder.setTitle(guide.getTitle());
                        itemDataBuilder.setBottomLine(true);
                        itemDataBuilder.setHasArrow(true);
                        itemDataBuilder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DialogHelper.startCommonWeb(ActivitySettingGuide.this, guide.getTitle(), guide.getUrl());
                            }
                        });
                        // Only the first row gets a top line and 20dp of top padding, which
                        // separates the list from the toolbar.
                        if (i == 0) {
                            itemDataBuilder.setTopLine(true);
                            itemDataBuilder.setTopPadding(UIUtil.dp2px(20.0F));
                        }
                        // Every row except the last gets a 20dp bottom-line inset, so only the
                        // last line runs full width. For example, with three entries, rows 0 and 1
                        // are inset and row 2 is not. An empty list shows an empty list view.
                        if (i < guideBeanList.size() -1){
                            itemDataBuilder.setBottomLinePadding(UIUtil.dp2px(20.0F));
                        }
                        itemDataList.add(itemDataBuilder.createItemData());
                    }
                    boxSettingListView.setList(itemDataList);
                } else {
                    customFrameLayout.showForeground(R.id.v3_setting_guide_error);
                }
            }
        });
    }

}
