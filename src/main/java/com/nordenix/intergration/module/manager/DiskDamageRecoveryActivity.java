/*
 * Runs the data-recovery screen for one device, whose cluster_id comes from the intent.
 * requestData loads the recovery info and fills in the size text, the alert and the start button.
 * Start either asks for confirmation first, when part of the data is invalid, or sends a normal
 * start request. Failure codes 2026 and 2027 reload the info and show a dialog; the 2026 dialog
 * and the invalid-data dialog both offer a forced start through forceRecovery. A successful start
 * shows a dialog whose button finishes this screen and calls finishBefore.
 */
package com.nordenix.intergration.module.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.RecoveryInfoBean;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import pl.droidsonroids.gif.GifImageView;

public class DiskDamageRecoveryActivity extends BaseActivity {

    private String cluster_id;
    private TextView tv_title;
    private TextView tv_size;
    private TextView tv_alert;
    private GifImageView gif_loading;
    private Button btn_start;
    /**
     * Replaced on each successful requestData. The start handler and the invalid-data dialog both
     * read it.
     */
    private RecoveryInfoBean recoveryInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_help_disk_damage_recovery_activity);
        initToolBar("数据恢复");
        cluster_id = getIntent().getStringExtra("cluster_id");
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_size = (TextView) findViewById(R.id.tv_size);
        tv_alert = (TextView) findViewById(R.id.tv_alert);
        gif_loading = (GifImageView) findViewById(R.id.gif_loading);
        btn_start = (Button) findViewById(R.id.btn_start);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When invalid data exists, no request is sent here. The confirmation dialog's
                // continue button goes straight to a forced start instead.
                if (recoveryInfoBean.getInvalid_size() > 0) {
                    showInvalidSizeDialog();
                    return;
                }
                LoadingDialog.showLoading(DiskDamageRecoveryActivity.this);
                ModuleMgr.getClusterMgr().startRecovery(cluster_id, false, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // The loading dialog is dismissed for success and the two handled codes;
                        // any other failure replaces it with the error text.
                        if (responseHttp.isOk()) {
                            LoadingDialog.dismiss();
                            showStartRecoveryDialog();
                        } else {
                            // For both handled codes, requestData runs before the dialog, so the
                            // screen shows freshly loaded sizes behind it.
                            if (responseHttp.getException().getCode() == 2026) {
                                requestData();
                                LoadingDialog.dismiss();
                                showNoCapacityAlertDialog();
                            } else if (responseHttp.getException().getCode() == 2027) {
                                requestData();
                                LoadingDialog.dismiss();
                                showNoDiskDialog();
                            } else {
                                LoadingDialog.showMessage(responseHttp.getException().getMsg());
                            }
                        }
                    }
                });
            }
        });
        requestData();
    }

    /**
     * A failed response changes nothing, so the loading animation stays visible. The start button
     * is enabled only for a positive size; for example, a size of 0 disables it.
     */
    private void requestData() {
        ModuleMgr.getClusterMgr().getRecoveryInfo(cluster_id, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    recoveryInfoBean = (RecoveryInfoBean) responseHttp.getBaseBean();
                    tv_title.setText("等待恢复的数据");
                    tv_size.setText(recoveryInfoBean.getSize_msg());
                    btn_start.setEnabled(recoveryInfoBean.getSize() > 0);
                    tv_size.setVisibility(View.VISIBLE);
                    gif_loading.setVisibility(View.GONE);
                    // The alert text is shown only while some data is invalid, and hidden
                    // otherwise, so a reload clears a stale alert.
                    if (recoveryInfoBean.getInvalid_size() > 0) {
                        tv_alert.setVisibility(View.VISIBLE);
                        tv_alert.setText(recoveryInfoBean.getMsg());
                    } else {
                        tv_alert.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Its only button closes this screen and then calls finishBefore.
     */
    private void showStartRecoveryDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "已开始恢复数据");
        dialog.addButton("好的", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DiskDamageRecoveryActivity.this.finish();
                finishBefore();
            }
        }).show4();

    }

    private void showInvalidSizeDialog() {
        // The message is the tips text from the most recently loaded recovery info.
        CommonAlertDialog dialog = new CommonAlertDialog(this, recoveryInfoBean.getTips());
        dialog.addButtonNoListener("取消").addButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(DiskDamageRecoveryActivity.this);
                forceRecovery();
            }
        }).show4();
    }


    private void showNoCapacityAlertDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "当前剩余空间不足以恢复所有数据，需要更多的空间，选择继续恢复，将在剩余空间不足时停止。");
        dialog.addButtonNoListener("取消").addButton("继续", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(DiskDamageRecoveryActivity.this);
                forceRecovery();
            }
        }).show4();
    }


    private void showNoDiskDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(this, "未检测到移动硬盘，无法开始恢复");
        dialog.addButtonNoListener("确定").show4();
    }


    /**
     * Sends the start request with the force flag set to true. Callers show the loading dialog
     * before calling. Unlike the normal start, no failure code gets special handling: any failure
     * shows its message in the loading dialog.
     */
    private void forceRecovery() {
        ModuleMgr.getClusterMgr().startRecovery(cluster_id, true, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    LoadingDialog.dismiss();
                    showStartRecoveryDialog();
                } else {
                    LoadingDialog.showMessage(responseHttp.getException().getMsg());
                }
            }
        });
    }


}
