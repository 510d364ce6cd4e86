/*
 * Wraps the WeChat open SDK. The constructor creates an IWXAPI for APP_ID, registers the app and
 * stores it in the static iwxapi, so each new instance replaces the one all instances share.
 * getPayData turns a GenOrder JSON response into a WeChatPayData. weChatPay copies that data into
 * a PayReq and sends it through iwxapi, logging the request, its checkArgs result and the sendReq
 * result. checkJString pulls the "res" field out of a JSON string.
 */
package com.nordenix.intergration.module.drawer.pay;

import android.content.Context;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatPayUtil {

    /**
     * Static and overwritten by every constructor call, so it holds the API from the most recently
     * built instance.
     */
    public static IWXAPI iwxapi;
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";// appID
    /**
     * Set as packageValue on every WeChatPayData that getPayData builds, whatever the response
     * contains.
     */
    private static final String PACKAGE_VALUE = "Sign=WXPay";

    WeChatPayUtil(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, APP_ID, false);
        iwxapi.registerApp(APP_ID);
    }

    public void weChatPay(WeChatPayData wchatPayData) {
        PayReq payReq = new PayReq();
        // The request uses the APP_ID constant, not the appid parsed from the order response.
        payReq.appId = APP_ID;
        payReq.partnerId = wchatPayData.getPartnerId();
        payReq.prepayId = wchatPayData.getPrepayId();
        payReq.packageValue = wchatPayData.getPackageValue();
        payReq.nonceStr = wchatPayData.getNonceStr();
        payReq.timeStamp = wchatPayData.getTimeStamp();
        payReq.sign = wchatPayData.getSign();
        Logger2.log("WeChatPayS  check：  " + payReq.toString());
        Logger2.log("WeChatPayS  check：  " + payReq.checkArgs());
        // The send result is only logged, and the caller gets nothing back to tell whether WeChat
        // accepted the request.
        Logger2.log("WeChatPayS  IsPay：  " + iwxapi.sendReq(payReq));
    }

    public WeChatPayData getPayData(String data) {
        // On a parse failure the error is logged and the partly filled object is returned. For
        // example, a response without "prepay_id" keeps appId, nonceStr and orgNumber, while
        // prepayId, timeStamp, sign, partnerId and packageValue stay null.
        WeChatPayData payData = new WeChatPayData();
        try {
            JSONObject jsonObject = new JSONObject(data);
            payData.setAppId(jsonObject.getString("appid"));
            payData.setNonceStr(jsonObject.getString("nonce_str"));
            // order_no must be coercible to an int, or a JSONException skips every field after
            // this one.
            payData.setOrgNumber(jsonObject.getInt("order_no"));
            payData.setPrepayId(jsonObject.getString("prepay_id"));
            // The second setTimeStamp overwrites this one, so the stored value is tm as a string.
            // For example, tm 12345 gives "12345". This line still throws if tm cannot be read as
            // an int.
            payData.setTimeStamp(jsonObject.getInt("tm") + "");
            payData.setTimeStamp(jsonObject.getString("tm"));
            // The sign is taken from the "sign1" key.
            payData.setSign(jsonObject.getString("sign1"));
            payData.setPartnerId(jsonObject.getString("mch_id"));
            payData.setPackageValue(PACKAGE_VALUE);
        } catch (JSONException e) {
            Logger2.log("该字符串不可解析");
        }
        return payData;
    }

    public static String checkJString(String string) {
        // Returns null when the string is not valid JSON, and "" when it parses but has no "res"
        // key, because optString defaults to the empty string.
        String result = null;
        try {
            JSONObject jsonObject = new JSONObject(string);
            result = jsonObject.optString("res");
        } catch (JSONException e) {
            Logger2.log("该字符串不可解析");
        }
        return result;
    }

    /**
     * An inner, non-static class, so each instance is tied to a WeChatPayUtil. appId and orgNumber
     * are stored, but weChatPay reads neither.
     */
    public class WeChatPayData {
        private String appId;// appid
        private String partnerId;// 商户号
        private String prepayId;// 预支付交易会话ID
        private String packageValue;// 扩展字段
        private String nonceStr;// 随机字符串
        private String timeStamp;// 时间戳
        private String sign;// 签名
        private int orgNumber; // 订单号

        public int getOrgNumber() {
            return orgNumber;
        }

        public void setOrgNumber(int orgNumber) {
            this.orgNumber = orgNumber;
        }

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(String partnerId) {
            this.partnerId = partnerId;
        }

        public String getPrepayId() {
            return prepayId;
        }

        public void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public void setNonceStr(String nonceStr) {
            this.nonceStr = nonceStr;
        }

        public String getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(String timeStamp) {
            this.timeStamp = timeStamp;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public void setPackageValue(String packageValue) {
            this.packageValue = packageValue;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
