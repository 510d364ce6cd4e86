/*
 * Lists Bluetooth devices, one row per `BtDeviceInfo`, each with a model image, name, key text and
 * a right-hand button. The button label is the same on every row and comes from the constructor. A
 * tap passes that row's device to an optional listener. Row views are reused through a holder kept
 * in each view's tag.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.BaseListAdapter;
import com.nordenix.manager.common.DeviceImageLoader;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;

import java.util.List;

public class BluetoothAdapter extends BaseListAdapter<BluetoothMgr.BtDeviceInfo> {
    /**
     * May be null, in which case button taps are ignored.
     */
    private OnBluetoothButtonClickListener onBluetoothButtonClickListener;
    private String rightButtonText;

    public BluetoothAdapter(Context context, List<BluetoothMgr.BtDeviceInfo> objects, OnBluetoothButtonClickListener onBluetoothButtonClickListener, String rightButtonText) {
        super(context, objects);
        this.onBluetoothButtonClickListener = onBluetoothButtonClickListener;
        this.rightButtonText = rightButtonText;
    }

    /**
     * A holder is created only when no recycled view is offered, and it is stored in the view's
     * tag. Each call rebinds it so a reused view shows the item at the current position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(getContext2());
            convertView = holder.getContentView();
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        holder.bind(getItem(position));
        return convertView;
    }

    private class ItemHolder extends PanelView {
        private ImageView icon;
        private TextView nameText;
        private TextView keyText;
        private Button rightButton;

        public ItemHolder(Context context) {
            super(context);
            setContentView(R.layout.mgr_activate_bluetooth_item);
            icon = (ImageView) findViewById(R.id.iv_storage);
            nameText = (TextView) findViewById(R.id.tv_name);
            keyText = (TextView) findViewById(R.id.tv_activate);
            rightButton = (Button) findViewById(R.id.bt_right);
        }

        /**
         * Every field and the click listener are reset on each bind. Without this, a recycled row
         * would report the device it first showed instead of its current one.
         */
        public void bind(final BluetoothMgr.BtDeviceInfo device) {
            DeviceImageLoader.setStorageImage(icon, device.getModel().getModel());
            nameText.setText(device.getModel().getName());
            keyText.setText("key："+device.getModelCode());
            rightButton.setText(rightButtonText);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onBluetoothButtonClickListener != null){
                        onBluetoothButtonClickListener.onClick(device);
                    }
                }
            });
        }
    }

    /**
     * Receives the device of the row whose button was tapped.
     */
    public interface OnBluetoothButtonClickListener {
        void onClick(BluetoothMgr.BtDeviceInfo device);
    }
}
