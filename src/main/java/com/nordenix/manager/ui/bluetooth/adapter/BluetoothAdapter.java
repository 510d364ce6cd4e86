/*
 * Feeds a ListView with one row per BtDeviceInfo. Each row shows the device's model icon, name and
 * serial number, plus one action button whose label is the same for every row. Rows are recycled
 * through a holder panel kept in the view's tag. A click on a row's button passes that row's
 * device to the listener given at construction.
 */
package com.nordenix.manager.ui.bluetooth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.BaseListAdapter;
import com.nordenix.newversion.core.bluetooth.BluetoothMgr;
import com.nordenix.manager.common.DeviceImageLoader;

import java.util.List;

public class BluetoothAdapter extends BaseListAdapter<BluetoothMgr.BtDeviceInfo> {
    /**
     * May be null, in which case button clicks do nothing.
     */
    OnBluetoothButtonClickListener listener;
    /**
     * Label shared by every row's button, fixed in the constructor.
     */
    private String buttonText;

    public BluetoothAdapter(Context context, List<BluetoothMgr.BtDeviceInfo> list, OnBluetoothButtonClickListener listener, String buttonText) {
        super(context, list);
        this.listener = listener;
        this.buttonText = buttonText;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BluetoothDeviceItemPanel bluetoothDeviceItemPanel;
        if (view == null) {
            bluetoothDeviceItemPanel = new BluetoothDeviceItemPanel(getContext2());
            view = bluetoothDeviceItemPanel.getContentView();
            // Keeps the panel with its view so a recycled row reuses the child views already
            // looked up instead of inflating the layout again.
            view.setTag(bluetoothDeviceItemPanel);
        } else {
            bluetoothDeviceItemPanel = (BluetoothDeviceItemPanel) view.getTag();
        }
        // Binding runs for new and recycled rows alike, so every text, the icon and the click
        // handler are overwritten with position i's data.
        bluetoothDeviceItemPanel.bind(getItem(i));
        return view;
    }

    class BluetoothDeviceItemPanel extends PanelView {
        private TextView nameView, snView;
        private ImageView iconView;
        private Button actionButton;

        public BluetoothDeviceItemPanel(Context context) {
            super(context);
            setContentView(R.layout.mgr_activate_bluetooth_item);
            iconView = (ImageView) findViewById(R.id.iv_storage);
            nameView = (TextView) findViewById(R.id.tv_name);
            snView = (TextView) findViewById(R.id.tv_activate);
            actionButton = (Button) findViewById(R.id.bt_right);
        }

        public void bind(final BluetoothMgr.BtDeviceInfo info) {
            DeviceImageLoader.setStorageImage(iconView, info.getModel().getModel());
            nameView.setText(info.getModel().getName());
            snView.setText("sn：" + info.getModel().getSn());
            actionButton.setText(buttonText);
            // A fresh listener is set on every bind, so a recycled button reports the device it
            // now shows rather than the one it first displayed.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onButtonClick(info);
                    }
                }
            });
        }
    }

    public interface OnBluetoothButtonClickListener {
        void onButtonClick(BluetoothMgr.BtDeviceInfo info);
    }
}
