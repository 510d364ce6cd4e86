/*
 * Activity type that can act both as a view click listener and as a MsgMgr observer, receiving
 * clicks and message ids with their payloads.
 */
package com.nordenix.intergration.module.manager.cluster.user;

import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

@Deprecated
public class ClusterOperateActivity extends BaseActivity implements View.OnClickListener, MsgMgr.IObserver {

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onMessage(String s, Msg msg) {

    }
}
