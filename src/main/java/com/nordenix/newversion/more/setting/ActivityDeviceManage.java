/*
 * Lists the account's login devices in a RecyclerView and adds one footer row with the allowed
 * maximum count. The list comes from the user manager over HTTP and is fetched again whenever the
 * login-device-list event arrives. Each device row opens the device details screen. Until the
 * first response arrives the adapter holds no list and shows only the footer.
 */
package com.nordenix.newversion.more.setting;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.DevList;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

public class ActivityDeviceManage extends BaseActivity {
    private DeviceAdapter deviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_device_manage);
        initDeviceManage();
    }


    private void initDeviceManage() {
        initToolBar(getResources().getString(R.string.setting_accountSecurity_loginDevice_myLoginDevice));
        // The adapter must exist before the request, because the response callback writes into it.
        initDeviceList();
        requestDeviceList();
        addMessage();
    }

    private void initDeviceList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.v3_device_list);
        deviceAdapter = new DeviceAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(deviceAdapter);
    }

    /**
     * Replaces the whole device list on success; on failure it leaves the old list and shows the
     * error message.
     */
    private void requestDeviceList() {
        ModuleMgr.getUserMgr().getDeviceList(new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    DevList devList = (DevList) response.getBaseBean();
                    deviceAdapter.setDevices(devList.getList());
                } else {
                    LoadingDialog.showWithMessage(ActivityDeviceManage.this, response.getException().getMsg());
                }
            }
        });
    }

    private void addMessage() {
        // Any change to the login device list triggers a full refetch rather than a local update.
        addMessageListener(ManagerEvent.mgr_login_devicelist_change.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {
                requestDeviceList();
            }
        });
    }

    private class DeviceAdapter extends RecyclerView.Adapter {
        private List<DevList.Devs> devices;

        private void setDevices(List<DevList.Devs> devices) {
            this.devices = devices;
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is a device row and type 1 is the footer; positions at or past the list size,
            // or any position while there is no list, are the footer.
            return (devices == null || position >= devices.size() ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflating with the parent and false keeps the RecyclerView's layout params without
            // attaching the view twice.
            return (viewType == 0) ? new DeviceItemHolder(
                    LayoutInflater.from(ActivityDeviceManage.this).inflate(R.layout.v3_device_list_item, parent, false)) :
                    new FooterHolder(LayoutInflater.from(ActivityDeviceManage.this).inflate(R.layout.mgr_account_mylogin_item_footer, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DeviceItemHolder) {
                DeviceItemHolder deviceItemHolder = (DeviceItemHolder) holder;
                // Final so the click listener opens the device that was bound here, not a later
                // one.
                final DevList.Devs device = devices.get(position);
                deviceItemHolder.bindDevice(device);
                // First argument is bottom and second is top: with 3 devices, position 0 gets the
                // top divider and position 2 the bottom one; a single device gets both.
                deviceItemHolder.setDividers(position == devices.size() - 1, position == 0);
                deviceItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIShowMore.showDeviceInfoActivity(ActivityDeviceManage.this, device);
                    }
                });
            } else {
                FooterHolder footerHolder = (FooterHolder) holder;
                // Fills the format string with the user's maximum device count, converted to text.
                footerHolder.descView.setText(String.format(getResources().getString(R.string.setting_accountSecurity_loginDevice_loginDevice_max)
                        , String.valueOf(ModuleMgr.getUserMgr().getUserInfo().getMax_user_device())));
            }
        }

        @Override
        public int getItemCount() {
            // One more than the device count for the footer: 2 devices give 3 rows, and no list
            // gives the footer alone.
            return (devices == null ? 1 : devices.size() + 1);
        }


        private class DeviceItemHolder extends RecyclerView.ViewHolder {

            private ImageView icon;
            private TextView titleView;
            private TextView infoView;
            private View topDivider;
            private View bottomDivider;

            DeviceItemHolder(View itemView) {
                super(itemView);
                icon = (ImageView) itemView.findViewById(R.id.v3_device_item_image);
                titleView = (TextView) itemView.findViewById(R.id.v3_device_item_title);
                infoView = (TextView) itemView.findViewById(R.id.v3_device_item_info);
                bottomDivider = itemView.findViewById(R.id.v3_device_item_bottom);
                topDivider = itemView.findViewById(R.id.v3_device_item_top);
            }

            void bindDevice(DevList.Devs devs) {
                titleView.setText(devs.getDev_name() + (AppConfig.devId.equals(devs.getDevid()) ? getResources().getString(R.string.setting_accountSecurity_loginDevice_loginDevice_authorized_self) : ""));
                infoView.setText(devs.getDev_model());
                icon.setImageResource(UIShowMore.getDevIcon(devs));

            }

            /**
             * Each flag switches its divider between VISIBLE and GONE, so a hidden divider takes
             * no space.
             */
            void setDividers(boolean bottom, boolean top) {
                bottomDivider.setVisibility(bottom ? View.VISIBLE : View.GONE);
                topDivider.setVisibility(top ? View.VISIBLE : View.GONE);
            }
        }

        private class FooterHolder extends RecyclerView.ViewHolder {

            private TextView descView;

            public FooterHolder(View view) {
                super(view);
                descView = (TextView) view.findViewById(R.id.tv_desc);
            }
        }

    }
}
