/*
 * One row of the cluster list in the access dialog. It inflates its layout once; bindCluster then
 * fills the storage image by model, the name and the note, and records the cluster id that a tap
 * on the row authorizes. The adapter calls bindCluster again whenever the row is reused.
 */
package com.nordenix.manager.ui.auth;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.AuthInfo;
import com.nordenix.manager.common.DeviceImageLoader;

public class AuthAccessClusterPanel extends PanelView {

    private TextView nameView;
    private ImageView iconView;
    private TextView noteView;
    /**
     * Empty until the first bind, and replaced on every rebind.
     */
    private String clusterId = "";

    public AuthAccessClusterPanel(AuthInfo.Cluster bean, Context context) {
        super(context);
        setContentView(R.layout.mgr_auth_access_cluster_panel);
        findViews();
        bindCluster(bean);
    }

    private void findViews() {
        noteView = (TextView) findViewById(R.id.text_note);
        nameView = (TextView) findViewById(R.id.text_name);
        iconView = (ImageView) findViewById(R.id.img_cluster);
    }

    public void bindCluster(AuthInfo.Cluster bean) {
        DeviceImageLoader.setStorageImage(iconView, bean.getModel());
        nameView.setText(bean.getCluster_name());
        noteView.setText(bean.getNote());
        clusterId = bean.getCluster_id();
    }

    public String getClusterId() {
        return clusterId;
    }
}
