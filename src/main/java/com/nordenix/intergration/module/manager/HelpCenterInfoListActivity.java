/*
 * Shows a list of help topics fetched from the cluster manager for the "type" passed in the
 * intent, under a toolbar titled with the "ActivityName" extra. onCreate reads both extras, sets
 * up the toolbar and an empty adapter, then starts the request. The request callback either fills
 * the adapter or shows a failure toast. Tapping a row passes the item's title and its button
 * bean's command and JSON data to doWithCmd. For "open_web", doWithCmd reads "url" from that JSON
 * and opens a common web page with the row title.
 */
package com.nordenix.intergration.module.manager;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseListAdapter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.intergration.bean.manager.HelpListBean;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpCenterInfoListActivity extends BaseActivity {

    private HelpAdapter helpAdapter;
    private int type;
    private String name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWillBeFinished(getClass());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_cluster_help_center_activity);
        // Defaults to 0 when the extra is absent; the value is sent unchanged to requestHelpList.
        type = getIntent().getIntExtra("type", 0);
        // May be null if the caller omits the extra; it is used only as the toolbar title.
        name = getIntent().getStringExtra("ActivityName");
        initHelpCenterInfo();
    }

    private void initHelpCenterInfo() {
        // The view and adapter must be built before getInfoListData, because its callback writes
        // into helpAdapter.
        initToolBar(name);
        initInfoListView();
        getInfoListData();
    }

    private void initInfoListView() {
        ListView lv = (ListView) findViewById(R.id.lv_help);
        // Starts with no items; rows appear only after a successful request calls setItems.
        helpAdapter = new HelpAdapter(this, null);
        lv.setAdapter(helpAdapter);
    }

    private void getInfoListData() {
        ModuleMgr.getClusterMgr().requestHelpList(type, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // On failure the list stays empty and only a toast is shown; there is no retry.
                if (responseHttp.isOk()) {
                    // The cast relies on requestHelpList producing a HelpListBean as its base
                    // bean.
                    HelpListBean helpListBean = (HelpListBean) responseHttp.getBaseBean();
                    helpAdapter.setItems(helpListBean.getHelpBeanList());
                } else {
                    ToastUtil.show("获取失败");
                }
            }
        });
    }

    private void doWithCmd(String title, String cmd, String data) {
        // Commands other than "goto_activity" and "open_web" fall through both branches and are
        // ignored.
        if (cmd.equals("goto_activity")) {
            try {
                String activity = new JSONObject(data).optString("activity");
                if (activity.equals("change_disk_help")) {
                } else if (activity.equals("change_storage_help")) {
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (cmd.equals("open_web")) {
            try {
                // optString gives an empty string rather than throwing when "url" is missing;
                // malformed JSON is caught below and only printed.
                String url = new JSONObject(data).optString("url");
                DialogHelper.startCommonWeb(this, title, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Binds each HelpBean to a single-title row and attaches the command click handler, reusing
     * rows through a view holder kept in the tag.
     */
    private class HelpAdapter extends BaseListAdapter<HelpListBean.HelpBean> {

        HelpAdapter(Context context, List<HelpListBean.HelpBean> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HelpItemHolder holder;
            if (convertView == null) {
                // Passing parent with attachToRoot false applies the row's layout params without
                // adding the view to the list itself.
                convertView = LayoutInflater.from(getContext2()).inflate(R.layout.mgr_cluster_help_center_item, parent, false);
                holder = new HelpItemHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (HelpItemHolder) convertView.getTag();
            }

            holder.titleView.setText(getItem(position).getTitle());
            // The listener is set on every bind, so a recycled row always acts on the item at its
            // current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click reads the item again and expects getButBean() to be non-null.
                    doWithCmd(getItem(position).getTitle(),
                            getItem(position).getButBean().getCmd(),
                            getItem(position).getButBean().getData());
                }
            });

            return convertView;
        }
    }

    /**
     * Caches the title TextView so recycled rows skip findViewById.
     */
    private class HelpItemHolder {
        private TextView titleView;
    }
}
