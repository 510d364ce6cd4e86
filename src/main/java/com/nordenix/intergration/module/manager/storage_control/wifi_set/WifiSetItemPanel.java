/*
 * Row for the Wi-Fi setup list: network name, signal icon and one right-side image that shows a
 * lock, a loading animation or a check mark. setNormal, setLoading and setOk each redraw the name
 * and signal through init and then choose that image and its visibility.
 */
package com.nordenix.intergration.module.manager.storage_control.wifi_set;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.manager.WifiList;
import com.nordenix.manager.common.WifiSignalIcon;

import pl.droidsonroids.gif.GifImageView;

public class WifiSetItemPanel extends PanelView {
    private TextView tv_name;
    private ImageView iv_intensity;
    private GifImageView gif_right;// 显示三种图片

    public WifiSetItemPanel(Context context) {
        super(context);
        setContentView(R.layout.mgr_wifi_inner_item_panel);
        initView();
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_intensity = (ImageView) findViewById(R.id.iv_intensity);
        gif_right = (GifImageView) findViewById(R.id.gif_right);
    }

    /**
     * The label is the SSID plus the 5G description string when is5G() is true.
     */
    private void init(WifiList.WifiData data) {
        tv_name.setText(data.getSsid() + "" + (data.is5G() ? getContext().getResources().getString(R.string.activate_setWIfi_wifiDescription) : ""));
        WifiSignalIcon.setWifiSignalIcon(iv_intensity, data.getLevel());
    }

    /**
     * Open networks leave the previous image in place but make it INVISIBLE, so the row keeps its
     * width; secured networks show the lock.
     */
    public void setNormal(WifiList.WifiData data) {
        if (!data.isSecurity()) {
            gif_right.setVisibility(View.INVISIBLE);
        } else {
            gif_right.setVisibility(View.VISIBLE);
            gif_right.setImageResource(R.mipmap.mgr_common_lock);
        }
        init(data);
    }

    /**
     * Unlike setNormal, this and setOk always show the image, whatever isSecurity() returns.
     */
    public void setLoading(WifiList.WifiData data) {
        init(data);
        gif_right.setImageResource(R.drawable.mgr_common_loading_36_36);
        gif_right.setVisibility(View.VISIBLE);
    }

    public void setOk(WifiList.WifiData data) {
        init(data);
        gif_right.setImageResource(R.mipmap.mgr_app_duihao);
        gif_right.setVisibility(View.VISIBLE);
    }
}
