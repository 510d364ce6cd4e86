/*
 * Shows the upgrade goods and carries out the purchase through UpgradeContentPresenter, acting as
 * the view that the presenter calls back. Setup creates the presenter and the toolbar menu, finds
 * the views, and then calls init, which drives showLoading, showEmpty, showList and setGoodsList.
 * The toolbar action sends the selected goods id to requestPayValue. The presenter answers through
 * showOrderDialog with pay types, and the chosen type goes to startPay. showInfoDialog shows a
 * message whose button closes the screen.
 */
package com.nordenix.newversion.more.boxmgr;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.newversion.more.boxmgr.widget.GoodsListView;
import com.nordenix.newversion.more.boxmgr.widget.PayOrderDialog;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class ActivityUpgradeContent extends BaseActivity implements UpgradeContentPresenter.IUpgradeContentView {
    private CustomFrameLayout customFrameLayout;
    private UpgradeContentPresenter upgradeContentPresenter;
    private GoodsListView goodsListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_upgrade_content);
        initUpgradeContent();
    }

    private void initUpgradeContent() {
        initBasicValue();
        // Views are found before init, so they exist when the presenter calls back into them.
        initBasicView();
        upgradeContentPresenter.init();
    }

    private void initBasicValue() {
        upgradeContentPresenter = new UpgradeContentPresenter(this, this);
        bindPresenter(upgradeContentPresenter);
        initToolBar("");
        addMenu("", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The selected goods id is read when the item is tapped.
                upgradeContentPresenter.requestPayValue(goodsListView.getSelectGoodsId());
                return true;
            }
        });
    }

    private void initBasicView() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.v3_upgrade_activity_custom);
        ((TextView) findViewById(R.id.v3_common_empty_info)).setText("");
        customFrameLayout.setList(new int[]{R.id.v3_upgrade_activity_content, R.id.v3_upgrade_activity_loading, R.id.v3_upgrade_activity_empty});
        goodsListView = (GoodsListView) findViewById(R.id.v3_upgrade_activity_list);
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_upgrade_activity_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_upgrade_activity_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_upgrade_activity_content);
    }

    @Override
    public void showOrderDialog(List<UpgradeContentPresenter.IUpgradeContentModel.PayType> payTypes) {
        // The dialog shows the price selected in goodsListView when it opens.
        final PayOrderDialog payDialog = new PayOrderDialog(this, payTypes, goodsListView.getSelectedPrice());
        payDialog.setOnPayDialogClick(new PayOrderDialog.OnPayDialogClickListener() {
            @Override
            public void onDialogClick(UpgradeContentPresenter.IUpgradeContentModel.PayType payType) {
                // The pay type is handed to the presenter first, and the dialog is closed
                // afterwards.
                upgradeContentPresenter.startPay(payType);
                payDialog.dismiss();
            }
        }).showPayOrderDialog();
    }

    @Override
    public void showInfoDialog(String message) {
        new AlertDialog.Builder(this)
                .setTitle(message)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Pressing the button finishes the screen, whatever the message was.
                        finish();
                    }
                }).create().show();
    }

    @Override
    public void setGoodsList(List<GoodsBean> goodsList) {
        // The list from the presenter is passed straight to the goods list view.
        goodsListView.setGoodsValueList(goodsList);
    }
}
