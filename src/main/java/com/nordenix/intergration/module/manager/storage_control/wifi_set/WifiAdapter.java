/*
 * List adapter for Wi-Fi networks that can draw each row in one of two styles. setList puts 5G
 * networks before the others and passes the result to the base adapter. getView reuses a recycled
 * row's panel through the view tag, fills it from the item at that position, and sends taps on a
 * row to the optional OnWifiItemClickListener.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.intergration.module.manager.storage_control.panel.ActivateWifiItemPanel;
import com.nordenix.BaseListAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiAdapter extends BaseListAdapter<WifiList.WifiData> {
    /**
     * May be null; both click handlers check it before calling.
     */
    private OnWifiItemClickListener onWifiItemClickListener;
    /**
     * Fixed at construction, so every row view this adapter recycles carries a panel of the same
     * class, and the cast of getTag() matches.
     */
    private WifiAdapterType type;

    public WifiAdapter(Context context, WifiAdapterType type, List<WifiList.WifiData> list, OnWifiItemClickListener onWifiItemClickListener) {
        super(context, list);
        this.type = type;
        this.onWifiItemClickListener = onWifiItemClickListener;
    }

    /**
     * Sorts the caller's list in place, so their list object is reordered as well.
     * Collections.sort is stable: with [A 2.4G, B 5G, C 2.4G, D 5G] the result is [B, D, A, C],
     * keeping the original order within each group. A null list skips sorting and goes straight to
     * setItems.
     */
    public void setList(List<WifiList.WifiData> list) {
        if (list != null) {
            Collections.sort(list, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compare5GFirst((WifiList.WifiData) o1, (WifiList.WifiData) o2);
                }

                public int compare5GFirst(WifiList.WifiData o1, WifiList.WifiData o2) {
                    if (o1.is5G() && !o2.is5G()) {
                        return -1;
                    } else if (!o1.is5G() && o2.is5G()) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
        }
        super.setItems(list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // ACTIVATE rows use ActivateWifiItemPanel; INNER, the only other value, falls to
        // WifiSetItemPanel.
        if (type == WifiAdapterType.ACTIVATE) {
            ActivateWifiItemPanel panel;
            if (view == null) {
                panel = new ActivateWifiItemPanel(getContext2());
                view = panel.getContentView();
                view.setTag(panel);
            } else {
                panel = (ActivateWifiItemPanel) view.getTag();
            }
            WifiList.WifiData wifiData = getItem(position);
            panel.setData(wifiData);
            // The listener is set again on every bind because a recycled row now shows a different
            // position; getItem(position) is read when the tap happens.
            panel.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onWifiItemClickListener != null) {
                        onWifiItemClickListener.onClick(getItem(position));
                    }
                }
            });
        } else {
            WifiSetItemPanel panel;
            if (view == null) {
                panel = new WifiSetItemPanel(getContext2());
                view = panel.getContentView();
                view.setTag(panel);
            } else {
                panel = (WifiSetItemPanel) view.getTag();
            }
            WifiList.WifiData wifiData = getItem(position);
            // Only the normal state is drawn here; the loading and done states of WifiSetItemPanel
            // are not used by this adapter.
            panel.setNormal(wifiData);
            panel.getContentView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onWifiItemClickListener != null) {
                        onWifiItemClickListener.onClick(getItem(position));
                    }
                }
            });
        }
        return view;
    }

    public interface OnWifiItemClickListener {
        void onClick(WifiList.WifiData wifiData);
    }
}
