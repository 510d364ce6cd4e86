/*
 * Starts a WeChat payment from a JSON reply. weChatPay creates and registers an IWXAPI for APP_ID,
 * getPayData copies the reply's fields into a WeChatPayData, and startPay builds a PayReq from
 * them and sends it. A returned order number means only that the SDK accepted the request; the
 * payment outcome is not reported here. An empty string means sendReq refused the request.
 */
package com.nordenix.newversion.more.boxmgr.widget.pay;

import android.content.Context;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayUtil {

    /**
     * The same id is used to create the API, to register it, and as the appId of every request.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * A fixed package value placed in every request instead of being read from the reply.
     */
    private static final String PACKAGE_VALUE = "Sign=WXPay";


    /**
     * A new API object is created and registered on every call.
     */
    public static String weChatPay(Context context, String data) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, APP_ID, false);
        api.registerApp(APP_ID);
        return startPay(api, getPayData(data));
    }

    private static String startPay(IWXAPI api, WeChatPayData weChatPayData) {
        PayReq request = new PayReq();
        request.appId = APP_ID;
        request.partnerId = weChatPayData.getPartnerId();
        request.prepayId = weChatPayData.getPrepayId();
        request.packageValue = weChatPayData.getPackageValue();
        request.nonceStr = weChatPayData.getNonceStr();
        request.timeStamp = weChatPayData.getTimeStamp();
        request.sign = weChatPayData.getSign();
        // sendReq reports whether the request was handed on to the SDK. false yields "" instead of
        // the order number.
        boolean flag = api.sendReq(request);
        if (flag) {
            return weChatPayData.getOrderNo();
        }
        else {
            return "";
        }
    }

    /**
     * The reply's keys differ from the PayReq field names: tm becomes timeStamp, sign1 becomes
     * sign and mch_id becomes partnerId. On bad JSON or a missing key the error is logged and
     * parsing stops, so later fields stay null. For example, a reply without tm keeps appId,
     * nonceStr and prepayId, but leaves the timestamp, sign, partner id, package value and order
     * number null.
     */
    private static WeChatPayData getPayData(String data) {
        WeChatPayData weChatPayData = new WeChatPayData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            String appId = jsonObject.getString("appid");
            weChatPayData.setAppId(appId);
            String nonceStr = jsonObject.getString("nonce_str");
            weChatPayData.setNonceStr(nonceStr);
            String prepayId = jsonObject.getString("prepay_id");
            weChatPayData.setPrepayId(prepayId);
            String timeStamp = jsonObject.getString("tm");
            weChatPayData.setTimeStamp(timeStamp);
            String sign = jsonObject.getString("sign1");
            weChatPayData.setSign(sign);
            String partnerId = jsonObject.getString("mch_id");
            weChatPayData.setPartnerId(partnerId);
            weChatPayData.setPackageValue(PACKAGE_VALUE);
            weChatPayData.setOrderNo(jsonObject.getString("order_no"));
        } catch (JSONException e) {
            Logger2.error("该字符串不可解析", e);
        }
        return weChatPayData;
    }

    /**
     * A plain holder for one parsed reply, whose fields follow the PayReq names.
     */
    private static class WeChatPayData {
        private String appId;
        private String partnerId;
        private String prepayId;
        private String nonceStr;
        private String timeStamp;
        private String packageValue;
        private String sign;
        private String orderNo;

        void setAppId(String appId) {
            this.appId = appId;
        }

        String getPartnerId() {
            return partnerId;
        }

        void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        String getPrepayId() {
            return prepayId;
        }

        void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        String getNonceStr() {
            return nonceStr;
        }

        void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        String getTimeStamp() {
            return timeStamp;
        }

        void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        String getPackageValue() {
            return packageValue;
        }

        void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        String getSign() {
            return sign;
        }

        void setSign(String sign) {
            this.sign = sign;
        }

        String getOrderNo() {
            return orderNo;
        }

        void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
