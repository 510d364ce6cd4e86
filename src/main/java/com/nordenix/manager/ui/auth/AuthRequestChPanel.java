/*
 * Checkbox row for one cluster that keeps its own checked flag, starting true. bind inflates the
 * layout again on each call, labels it with the cluster name and restores the stored flag, so
 * rebinding to another cluster keeps the earlier choice. The listener updates the flag that
 * isChecked returns.
 */
package com.nordenix.manager.ui.auth;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.AuthInfo;

public class AuthRequestChPanel extends PanelView {

    private CheckBox checkBox;
    public int position;
    private boolean checked = true;

    public AuthRequestChPanel(AuthInfo.Cluster cluster, Context context) {
        super(context);
        bind(cluster);
    }

    public void bind(AuthInfo.Cluster cluster) {
        setContentView(R.layout.mgr_auth_ch);
        checkBox = (CheckBox) findViewById(R.id.ch_cluster);
        checkBox.setText(cluster.getCluster_name());
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checked = isChecked;
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }
}
