/*
 * Lists the signed-in user's login devices, with a header panel and a footer that shows the
 * account's device limit. The list is fetched from the user manager on every onResume and replaces
 * the adapter's items. A device-list-change message renames matching devices in place without a
 * new request. Tapping any row except the one for this device opens an action sheet, then a
 * confirmation dialog, then a release request through the cluster manager, and a reload after it
 * succeeds. Each row's title and subtitle are chosen from the device's type string.
 */
package com.nordenix.intergration.module.manager.account_safe.my_devices;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.BaseListAdapter;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CommonSheetListDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

/**
 * 我的登录设备
 */
@Deprecated
public class MyLoginDeviceActivity extends BaseActivity implements MsgMgr.IObserver {
    private ListView list_view;
    private DeviceAdapter adapter;
    private MyLoginHeaderPanel lmHeaderPanel;
    /**
     * Latest successful device-list response, replaced on each successful request; a failure
     * leaves the old value.
     */
    private DevList devList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mgr_account_mylogin_manage);

        initView();
        // Registered once in onCreate, so name changes are applied even between onResume reloads.
        addMessageListener(ManagerEvent.mgr_login_devicelist_change.toString(), this);
        initToolBar("我的登录设备");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // to the front, and also on first display.
        requestData();
    }

    private void initView() {
        list_view = (ListView) findViewById(R.id.list_view);

        // 自定义header
        lmHeaderPanel = new MyLoginHeaderPanel(this);
        // Header and footer are both added before setAdapter in initView.
        list_view.addHeaderView(lmHeaderPanel.getContentView());

        // 自定义footer
        View footer = LayoutInflater.from(this).inflate(R.layout.mgr_account_mylogin_item_footer, null);
        TextView desc = (TextView) footer.findViewById(R.id.tv_desc);
        // The footer text gives the account's device limit, read once when the view is built.
        desc.setText(String.format(getResources().getString(R.string.setting_accountSecurity_loginDevice_loginDevice_max),
                String.valueOf(ModuleMgr.getUserMgr().getUserInfo().getMax_user_device())));
        list_view.addFooterView(footer);

        // Starts with a null list; items arrive through setItems in requestData.
        adapter = new DeviceAdapter(this, null);
        list_view.setAdapter(adapter);
        // set background
        list_view.setBackgroundResource(R.color.software_bg_color);
    }

    /**
     * Requests the full device list with no loading state of its own; the release flow shows the
     * loading dialog before it calls this.
     */
    private void requestData() {
        ModuleMgr.getUserMgr().getDeviceList(new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp res) {
                if (res.isOk()) {
                    devList = (DevList) res.getBaseBean();
                    adapter.setItems(devList.getList());
                } else {
                    // On failure the current rows stay and only the error message is shown.
                    LoadingDialog.showWithMessage(MyLoginDeviceActivity.this, res.getException().getMsg());
                }
            }
        });
    }

    @Override
    public void onMessage(String msgName, Msg msg) {
        //监听设备名称更改
        if (ManagerEvent.mgr_login_devicelist_change.toString().equals(msgName)) {
            // The payload is a Bundle carrying the changed device's "devid" and its new "name".
            Bundle bundle = (Bundle) msg.getPayload();
            String devid = bundle.getString("devid");
            String newName = bundle.getString("name");
            // Checks every adapter item, so duplicate entries with the same id are all renamed;
            // the list is then redrawn once.
            for (DevList.Devs dev : adapter.getItems()) {
                if (dev.getDevid().equals(devid)) {
                    dev.setDev_name(newName);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    //adapter
    private class DeviceAdapter extends BaseListAdapter<DevList.Devs> {

        public DeviceAdapter(Context context, List<DevList.Devs> list) {
            super(context, list);
        }

        /**
         * Recycles convertView through its tagged holder and rebinds it to the item at this
         * position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DeviceItemHolder holder;
            if (convertView == null) {
                holder = new DeviceItemHolder(getContext2());
                convertView = holder.getContentView();
                convertView.setTag(holder);
            } else {
                holder = (DeviceItemHolder) convertView.getTag();
            }
            holder.bind(getItem(position));
            return convertView;
        }
    }

    //devices
    private class DeviceItemHolder extends PanelView {
        private TextView contentView;
        private TextView titleView;

        /**
         * Whole-row layout that receives the click, so tapping anywhere on the row opens the
         * actions.
         */
        private LinearLayout itemLayout;

        public DeviceItemHolder(Context context) {
            super(context);
            setContentView(R.layout.mgr_account_mylogin_item);
            contentView = (TextView) findViewById(R.id.tv_content);
            titleView = (TextView) findViewById(R.id.tv_title);
            itemLayout = (LinearLayout) findViewById(R.id.ll_item);

        }

        /**
         * Resets the click listener and both texts on every call because holders are reused. Each
         * type is compared as "literal".equals(type), so a null type does not throw and falls
         * through to the final else branch.
         */
        public void bind(final DevList.Devs data) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //如果此设备不是本机设备才有点击事件
                    if (!AppConfig.devId.equals(data.getDevid())) {
                        // Sheet with one entry, "解除授权"; choosing it only opens a second dialog,
                        // and nothing is sent yet.
                        CommonSheetListDialog dialog = new CommonSheetListDialog("设备操作");
                        dialog.addItem("解除授权", "", -1, new CommonSheetListDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick2(String title, String value) {

                                // Confirmation step: "取消" closes without a request, and only "确定"
                                // starts the release.
                                CommonAlertDialog d = new CommonAlertDialog();
                                d.setTitle("解除确认");
                                d.setContent("解除授权后该设备将需要重新登录，存储需要重新被授权。");
                                d.addButtonNoListener("取消");
                                d.addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The loading dialog stays up until the release callback
                                        // either dismisses it or replaces its text with the error.
                                        LoadingDialog.showLoading(MyLoginDeviceActivity.this);
                                        // Releases by the bound row's device id; the final keyword
                                        // on data lets these nested callbacks reach the bound
                                        // item.
                                        ModuleMgr.getClusterMgr().releaseDev(data.getDevid(), new IRequestHttpCallBack() {
                                            @Override
                                            public void callBack(ResponseHttp res) {
                                                if (res.isOk()) {
                                                    // Success closes the dialog and refetches the list,
                                                    // so the released device disappears once the server
                                                    // drops it.
                                                    LoadingDialog.dismiss();
                                                    requestData();
                                                } else {
                                                    LoadingDialog.showWithMessage(MyLoginDeviceActivity.this, res.getException().getMsg());
                                                }
                                            }
                                        });
                                    }
                                });
                                d.show4();

                            }
                        });
                        dialog.showDialog(MyLoginDeviceActivity.this);
                    }
                }
            });
            //iphone
            if ("iphone".equals(data.getType())) {
                titleView.setText(data.getDev_name());
                contentView.setText(data.getDev_name() + data.getOs());
            }
            //android_phone
            else if ("android_phone".equals(data.getType())) {
                // Adds the local-device mark only when the ids match, e.g. model X with this
                // device's id shows "X（本设备）", and another phone shows "X".
                String name = data.getDev_model() + (!AppConfig.devId.equals(data.getDevid()) ? "" : "（本设备）");
                titleView.setText(name);
                contentView.setText(data.getDev_name() + data.getOs());
            }
            //tv
            else if ("tv".equals(data.getType())) {
                // TV rows use the model as title and never get the local-device mark.
                String name = data.getDev_model();
                titleView.setText(name);
                contentView.setText(data.getDev_name() + data.getOs());
            }
            //mac_book
            else if ("mac_book".equals(data.getType())) {
                titleView.setText(data.getDev_name());
                contentView.setText(data.getDev_name() + data.getOs());
            }
            //mac_pc
            else if ("mac_pc".equals(data.getType())) {
                titleView.setText(data.getDev_name());
                contentView.setText(data.getDev_name() + data.getOs());
            }
            //win_pc
            else if ("win_pc".equals(data.getType())) {
                titleView.setText(data.getDev_name());
                // Windows types join model and OS with a space, while most other types join name
                // and OS with no separator, e.g. name A and OS B give "AB".
                contentView.setText(data.getDev_model() + " " + data.getOs());
            }
            //win_book
            else if ("win_book".equals(data.getType())) {
                titleView.setText(data.getDev_name());
                contentView.setText(data.getDev_model() + " " + data.getOs());
            }
            //ipad
            else if ("ipad".equals(data.getType())) {
                titleView.setText(data.getDev_name());
                contentView.setText(data.getDev_name() + data.getOs());
            }
            //android_pad
            else if ("android_pad".equals(data.getType())) {
                // Android tablets use the model as title, like phones but without the local-device
                // mark.
                titleView.setText(data.getDev_model());
                contentView.setText(data.getDev_name() + data.getOs());
            }
            //web
            else if ("web".equals(data.getType())) {
                titleView.setText(data.getDev_name());
                contentView.setText(data.getDev_name() + data.getOs());
            } else {
                // Any type not listed above, including null, gets the same name title and name
                // plus OS subtitle as most named types.
                titleView.setText(data.getDev_name());
                contentView.setText(data.getDev_name() + data.getOs());
            }
        }
    }

    //header
    private class MyLoginHeaderPanel extends PanelView {
        /**
         * Only inflates the header layout; it has no fields or behaviour.
         */
        public MyLoginHeaderPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_account_myloginmanage_header_panel);
        }
    }
}
