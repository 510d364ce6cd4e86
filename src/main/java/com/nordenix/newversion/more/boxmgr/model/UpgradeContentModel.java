/*
 * Runs the purchase flow for upgrade goods: loading the goods list, requesting a pay order per
 * payment channel, launching WeChat or Alipay payment with the stored order, and querying the
 * payment result. The order strings live in payOrderMap, shared between calls. requestPayValue or
 * requestSuperPayValue has to run before startWeChatPay or startALiPay so an order exists for that
 * channel. Channel code 1 is stored under WE_CHAT and code 2 under ALI. Payment results are read
 * from the pay_status field of a JSON reply.
 */
package com.nordenix.newversion.more.boxmgr.model;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.intergration.bean.manager.GoodsListBean;
import com.nordenix.newversion.more.boxmgr.presenter.UpgradeContentPresenter;
import com.nordenix.newversion.more.boxmgr.widget.pay.AliPayUtil;
import com.nordenix.newversion.more.boxmgr.widget.pay.WeChatPayUtil;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 升级内容
 */
public class UpgradeContentModel implements UpgradeContentPresenter.IUpgradeContentModel {
    /**
     * Holds the raw result string of the latest successful order request per channel. A failed
     * request leaves any earlier entry for that channel in place, and a later success overwrites
     * it.
     */
    private HashMap<PayType, String> payOrderMap = new HashMap<>();

    @Override
    public Observable<List<GoodsBean>> getGoodsList() {
        return Observable.create(new Observable.OnSubscribe<List<GoodsBean>>() {
            @Override
            public void call(final Subscriber<? super List<GoodsBean>> subscriber) {
                ModuleMgr.getLoginMgr().getGoodsList(new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        // On success the body is cast to GoodsListBean and its list emitted; on
                        // failure the error carries the response's result text.
                        if (responseHttp.isOk()) {
                            GoodsListBean goodsListBean = (GoodsListBean) responseHttp.getBaseBean();
                            subscriber.onNext(goodsListBean.getGoodsBeanList());
                        } else {
                            subscriber.onError(new Exception(responseHttp.result));
                        }
                    }
                });
            }
        });
    }

    @Override
    public Observable<List<PayType>> requestPayValue(final int id) {
        return Observable.create(new Observable.OnSubscribe<List<PayType>>() {

            @Override
            public void call(final Subscriber<? super List<PayType>> subscriber) {
                List<PayType> payTypeList = new ArrayList<>();
                // requestPayOrder returns its response directly, so both order requests run one
                // after the other on the subscribing thread.
                ResponseHttp http = ModuleMgr.getLoginMgr().requestPayOrder(id, 1);
                if (http.isOk()) {
                    payOrderMap.put(PayType.WE_CHAT, http.getResult());
                    payTypeList.add(PayType.WE_CHAT);
                }
                http = ModuleMgr.getLoginMgr().requestPayOrder(id, 2);
                if (http.isOk()) {
                    payOrderMap.put(PayType.ALI, http.getResult());
                    payTypeList.add(PayType.ALI);
                }
                // The list names only channels whose order request succeeded, WeChat first.
                // Example: code 1 fails and code 2 succeeds, giving [ALI]. When both fail, an
                // empty list is emitted rather than an error.
                subscriber.onNext(payTypeList);
            }
        });
    }

    @Override
    public Observable<List<PayType>> requestSuperPayValue() {
        return Observable.create(new Observable.OnSubscribe<List<PayType>>() {

            @Override
            public void call(final Subscriber<? super List<PayType>> subscriber) {
                List<PayType> payTypeList = new ArrayList<>();
                // Same two-channel sequence as requestPayValue, but through requestSuperPayOrder,
                // which takes no goods id.
                ResponseHttp http = ModuleMgr.getLoginMgr().requestSuperPayOrder(1);
                if (http.isOk()) {
                    payOrderMap.put(PayType.WE_CHAT, http.getResult());
                    payTypeList.add(PayType.WE_CHAT);
                }
                http = ModuleMgr.getLoginMgr().requestSuperPayOrder(2);
                if (http.isOk()) {
                    payOrderMap.put(PayType.ALI, http.getResult());
                    payTypeList.add(PayType.ALI);
                }
                subscriber.onNext(payTypeList);
            }
        });
    }

    @Override
    public Observable<String> startWeChatPay(final Context context) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // If no WeChat order has been stored, the map lookup yields null and that null is
                // what gets passed to the pay utility.
                String orderSn = WeChatPayUtil.weChatPay(context, payOrderMap.get(PayType.WE_CHAT));
                // An empty serial number from the WeChat utility is reported as an error with the
                // localized purchase-failed text.
                if (orderSn.isEmpty()) {
                    subscriber.onError(new Exception(context.getResources().getString(R.string.buySpace_result_failed)));
                } else {
                    subscriber.onNext(orderSn);
                }

            }
        });
    }

    @Override
    public Observable<String> startALiPay(final Activity activity, final Handler handler) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                // The Alipay serial number is emitted as returned, without the emptiness check the
                // WeChat path applies.
                String orderSn = AliPayUtil.aLiPay(activity, payOrderMap.get(PayType.ALI), handler);
                subscriber.onNext(orderSn);

            }
        });
    }

    @Override
    public Observable<Integer> requestPayResult(final String orderSn) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                ModuleMgr.getLoginMgr().queryPayResult(orderSn, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {

                        // Only an OK response is parsed for a status; any other response errors
                        // with a message-less Exception.
                        if (responseHttp.isOk()) {
                            int status = getPayStatus(responseHttp);
                            subscriber.onNext(status);
                        } else {
                            subscriber.onError(new Exception());
                        }

                    }

                });
            }
        });
    }

    /**
     * Parses the result as JSON and reads pay_status with optInt, which gives 0 when the key is
     * missing or not numeric. -1 comes back only when the text is not valid JSON. For example
     * {"pay_status":1} gives 1, "{}" gives 0 and "abc" gives -1.
     */
    private int getPayStatus(ResponseHttp responseHttp) {
        int status = -1;
        try {
            JSONObject object = new JSONObject(responseHttp.getResult());
            status = object.optInt("pay_status");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return status;
    }
}
