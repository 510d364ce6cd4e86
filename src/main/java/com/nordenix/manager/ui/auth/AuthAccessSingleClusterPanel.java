/*
 * Confirm view for the case of exactly one candidate cluster. It shows the requesting app's icon
 * and name beside the cluster's storage image and name, and exposes its confirm button so the
 * dialog can attach the authorize action. The cluster id is stored at bind time and read when the
 * button is clicked.
 */
package com.nordenix.manager.ui.auth;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.manager.AuthInfo;
import com.nordenix.manager.common.DeviceImageLoader;

public class AuthAccessSingleClusterPanel extends PanelView {

    private ImageView clusterIcon;
    private ImageView appIcon;
    private TextView appNameView;
    private TextView clusterNameView;
    private String clusterId = "";
    private Button confirmButton;

    public AuthAccessSingleClusterPanel(AuthInfo.Cluster bean, AuthInfo.App appBean, Context context) {
        super(context);
        setContentView(R.layout.mgr_auth_access_single_cluster_panel);
        findViews();
        bindCluster(bean, appBean);
    }

    private void findViews() {
        appNameView = (TextView) findViewById(R.id.appName);
        appIcon = (ImageView) findViewById(R.id.appImg);

        clusterNameView = (TextView) findViewById(R.id.clusterName);
        clusterIcon = (ImageView) findViewById(R.id.clusterImg);

        confirmButton = (Button) findViewById(R.id.bt_confirm);
    }

    public void bindCluster(AuthInfo.Cluster bean, AuthInfo.App appBean) {
        DeviceImageLoader.setStorageImage(clusterIcon, bean.getModel());
        // The app icon is loaded from the app info's icon value, while the cluster image comes
        // from its model through DeviceImageLoader.
        ImageLoader.load(appIcon, appBean.getIcon());
        clusterNameView.setText(bean.getCluster_name());
        appNameView.setText(appBean.getName());
        clusterId = bean.getCluster_id();
    }

    public String getClusterId() {
        return clusterId;
    }

    public Button getConfirmButton() {
        return confirmButton;
    }
}
