/*
 * Shows a cluster's name, note and QR image, all taken once from the cached ClusterInfo for the
 * "cluster_id" extra. Nothing refreshes them while the screen is open.
 */
package com.nordenix.manager.ui.cluster.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.ImageLoader;
import com.nordenix.manager.account.cache.ClusterCache;
import com.nordenix.manager.bean.ClusterInfo;

public class QrActivity extends BaseActivity {

    private String clusterId;
    private TextView nameText, noteText;
    private ImageView qrImage;

    private void loadClusterId() {
        Intent intent = getIntent();
        clusterId = intent.getStringExtra("cluster_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_qr_activity);
        initToolBar("二维码");
        // The id must be read before the cache lookup on the next lines.
        loadClusterId();
        nameText = (TextView) findViewById(R.id.tv_name);
        noteText = (TextView) findViewById(R.id.tv_note);
        qrImage = (ImageView) findViewById(R.id.img_qr);
        ClusterInfo clusterInfo = ClusterCache.getClusterInfo(clusterId);
        nameText.setText(clusterInfo.getCluster_name());
        noteText.setText(clusterInfo.getNote());
        // The QR image is loaded from the cluster's getQr_url, with R.color.white passed to
        // ImageLoader.
        ImageLoader.load(qrImage, clusterInfo.getQr_url(), R.color.white);
    }
}
