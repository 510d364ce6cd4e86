/*
 * Fills a list of activation candidates, each an ActivateDeviceDecorate that wraps either a device
 * found over Bluetooth or a LAN device bean. getView reuses recycled rows through a view holder
 * kept in the row's tag. The holder's bind shows the icon, name and key for whichever source the
 * item carries, and wires the row button to the matching overload of
 * OnActivateButtonClickListener. Every row's button gets the same label, which is passed in at
 * construction.
 */
package com.nordenix.intergration.module.manager.storage_control.activate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.ActivateDeviceBean;
import com.nordenix.BaseListAdapter;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;

import java.util.List;

public class ActivateDeviceAdapter extends BaseListAdapter<ActivateDeviceDecorate> {

    /**
     * Row-button callback: the Bluetooth overload receives the discovered device and the other
     * receives the LAN bean, so the caller can tell which path was picked.
     */
    public interface OnActivateButtonClickListener {
        void onClick(BluetoothMgr.BtDeviceInfo yhBluetoothDevice);

        void onClick(ActivateDeviceBean decorate);
    }

    private OnActivateButtonClickListener onActivateButtonClickListener;
    private String rightButtonText;


    public ActivateDeviceAdapter(Context context, List<ActivateDeviceDecorate> lists,
                                 OnActivateButtonClickListener onActivateButtonClickListener,
                                 String rightButtonText) {
        super(context, lists);
        this.onActivateButtonClickListener = onActivateButtonClickListener;
        this.rightButtonText = rightButtonText;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ActivateDeviceViewHolder holder;
        // A new row builds its layout through a fresh holder and stores that holder as the tag. A
        // recycled row gets its holder back from the tag, so each row view is built only once.
        if(null == convertView){
            holder = new ActivateDeviceViewHolder(getContext2());
            convertView = holder.getContentView();
            convertView.setTag(holder);
        }else{
            holder = (ActivateDeviceViewHolder) convertView.getTag();
        }
        holder.bind(getItem(pos));
        return convertView;
    }

    class ActivateDeviceViewHolder extends PanelView {
        private ImageView storageIcon;
        private TextView nameText, activateText;
        private Button rightButton;

        public ActivateDeviceViewHolder(Context context) {
            super(context);
            setContentView(R.layout.mgr_activate_bluetooth_item);
            storageIcon = (ImageView) findViewById(R.id.iv_storage);
            nameText = (TextView) findViewById(R.id.tv_name);
            activateText = (TextView) findViewById(R.id.tv_activate);
            rightButton = (Button) findViewById(R.id.bt_right);
        }

        public void bind(final ActivateDeviceDecorate decorate) {
            // The Bluetooth device takes priority when it is set, and the LAN bean is read only
            // when it is null. An item is expected to carry at least one of the two.
            if (null != decorate.yhBluetoothDevice) {
                final BluetoothMgr.BtDeviceInfo bluetoothDevice = decorate.yhBluetoothDevice;
                DeviceImageLoader.setStorageImage(storageIcon, bluetoothDevice.getModel().getModel());
                nameText.setText(bluetoothDevice.getModel().getName());
                activateText.setText("key：" + bluetoothDevice.getModelCode());
                rightButton.setText(rightButtonText);
                // The listener is set again on every bind, so a recycled row calls back with the
                // item it currently shows. The callback is checked for null only at click time.
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onActivateButtonClickListener) {
                            onActivateButtonClickListener.onClick(bluetoothDevice);
                        }
                    }
                });
            } else {
                final ActivateDeviceBean bean = decorate.activateDeviceBean;
                DeviceImageLoader.setStorageImage(storageIcon, bean.getModel());
                nameText.setText(bean.getName());
                // The LAN row shows the bean's serial as the key with a local-network suffix,
                // while the Bluetooth row shows the device's model code.
                activateText.setText("key：" + bean.getSn() + "（局域网）");
                rightButton.setText(rightButtonText);
                rightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != onActivateButtonClickListener) {
                            onActivateButtonClickListener.onClick(bean);
                        }
                    }
                });
            }
        }
    }
}
