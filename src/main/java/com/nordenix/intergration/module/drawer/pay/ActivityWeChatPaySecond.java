/*
 * Requests two orders for the same good on a new thread and keeps the results for the two pay
 * buttons. The order with plat 2 goes to AliPayUtil and the order with plat 1 goes to WeChat. The
 * CustomFrameLayout switches between a loading view and an info panel. showLoading disables both
 * buttons and showInfo enables them again, so the buttons cannot be clicked while the request is
 * pending. Responses come back in an ArrayMap. Key 0 holds the raw Alipay order string and key 1
 * holds the WeChat response, which WeChatPayUtil.getPayData parses into payData.
 */
package com.nordenix.intergration.module.drawer.pay;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.newversion.more.boxmgr.widget.pay.AliPayUtil;
import com.nordenix.request.http.Cookies;
import com.nordenix.request.http.HttpPost;
import com.nordenix.ui.CustomFrameLayout;

import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivityWeChatPaySecond extends BaseActivity {
    private TextView textView;
    private CustomFrameLayout customFrameLayout;
    /**
     * Raw response to the plat 2 order, passed unchanged to AliPayUtil.aLiPay. It stays null until
     * getPayDataSuccess runs.
     */
    private String payInfo;
    /**
     * Parsed from the plat 1 response and read by the WeChat button.
     */
    private WeChatPayUtil.WeChatPayData payData;
    private Button button, buttonZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_we_chat_test_two);
        initWeChatPaySecond();
    }

    private void initWeChatPaySecond() {
        initBasicView();
        initCustom();
        initClick();
        // Must come after initCustom and initClick, because showLoading uses customFrameLayout and
        // both buttons and would hit null fields otherwise.
        getPayTest();
    }

    private void initBasicView() {
        initToolBar("支付");
        textView = (TextView) findViewById(R.id.we_chat_info_two);
    }

    private void initCustom() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.we_chat_custom_two);
        customFrameLayout.setList(new int[]{
                R.id.we_chat_info_ll_two,
                R.id.we_chat_loading_two
        });
    }

    private void initClick() {
        buttonZ = (Button) findViewById(R.id.we_chat_button_two_z);
        button = (Button) findViewById(R.id.we_chat_button_two);
        buttonZ.setText("支付宝支付");
        button.setText("微信支付");
        // Passed to AliPayUtil.aLiPay as its callback target. Every message it receives is ignored.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    default:
                        return;
                }
            }
        };
        buttonZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliPayUtil.aLiPay(ActivityWeChatPaySecond.this, payInfo, handler);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click builds a new WeChatPayUtil, which registers the app again and
                // replaces the shared static iwxapi before sending.
                new WeChatPayUtil(ActivityWeChatPaySecond.this).weChatPay(payData);
            }
        });
    }

    private void getPayTest() {
        showLoading();
        // The two POSTs run one after the other on a thread from Schedulers.newThread, and the
        // result or error is delivered on the main thread.
        Observable.create(new Observable.OnSubscribe<ArrayMap<Integer, String>>() {
            @Override
            public void call(Subscriber<? super ArrayMap<Integer, String>> emitter) {
                ArrayMap<Integer, String> mArrayList = new ArrayMap<Integer, String>();
                // Both orders go to the same GenOrder URL with the same cookie. Only the plat
                // value in the body differs.
                String url = AppConfig.envUrlPrimary + "sc/user/GenOrder";
                String cookie = getPostCookie();
                try {
                    String resultA = new JSONObject(getDataMapA()).toString();
                    String resultW = new JSONObject(getDataMap()).toString();
                    String returnStringA = HttpPost.post(url, cookie, resultA);
                    String returnStringW = HttpPost.post(url, cookie, resultW);
                    // Keys 0 and 1 decide which response feeds which pay path in
                    // getPayDataSuccess.
                    mArrayList.put(0, returnStringA);
                    mArrayList.put(1, returnStringW);
                    emitter.onNext(mArrayList);
                } catch (IOException e) {
                    ToastUtil.show("Http 请求失败  " + e.getMessage());
                    // If either POST throws, nothing is emitted, and the error action below runs
                    // instead of getPayDataSuccess.
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ArrayMap<Integer, String>>() {
            @Override
            public void call(ArrayMap<Integer, String> result) {
                getPayDataSuccess(result);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                ToastUtil.show("订单获取失败");
                getPayDataFail();
            }
        });
    }

    /**
     * Body for the WeChat order (result key 1), holding good_id 2001 and plat 1.
     */
    private Map<String, Object> getDataMap() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("good_id", 2001);
        dataMap.put("plat", 1);
        return dataMap;
    }

    /**
     * Body for the order handed to AliPayUtil (result key 0).
     */
    private Map<String, Object> getDataMapA() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("good_id", 2001);
        dataMap.put("plat", 2);
        return dataMap;
    }

    /**
     * Builds the cookie from the current AppConfig values each time the orders are requested, on
     * the worker thread.
     */
    private String getPostCookie() {
        Cookies cookies = new Cookies();
        cookies.addCookie("cluster_id", AppConfig.clusterId);
        cookies.addCookie("devid", AppConfig.devId);
        cookies.addCookie("appid", "manager.nordenix");
        cookies.addCookie("appuid", AppConfig.uid);
        cookies.addCookie("sid", AppConfig.sid);
        return cookies.toCookieString();
    }

    /**
     * Runs on the main thread, so the buttons that showInfo re-enables cannot fire before both
     * fields below are set.
     */
    private void getPayDataSuccess(ArrayMap<Integer, String> result) {
        showInfo("获取订单成功");
        WeChatPayUtil weChatPayUtil = new WeChatPayUtil(this);
        // getPayData never returns null. For an unparsable response, payData keeps only the fields
        // set before the failure.
        payData = weChatPayUtil.getPayData(result.get(1));
        payInfo = result.get(0);
    }

    private void getPayDataFail() {
        showInfo("获取订单失败");
        // No order came back, so the pay buttons stay unclickable.
        buttonZ.setClickable(false);
        button.setClickable(false);
    }

    /**
     * Called before the request starts, so neither button can be clicked until a result or an
     * error arrives.
     */
    private void showLoading() {
        customFrameLayout.showForeground(R.id.we_chat_loading_two);
        buttonZ.setClickable(false);
        button.setClickable(false);
    }

    /**
     * Always enables both buttons, which is why getPayDataFail disables them again right after
     * calling it.
     */
    private void showInfo(String msg) {
        customFrameLayout.showForeground(R.id.we_chat_info_ll_two);
        buttonZ.setClickable(true);
        button.setClickable(true);
        textView.setText(msg);
    }
}
