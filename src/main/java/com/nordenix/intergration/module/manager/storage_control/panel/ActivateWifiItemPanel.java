/*
 * Renders one Wi-Fi network as a row for the activation list: the network name, a signal-strength
 * icon and, for secured networks, a lock image. The constructor inflates the layout and caches the
 * three views once, so setData can be called again and again as WifiAdapter reuses the row.
 */
package com.nordenix.intergration.module.manager.storage_control.panel;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.manager.common.WifiSignalIcon;

import pl.droidsonroids.gif.GifImageView;

public class ActivateWifiItemPanel extends PanelView {
    private TextView tv_name;
    private ImageView iv_intensity;
    private GifImageView iv_gift_img;

    public ActivateWifiItemPanel(Context context) {
        super(context);
        setContentView(R.layout.mgr_wifi_activate_item_panel);
        initView();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_intensity = (ImageView) findViewById(R.id.iv_intensity);
        iv_gift_img = (GifImageView) findViewById(R.id.iv_gift_img);
    }

    private void init(WifiList.WifiData data) {
        // The label is the SSID alone, or the SSID followed by the 5G description string when
        // is5G() is true; the empty "" literal only forces string concatenation.
        tv_name.setText(data.getSsid() + "" + (data.is5G() ? getContext().getResources().getString(R.string.activate_setWIfi_wifiDescription) : ""));
        WifiSignalIcon.setWifiSignalIcon(iv_intensity, data.getLevel());
    }

    /**
     * Sets lock visibility first and then text and signal icon through init, so a reused row never
     * keeps the previous network's icon state.
     */
    public void setData(WifiList.WifiData data) {
        // Open networks hide the icon with View.INVISIBLE, so the row keeps its width and names
        // stay aligned.
        if (!data.isSecurity()) {
            iv_gift_img.setVisibility(View.INVISIBLE);
        } else {
            iv_gift_img.setVisibility(View.VISIBLE);
            iv_gift_img.setImageResource(R.mipmap.mgr_common_lock);
        }
        init(data);
    }
}
