/*
 * Shows each scanned BluetoothDevice in the stock single-line list row, rewriting that row's text
 * to the device name and address.
 */
package com.nordenix.manager.common.test;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the scanned Bluetooth devices of the test screens, one row each with name and address.
 */
public class BluetoothDeviceAdapter extends ArrayAdapter<BluetoothDevice> {

    public BluetoothDeviceAdapter(Context context, List<BluetoothDevice> devices) {
        super(context, android.R.layout.simple_list_item_1, devices);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock layout is a lone TextView, so the row the superclass made or recycled can be
        // cast and rewritten.
        TextView view = (TextView) super.getView(position, convertView, parent);
        BluetoothDevice device = getItem(position);
        // getName can return null for an unnamed device, which string concatenation prints as
        // "null" above the address.
        view.setText(device.getName() + "\n" + device.getAddress());
        return view;
    }
}
