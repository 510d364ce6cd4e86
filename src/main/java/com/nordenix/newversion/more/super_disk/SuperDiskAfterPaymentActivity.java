/*
 * Shows the amount a cluster still owes for its storage upgrade and lets the user pay it. On
 * creation the pay rows are built blank, then the pay info for AppConfig.clusterId is requested;
 * on success the returned config and info are stored and the rows rebuilt, on failure an alert
 * offers a retry. The button row asks the presenter for pay options, which come back through
 * showOrderDialog; picking one starts payment, and showInfoDialog broadcasts mgr_pay_complete and
 * closes the screen. initBasicView must run before the first refreshPayList, because it assigns
 * listView and the presenter.
 */
package com.nordenix.newversion.more.super_disk;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.intergration.bean.manager.SuperDiskPayInfoBean;
import com.nordenix.intergration.module.drawer.BoxSettingListView;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.newversion.more.boxmgr.widget.PayOrderDialog;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class SuperDiskAfterPaymentActivity extends BaseActivity implements UpgradeContentPresenter.IUpgradeContentView {

    private BoxSettingListView listView;

    private UpgradeContentPresenter upgradeContentPresenter;

    /**
     * Used as the toolbar title passed to initToolBar.
     */
    private static final String NULL_INFO = "";
    /**
     * Null until the first successful load; every row guards against null so the list can render
     * before data arrives, and showOrderDialog reads the amount owed from it.
     */
    private SuperDiskPayInfoBean.Info payInfoBeanInfo;
    /**
     * Also null until loaded; supplies cycle time, pass ratio and price for the rows.
     */
    private SuperDiskPayInfoBean.Config payInfoBeanConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_disk_after_payment);
        initSuperPay();
    }

    /*===================================================================================================
    =                                          method area                                               =
    ===================================================================================================*/

    private void initSuperPay() {
        // Order matters: refreshPayList needs listView from initBasicView, and draws blank rows
        // until loadPayValue's callback fills the beans and redraws.
        initBasicView();
        refreshPayList();
        loadPayValue();
    }

    private void initBasicView() {
        initToolBar(NULL_INFO);
        listView = (BoxSettingListView) findViewById(R.id.v3_super_pay_list);
        // The menu item opens a web page whose URL comes from the storage config at click time.
        addMenu("", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                DialogHelper.startCommonWeb((Context) SuperDiskAfterPaymentActivity.this, "", ModuleMgr.getConfigMgr().storageConfig.getSuper_disk_rule_url());
                return true;
            }
        });
        // The activity is both context and view for the presenter; bindPresenter ties the
        // presenter to this activity.
        upgradeContentPresenter = new UpgradeContentPresenter(this, this);
        this.bindPresenter(upgradeContentPresenter);
    }

    private void refreshPayList() {
        List<BoxSettingListView.ItemData> list = new ArrayList<>();
        // The first row puts the cycle time in the title and the current online ratio, with a
        // percent sign, in the info column.
        list.add(new BoxSettingListView.ItemDataBuilder().setTitle(payInfoBeanConfig == null ? ""
                : payInfoBeanConfig.getCycle_time() + "")
                .setInfo(payInfoBeanInfo == null ? "" : payInfoBeanInfo.getOnline_ratio() + "%")
                .setHasArrow(false).setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20f)).createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder().setTitle("需要达到在线率")
                .setInfo(payInfoBeanConfig == null ? "" : payInfoBeanConfig.getPass_ratio() + "%")
                .setHasArrow(false).setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20f)).createItemData());
        // Price is held in cents and divided by 100f for display, e.g. 1990 becomes 19.9.
        list.add(new BoxSettingListView.ItemDataBuilder().setTitle(payInfoBeanConfig == null  ? ""
                : payInfoBeanConfig.getCycle_time()  + "天容量升级费")
                .setInfo(payInfoBeanConfig == null ? ""
                        :payInfoBeanConfig.getCycle_time() + "" + payInfoBeanConfig.getPrice() / 100f + "")
                .setHasArrow(false).setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20f)).createItemData());
        list.add(new BoxSettingListView.ItemDataBuilder().setTitle("未达到自动续费标准")
                .setInfo(payInfoBeanInfo == null ? "" : payInfoBeanInfo.getNeed_pay_ratio() + "%")
                .setHasArrow(false).setBottomLine(true).setBottomLinePadding(UIUtil.dp2px(20f)).createItemData());
        // Money is also in cents, e.g. 2500 shows as "25.0" because float-to-string keeps one
        // decimal.
        list.add(new BoxSettingListView.ItemDataBuilder().setTitle("需要补交升级费")
                .setInfo(payInfoBeanInfo == null ? "" :
                        payInfoBeanInfo.getMoney() / 100f + "")
                .setHasArrow(false).setBottomLine(true).createItemData());
        // The button label repeats the amount owed; clicking asks the presenter for pay options,
        // whose answer arrives through showOrderDialog below.
        list.add(new BoxSettingListView.ItemDataBuilder().setItemType(BoxSettingListView.ItemData.ItemType.BUTTON)
                .setButtonInfo( payInfoBeanInfo == null ? "" : ("" + payInfoBeanInfo.getMoney() / 100f + "元后继续使用"))
                .setTopPadding(UIUtil.dp2px(40f)).setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        upgradeContentPresenter.requestSuperPayValue();
                    }
                }).createItemData());
        // Each call replaces the whole list, so a refresh after loading fully redraws the rows.
        listView.setList(list);
    }

    private void loadPayValue() {
        // The cluster id is read when the request is sent, not when the screen is created.
        ModuleMgr.getClusterMgr().getSuperDiskPayInfo(AppConfig.clusterId, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // Dismissed on both outcomes, which also hides the loading dialog shown by a
                // retry.
                LoadingDialog.dismiss();
                if (responseHttp.isOk()){
                    // Config and info come from the same response bean and are stored before the
                    // list is rebuilt, so the redraw sees both.
                    payInfoBeanConfig = ((SuperDiskPayInfoBean) responseHttp.getBaseBean()).getConfig();
                    payInfoBeanInfo = ((SuperDiskPayInfoBean) responseHttp.getBaseBean()).getInfo();
                    refreshPayList();
                } else {
                    // The alert's button shows a loading dialog and calls loadPayValue again, so
                    // each failure offers another retry.
                    new CommonAlertDialog(SuperDiskAfterPaymentActivity.this).setTitle("")
                            .setContent("").addButton("", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadingDialog.showLoadingInAppContext();
                            loadPayValue();
                        }
                    }).show4();
                }
            }
        });
    }

    /*===================================================================================================
    =                                          override area                                             =
    ===================================================================================================*/

    @Override
    public void showLoading() {

    }

    /**
     * Empty: this screen has no goods list or list states, so these presenter callbacks change
     * nothing.
     */
    @Override
    public void showEmpty() {

    }

    @Override
    public void showList() {

    }

    @Override
    public void setGoodsList(List<GoodsBean> list) {

    }

    /**
     * Opens the pay dialog with the presenter's pay types and the amount owed from the last
     * successful load.
     */
    @Override
    public void showOrderDialog(List<UpgradeContentPresenter.IUpgradeContentModel.PayType> list) {
        final PayOrderDialog payDialog = new PayOrderDialog(this, list ,payInfoBeanInfo.getMoney());
        payDialog.setOnPayDialogClick(new PayOrderDialog.OnPayDialogClickListener() {
            @Override
            public void onDialogClick(UpgradeContentPresenter.IUpgradeContentModel.PayType type) {
                // Payment starts with the chosen type before the dialog is closed.
                upgradeContentPresenter.startPay(type);
                payDialog.dismiss();
            }
        }).showPayOrderDialog();
    }

    @Override
    public void showInfoDialog(String msg) {
        // The button broadcasts mgr_pay_complete, which makes the cash-back plan screen reload its
        // page, then closes this screen.
        new CommonAlertDialog(this, msg).addButton("", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_pay_complete.toString());
                finish();
            }
        }).show4();
    }

}
