/*
 * Shows the super disk's status, capacity, online time and cache size as rows of a
 * BoxSettingListView, with actions to replace or stop the disk. onCreate draws the list once with
 * placeholder text, and every onResume calls reqData, whose successful response rebuilds the whole
 * list through initData with the returned bean. For status 2 or 5 a tip header goes on top, and in
 * status 5 it can send an activation request, after which reqData runs again. Stopping the disk
 * needs a confirm dialog and closes the screen once the request succeeds.
 */
package com.nordenix.newversion.more.super_disk;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.SuperDiskInfoBean;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class SuperDiskInfoActivity extends BaseActivity {

    /**
     * Read once when the class loads, from the application context, so all later initData calls
     * reuse the same text for values that have not arrived yet.
     */
    private static final String NULL_INFO = ChainedApp.getAppContext().getResources().getString(R.string.acquiring);
    private BoxSettingListView boxSettingListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_disk_info);
        initToolBar(getResources().getString(R.string.superDisk));
        boxSettingListView = (BoxSettingListView) findViewById(R.id.box_setting_list);
        // Passing null draws every row with the placeholder text and no tip header, so the screen
        // is filled before the first response comes back.
        initData(null);
    }

    /**
     * Builds a new item list on each call and hands it to the list view, replacing earlier rows,
     * so it can run again with each fresh bean. A null bean means no data yet; a non-null bean
     * must carry a status, because getStatus() is read without a check.
     */
    private void initData(final SuperDiskInfoBean superDiskInfoBean) {
        List<BoxSettingListView.ItemData> itemDatas = new ArrayList<>();
        // 状态为2或5时在顶部显示提示模块
        if (superDiskInfoBean != null) {
            // Only states 2 and 5 get the tip header; all other states, and the null case, start
            // straight with the status row.
            if (superDiskInfoBean.getStatus().getState() == 2 || superDiskInfoBean.getStatus().getState() == 5) {
                final View headerTipView = LayoutInflater.from(this).inflate(R.layout.layout_super_disk_info_header_tips, null, false);
                final TextView tvTitle = (TextView) headerTipView.findViewById(R.id.tv_top_title);
                final TextView tvContent = (TextView) headerTipView.findViewById(R.id.tv_top_content);
                final TextView tvButton1 = (TextView) headerTipView.findViewById(R.id.tv_btn1);
                final TextView tvButton2 = (TextView) headerTipView.findViewById(R.id.tv_btn2);
                // The title joins the alert title, a full-width colon and the status message, and
                // the content line shows the status tips.
                tvTitle.setText(getResources().getString(R.string.more_scanCode_alert_title) + "：" + superDiskInfoBean.getStatus().getMsg());
                tvContent.setText(superDiskInfoBean.getStatus().getTips());
                // State 2 shows one button that opens online customer service; the second button
                // is hidden so no stale action from an earlier build stays visible.
                if (superDiskInfoBean.getStatus().getState() == 2) {
                    tvButton2.setVisibility(View.GONE);
                    tvButton1.setVisibility(View.VISIBLE);
                    tvButton1.setText(getResources().getString(R.string.contact_customer_service));
                    tvButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UIShowMore.showOnlineServiceActivity(SuperDiskInfoActivity.this);
                        }
                    });
                } else {
                    // State 5 shows two buttons: the first only explains the choice in a dialog,
                    // the second sends the activation request.
                    tvButton1.setVisibility(View.VISIBLE);
                    tvButton1.setText(getResources().getString(R.string.more_superDisk_topPrompt_diskUnqualified_button_nottransfer));
                    tvButton1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SuperDiskInfoActivity.this);
                            commonAlertDialog.setTitle(SuperDiskInfoActivity.this.getResources().getString(R.string.more_superDisk_activate_alert_nottransmit));
                            commonAlertDialog.addButtonNoListener(SuperDiskInfoActivity.this.getResources().getString(R.string.all_Ihaveknowthat));
                            commonAlertDialog.show4();
                        }
                    });
                    tvButton2.setVisibility(View.VISIBLE);
                    tvButton2.setText(getResources().getString(R.string.more_superDisk_topPrompt_diskUnqualified_button_transfer));
                    tvButton2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.showLoadingInAppContext();
                            // The disk id comes from the bean captured when this list was built,
                            // so the request goes to the disk that the header was shown for.
                            ModuleMgr.getClusterMgr().activateSuperDisk(AppConfig.clusterId, superDiskInfoBean.getStatus().getDisk_id(), 1, new IRequestHttpCallBack() {
                                @Override
                                public void callBack(ResponseHttp http) {
                                    LoadingDialog.dismiss();
                                    // The data is reloaded before either dialog opens, so the rows
                                    // show the new state whether activation worked or not.
                                    reqData();
                                    if (http.isOk()) {
                                        new CommonAlertDialog(SuperDiskInfoActivity.this, SuperDiskInfoActivity.this.getResources().getString(R.string.more_superDisk_activate_alert_transmit))
                                                .addButtonNoListener(SuperDiskInfoActivity.this.getResources().getString(R.string.all_makesure))
                                                .show4();
                                    } else {
                                        // On failure the message joins the generic failure text
                                        // and the exception message with a full-width comma.
                                        new CommonAlertDialog(SuperDiskInfoActivity.this, SuperDiskInfoActivity.this.getResources().getString(R.string.all_operationFailed) + "，" + http.getException().getMsg())
                                                .addButtonNoListener(SuperDiskInfoActivity.this.getResources().getString(R.string.all_makesure))
                                                .show4();
                                    }
                                }
                            });
                        }
                    });
                }
                // The header is added first, so it sits above the status row.
                itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                        .setItemType(BoxSettingListView.ItemData.ItemType.CUSTOM)
                        .setCustom_view(headerTipView)
                        .createItemData());
            }
        }
        // Only state 1 counts as available; the status text is grey then or while loading, and red
        // for any other state, 2 and 5 included.
        boolean isSuperDiskAvailable = superDiskInfoBean != null && superDiskInfoBean.getStatus().getState() == 1;//状态
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_superDisk_label_diskStatus))
                .setInfo(superDiskInfoBean == null ? NULL_INFO : superDiskInfoBean.getStatus().getMsg())
                .setInfoColorResId(superDiskInfoBean == null ? R.color.color_84919b : (isSuperDiskAvailable ? R.color.color_84919b : R.color.red))
                .setTopPadding(UIUtil.dp2px(20))
                .setTopLine(true)
                .setBottomLine(true)
                .setBottomLinePadding(UIUtil.dp2px(20))
                .createItemData());
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_superDisk_label_diskSpace))
                .setInfo(superDiskInfoBean == null ? NULL_INFO : superDiskInfoBean.getStatus().getDisk_cap())//硬盘空间
                .setInfoColorResId(R.color.color_84919b)
                .setBottomLine(true)
                .setBottomLinePadding(UIUtil.dp2px(20))
                .createItemData());
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.upgrade_capacity))
                .setInfo(superDiskInfoBean == null ? NULL_INFO : superDiskInfoBean.getStatus().getSpace())
                .setInfoColorResId(R.color.color_84919b)
                .setBottomLine(true)
                .setBottomLinePadding(UIUtil.dp2px(20))
                .createItemData());
        // Online time and cache size are turned into text with + "", so the raw values are shown
        // without unit or formatting.
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_superDisk_label_onlineDuration))//在线时长
                .setBottomLinePadding(UIUtil.dp2px(20))
                .setInfo(superDiskInfoBean == null ? NULL_INFO : superDiskInfoBean.getStatus().getOnline_tm() + "")
                .setInfoColorResId(R.color.color_84919b)
                .setBottomLine(true)
                .createItemData());
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_superDisk_label_dataSpace))//数据缓存空间
                .setIconResId(R.mipmap.v2_ic_setting_help_42px)
                .setBottomLinePadding(UIUtil.dp2px(20))
                .setInfo(superDiskInfoBean == null ? NULL_INFO : superDiskInfoBean.getStatus().getCache_size() + "")
                .setInfoColorResId(R.color.color_84919b)
                .setBottomLine(true)
                .setOnIconClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The help icon shows the cache tip text kept in the storage config, not a
                        // string resource.
                        new CommonAlertDialog(SuperDiskInfoActivity.this, ModuleMgr.getConfigMgr().storageConfig.getCacheTips())
                                .addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat))
                                .show4();
                    }
                })
                .createItemData());
        //顶部专用的notes
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.NOTES)
                .setTitle(String.format(getResources().getString(R.string.more_superDisk_tip_top), getResources().getString(R.string.all_deviceName)))
                .setTopPadding(UIUtil.dp2px(10))
                .setBottomPadding(UIUtil.dp2px(30))
                .createItemData());
        // Opens the replace-disk screen; when it closes, onResume calls reqData again and the rows
        // refresh.
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.replace_hard_disk))
                .setTitleColorResId(R.color.color_007ee5)
                .setTopLine(true)
                .setBottomLine(true)
                .setBottomLinePadding(UIUtil.dp2px(20))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showChangeSuperDiskActivity(SuperDiskInfoActivity.this);
                    }
                })
                .createItemData());
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setTitle(getResources().getString(R.string.more_superDisk_label_disable))//停用
                .setTitleColorResId(R.color.color_007ee5)
                .setBottomLine(true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Stopping is guarded by a dialog; cancel closes it with no request, and
                        // only the confirm button calls closeSuperDisk.
                        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(SuperDiskInfoActivity.this, getResources().getString(R.string.more_superDisk_disable_alert_title));
                        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                        commonAlertDialog.addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoadingDialog.showLoadingInAppContext();
                                ModuleMgr.getClusterMgr().closeSuperDisk(AppConfig.clusterId, new IRequestHttpCallBack() {
                                    @Override
                                    public void callBack(ResponseHttp http) {
                                        LoadingDialog.dismiss();
                                        if (http.isOk()) {
                                            // Once the disk is stopped this screen has nothing
                                            // valid to show, so it is closed.
                                            finish();
                                        } else {
                                            // On failure the raw result goes to the log, while the
                                            // user only gets the generic failure toast and stays
                                            // on the screen.
                                            Logger2.logError(getResources().getString(R.string.all_request_fail) + http.getResult());
                                            ToastUtil.show(getResources().getString(R.string.all_request_fail));
                                        }
                                    }
                                });
                            }
                        });
                        commonAlertDialog.show4();
                    }
                })
                .createItemData());
        itemDatas.add(new BoxSettingListView.ItemDataBuilder()
                .setItemType(BoxSettingListView.ItemData.ItemType.NOTES)
                .setTopPadding(UIUtil.dp2px(10))
                .setBottomPadding(UIUtil.dp2px(10))
                .setTitle(getResources().getString(R.string.more_superDisk_tip_bottom))
                .createItemData());
        // Replaces the whole list at once; the header and listeners of the last build are dropped
        // with the old items.
        boxSettingListView.setList(itemDatas);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches on each resume, so the rows update after coming back from customer service, the
        // replace screen or the background.
        reqData();
    }

    /**
     * Only a successful response changes the screen; on failure nothing is redrawn and the
     * placeholder or last loaded values stay.
     */
    private void reqData() {
        ModuleMgr.getClusterMgr().getSuperDiskInfo(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp http) {
                if (http.isOk()) {
                    // The response bean is cast straight to SuperDiskInfoBean, so this request
                    // must return that type.
                    SuperDiskInfoBean bean = (SuperDiskInfoBean) http.getBaseBean();
                    initData(bean);
                }
            }
        });
    }
}
