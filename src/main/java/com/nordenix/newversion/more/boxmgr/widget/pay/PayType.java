/*
 * Two payment choices, each holding a label read from app resources and an icon resource id.
 * PayOrderDialog shows them as its rows.
 */
package com.nordenix.newversion.more.boxmgr.widget.pay;

import com.nordenix.ChainedApp;
import com.nordenix.R;

public enum  PayType {
    /**
     * The labels are read once, when the enum class is first used, so ChainedApp.getAppContext
     * must already return a context at that point.
     */
    WE_CHAT(ChainedApp.getAppContext().getResources().getString(R.string.all_wechat_pay),R.mipmap.v3_ic_we_chat_pay),
    ALI(ChainedApp.getAppContext().getResources().getString(R.string.all_ali_pay),R.mipmap.v3_ic_ali_pay);
    PayType(String info,int icon){
        payIcon = icon;
        payInfo = info;
    }
    String payInfo;
    int payIcon;

    public String getPayInfo() {
        return payInfo;
    }

    public int getPayIcon() {
        return payIcon;
    }
}
