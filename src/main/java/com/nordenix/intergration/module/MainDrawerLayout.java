/*
 * Builds a drawer panel with a header and a list of menu rows that open other screens. The header
 * shows either the current storage cluster, with its name, device image and used space, or an
 * add-cluster panel when there is none. The constructors inflate the layout, register the two
 * header panels with the frame layout, wire each menu row to onClick, and apply the share-reward
 * visibility from config. Callers then push state in: refreshHeader or showLoading for the header,
 * requestClusterState to fetch a status line asynchronously, and setTransferTaskCount for the
 * transfer badge.
 */
package com.nordenix.intergration.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.bean.manager.StorageCheckBean;
import com.nordenix.intergration.module.drawer.pay.UIShow;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.AspectRatioLinearLayout;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;

public class MainDrawerLayout extends AspectRatioLinearLayout implements View.OnClickListener {
    /**
     * Holds the two header panels; refreshHeader brings one of them to the front by id.
     */
    private CustomFrameLayout custom_framelayout;
    private ProgressBarCircularIndeterminate progressBar;
    private TextView tv_cluster_status_right;
    private TextView tv_name;
    private ImageView iv_icon;
    private TextView tv_desc;
    private TextView transferRight;

    public MainDrawerLayout(Context context) {
        super(context);
        initMainDrawerLayout();
    }

