/*
 * Starts an Alipay SDK payment from a JSON reply holding prepay_id and order_no. The reply is
 * parsed first. PayTask.payV2 then runs on a new thread, and its result map is posted to the
 * caller's Handler. The order number is returned at once, before the payment has finished.
 */
package com.nordenix.newversion.more.boxmgr.widget.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AliPayUtil {

    /**
     * The outcome arrives later as a Message with what set to 1 and the payV2 result map in obj,
     * delivered on the thread of the given handler.
     */
    public static String aLiPay(final Activity activity, String payInfo, final Handler handler) {
        final AliPayInfo aLiPayInfo = getALiPayInfo(payInfo);
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // payV2 waits for the payment flow to end, which is why it runs off the calling
                // thread.
                PayTask task = new PayTask(activity);
                Map<String, String> result = task.payV2(aLiPayInfo.getPrepayId(), true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
        return aLiPayInfo.getOrderNo();
    }

    /**
     * If the JSON cannot be parsed or a key is missing, the error is logged and any field not yet
     * set stays null. For example, a reply without order_no still keeps its prepayId.
     */
    private static AliPayInfo getALiPayInfo(String data) {
        AliPayInfo aLiPayInfo = new AliPayInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            aLiPayInfo.setPrepayId(jsonObject.getString("prepay_id"));
            aLiPayInfo.setOrderNo(jsonObject.getString("order_no"));
        } catch (JSONException e) {
            Logger2.error(e.toString());
        }
        return aLiPayInfo;
    }

    private static class AliPayInfo {
        private String prepayId;
        private String orderNo;

        String getPrepayId() {
            return prepayId;
        }

        void setPrepayId(String prepayId) {
            this.prepayId = prepayId;
        }

        String getOrderNo() {
            return orderNo;
        }

        void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }
    }
}