    public MainDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMainDrawerLayout();
    }

    public MainDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMainDrawerLayout();
    }

    private void initMainDrawerLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.v2_main_drawer_layout, this);
        custom_framelayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Registers the two panel ids that showForeground later switches between.
        custom_framelayout.setList(new int[]{R.id.ll_cluster, R.id.ll_add_cluster});
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_desc = (TextView) findViewById(R.id.tv_desc);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_cluster_status_right = (TextView) findViewById(R.id.tv_cluster_status_right);
        progressBar = (ProgressBarCircularIndeterminate) findViewById(R.id.progress_bar);
        transferRight = (TextView) findViewById(R.id.tv_drawer_transfer_right);
        findViewById(R.id.ll_cluster_setting).setOnClickListener(this);
        findViewById(R.id.ll_upload_list).setOnClickListener(this);
        findViewById(R.id.ll_remote_download).setOnClickListener(this);
        findViewById(R.id.ll_qr_login).setOnClickListener(this);
        findViewById(R.id.ll_help_center).setOnClickListener(this);
        findViewById(R.id.ll_setting).setOnClickListener(this);
        findViewById(R.id.ll_user_manage_item).setOnClickListener(this);
        findViewById(R.id.ll_share_reward).setOnClickListener(this);
        findViewById(R.id.ll_pay).setOnClickListener(this);
        // Applies the config flag once at construction; refreshShareReward must be called again if
        // the flag may change later.
        refreshShareReward();
    }

    public void showLoading(ClusterInfo currentClusterInfo) {
        refreshHeader(currentClusterInfo);
    }

    /**
     * Shows the share-reward row only when the config manager says recommendations are enabled;
     * otherwise GONE removes it from the layout.
     */
    public void refreshShareReward() {
        if (ModuleMgr.getConfigMgr().isShowRecommend()) {
            findViewById(R.id.ll_share_reward).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.ll_share_reward).setVisibility(GONE);
        }
    }

    /**
     * Zero hides the badge with INVISIBLE, which keeps its space so the row does not shift. Any
     * other count, negatives included, is shown with the 项 suffix, e.g. 3 gives "3项".
     */
    public void setTransferTaskCount(int count) {
        if (count == 0) {
            transferRight.setVisibility(INVISIBLE);
        } else {
            transferRight.setVisibility(VISIBLE);
            transferRight.setText(count + "项");
        }
    }

    /**
     * With a cluster, the spinner stays up until a non-cached status reply arrives or the request
     * fails. With null,
     * both the spinner and the status are hidden.
     */
    public void requestClusterState(ClusterInfo clusterInfo) {
        // The header is refreshed first, so it already shows the given cluster, or the add-cluster
        // panel, before the status request starts.
        refreshHeader(clusterInfo);
        if (clusterInfo != null) {
            progressBar.setVisibility(VISIBLE);
            tv_cluster_status_right.setVisibility(GONE);
            // The request is made for AppConfig.clusterId rather than for an id read from
            // clusterInfo; the argument only decides whether a request is made.
            ModuleMgr.getClusterMgr().checkStorage(AppConfig.clusterId, new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp responseHttp) {
                    if (responseHttp.isOk()) {
                        // A cached reply is ignored, which leaves the spinner up and the status
                        // hidden until a fresh reply arrives. A failed reply hides the spinner and
                        // shows a toast, but the status also stays hidden.
                        if (!responseHttp.isResultIsCache()) {
                            StorageCheckBean storageCheckBean = (StorageCheckBean) responseHttp.getBaseBean();
                            // A normal status is drawn in an opaque grey and any other status in
                            // opaque red; either way the tip text comes from the reply's cluster
                            // notice.
                            if (storageCheckBean.isNormal()) {
                                tv_cluster_status_right.setTextColor(0xff84919b);
                            } else {
                                tv_cluster_status_right.setTextColor(0xffff0000);
                            }
                            tv_cluster_status_right.setText(storageCheckBean.getClusterNotify().getTips());
                            tv_cluster_status_right.setVisibility(VISIBLE);
                            progressBar.setVisibility(GONE);

                        }
                    } else {
                        progressBar.setVisibility(GONE);
                        ToastUtil.show("请求失败");
                    }
                }
            });
        } else {
            progressBar.setVisibility(GONE);
            tv_cluster_status_right.setVisibility(GONE);
        }
    }

    public void refreshHeader(ClusterInfo clusterInfo) {
        // A non-null cluster fills in and shows the cluster panel. Null shows the add-cluster
        // panel and leaves the previous cluster's text in place behind it.
        if (clusterInfo != null) {
            // Without a model, the device image is left as it was.
            if (clusterInfo.getModel() != null) {
                DeviceImageLoader.setStorageImage(iv_icon, clusterInfo.getModel().name);
            }
            StorageCheckBean.SuperSpace superSpace = clusterInfo.getSuper_space();
            // Used space is total minus balance, truncated to long. For example, total 1000 and
            // balance 250 give used 750, formatted against the 1000 total, so the text reads
            // 已使用<used>（共<total>）.
            String desc = "已使用" + Formater.formatUsedSize((long) (superSpace.getTotal() - superSpace.getBalance()), (long) superSpace.getTotal())
                    + "（共" + Formater.formatBytes((long) superSpace.getTotal()) + "）";
            tv_desc.setText(desc);
            tv_name.setText(clusterInfo.getCluster_name());
            custom_framelayout.showForeground(R.id.ll_cluster);
            findViewById(R.id.ll_cluster).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            custom_framelayout.showForeground(R.id.ll_add_cluster);
            findViewById(R.id.ll_add_cluster).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Each registered menu row opens its screen with this view's context; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.ll_cluster_setting:
                UIShowManager.showBoxSettingActivity(getContext());
                break;
            case R.id.ll_user_manage_item:
                UIShowMore.showUserManageActivity(getContext());
                break;
            case R.id.ll_upload_list:
                UIShowMore.showTransferActivity(getContext(), null);
                break;
            case R.id.ll_remote_download:
                UIShowMovie.showRemoteDownloadListActivity(getContext());
                break;
            case R.id.ll_qr_login:
                UIShowManager.showCaptureActivity(getContext());
                break;
            case R.id.ll_help_center:
                UIShowManager.showDrawerHelpActivity(getContext());
                break;
            case R.id.ll_share_reward:
                UIShowMore.showShareToWXActivity(getContext());
                break;
            case R.id.ll_pay:
                UIShow.showWeChatPayFirst(getContext());
                break;
            case R.id.ll_setting:
                UIShowManager.showUserSettingActivity(getContext());
                break;
        }
    }
}
