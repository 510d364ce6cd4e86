/*
 * Runs an in-app purchase from order creation to a final result code. pay or payWithQuantity
 * requests pay orders on a worker thread. Each successful order body goes into payResults and its
 * type into availablePayTypes, and then PayOrderDialog is shown on the main thread. The chosen
 * type goes through dispatchPay to the WE_CHAT or ALI flow. A SUCCESS message or an ALI status not
 * handled directly starts startPolling, which repeats queryPayResult until the server gives a
 * final status or the 60-second window closes. Within this class the caller hears of results only
 * through finishPay, which also clears the shared lists.
 */
package com.nordenix.newversion.more.boxmgr.widget.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.message.ObserverControl;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.LoadingDialog;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The fields hold one purchase at a time: a second pay call before finishPay overwrites activity,
 * amount and callback.
 */
class DefaultPayExecutor implements IPayExecutor {

    private ObserverControl observerControl;
    /**
     * Pay types whose order request succeeded, in request order, with WE_CHAT before ALI in pay.
     * The dialog offers exactly these.
     */
    private List<PayType> availablePayTypes;
    private Activity activity;
    /**
     * Order response body for each pay type, handed as is to WeChatPayUtil or AliPayUtil when that
     * type is chosen.
     */
    private HashMap<PayType, String> payResults;
    private IPayExecutor.IPayCallBack payCallBack;

    /**
     * Return value of the pay util call, sent by queryPayResult to the login manager as the key of
     * the result query.
     */
    private String payInfo;
    private long amount;
    /**
     * Read on the main thread by queryPayResult and cleared from the Timer thread, hence volatile
     * so the retry loop sees the change.
     */
    private volatile boolean polling;
    /**
     * Timer of the current polling window, kept so that a new window can cancel the old one.
     */
    private Timer pollingTimer;

    DefaultPayExecutor() {
        observerControl = new ObserverControl();
        availablePayTypes = new ArrayList<>();
        payResults = new HashMap<>();
        registerMessageObservers();
    }

    /**
     * SUCCESS does not finish the pay by itself; it starts the server result query. FAILURE ends
     * with state 3 and CANCEL with state 1. These observers read the activity field, so they rely
     * on pay or payWithQuantity having run.
     */
    private void registerMessageObservers() {
        this.observerControl.addObserver(PayMsgSender.PayMsgType.SUCCESS.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgName, Msg msg) {
                startPolling();
            }
        });
        this.observerControl.addObserver(PayMsgSender.PayMsgType.FAILURE.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgName, Msg msg) {
                finishPay(3, activity.getResources().getString(R.string.buySpace_result_failed));
            }
        });
        this.observerControl.addObserver(PayMsgSender.PayMsgType.CANCEL.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgName, Msg msg) {
                finishPay(1, activity.getResources().getString(R.string.skPay_cancel));
            }
        });
    }

    @Override
    public void pay(final Activity activity, final int productId, final long amount, @NonNull IPayExecutor.IPayCallBack callBack) {
        LoadingDialog.showLoadingInAppContext();
        this.amount = amount;
        this.activity = activity;
        this.payCallBack = callBack;
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Channel 1 is stored as WE_CHAT and channel 2 as ALI; payWithQuantity uses the
                // same mapping.
                ResponseHttp responseHttp = ModuleMgr.getLoginMgr().requestPayOrder(productId, 1);
                if (responseHttp.isOk()) {
                    payResults.put(PayType.WE_CHAT, responseHttp.getResult());
                    availablePayTypes.add(PayType.WE_CHAT);
                } else {
                    // A failed order only leaves its pay type out; the other one is still
                    // offered. With both failed, showPayOrderDialog2 ends the pay with state 0.
                    Logger2.log("requestPayOrder: " + responseHttp.getResult());
                }

                responseHttp = ModuleMgr.getLoginMgr().requestPayOrder(productId, 2);
                if (responseHttp.isOk()) {
                    payResults.put(PayType.ALI, responseHttp.getResult());
                    availablePayTypes.add(PayType.ALI);
                } else {
                    Logger2.log("requestPayOrder: " + responseHttp.getResult());
                }

                // Emits however many orders succeeded; showPayOrderDialog2 decides from the list.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                LoadingDialog.dismiss();
                showPayOrderDialog2();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                finishPay(4, throwable.getMessage());

            }
        });
    }

    @Override
    public void payWithQuantity(final Activity activity, final int productId, final long amount, int channel, @NonNull IPayExecutor.IPayCallBack callBack) {
        LoadingDialog.showLoadingInAppContext();
        this.amount = amount;
        this.activity = activity;
        this.payCallBack = callBack;
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                ResponseHttp responseHttp;
                switch (channel) {
                    case 1:
                        responseHttp = ModuleMgr.getLoginMgr().requestPayOrder(productId, 1);
                        if (responseHttp.isOk()) {
                            payResults.put(PayType.WE_CHAT, responseHttp.getResult());
                            availablePayTypes.add(PayType.WE_CHAT);
                        } else {
                            subscriber.onError(new Throwable(responseHttp.getResult()));
                        }
                        break;
                    case 2:
                        responseHttp = ModuleMgr.getLoginMgr().requestPayOrder(productId, 2);
                        if (responseHttp.isOk()) {
                            payResults.put(PayType.ALI, responseHttp.getResult());
                            availablePayTypes.add(PayType.ALI);
                        } else {
                            subscriber.onError(new Throwable(responseHttp.getResult()));
                        }
                        break;
                    default:
                        subscriber.onError(new Throwable(activity.getResources().getString(R.string.PayExecutor_choose_type_fail)));
                        break;
                }
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean result) {
                LoadingDialog.dismiss();
                showPayOrderDialog2();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                finishPay(4, throwable.getMessage());
            }
        });
    }

    /**
     * Runs on the main thread after the order requests. Picking a type closes the dialog before
     * the chosen pay flow starts.
     */
    private void showPayOrderDialog2() {
        if (this.availablePayTypes.isEmpty()) {
            finishPay(0, activity.getResources().getString(R.string.skPay_error_retry));
        } else {
            final PayOrderDialog dialog = new PayOrderDialog(activity, availablePayTypes, amount);
            dialog.setOnPayDialogClick(new PayOrderDialog.OnPayDialogClickListener() {
                @Override
                public void onPayTypeSelected(PayType payType) {
                    dialog.dismiss();
                    dispatchPay(payType);
                }
            }).showPayOrderDialog();
        }
    }

    private void dispatchPay(PayType payType) {
        switch (payType) {
            case ALI:
                payWithAli();
                break;
            case WE_CHAT:
                payWithWeChat();
                break;
        }
    }

    /**
     * Hands the stored WE_CHAT order to WeChatPayUtil on a new thread and keeps its return value
     * as payInfo. A normal return does not finish the pay: in this class only the message
     * observers or the error branch go on from here.
     */
    private void payWithWeChat() {
        LoadingDialog.showLoadingInAppContext();
        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(WeChatPayUtil.weChatPay(activity, payResults.get(PayType.WE_CHAT)));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                LoadingDialog.dismiss();
                payInfo = s;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                finishPay(4, throwable.getMessage());
            }
        });
    }

    /**
     * Passes the ALI order and a Handler to AliPayUtil on a new thread. The return value becomes
     * payInfo, and the outcome comes back as Handler messages. The Handler is built here, on the
     * main thread where the dialog click runs, so handleMessage and the finishPay calls it leads
     * to run there too.
     */
    private void payWithAli() {
        LoadingDialog.showLoadingInAppContext();
        final Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 carries a map whose resultStatus decides the outcome; what 2 carries text
                // that is only shown as a toast.
                switch (msg.what) {
                    case 1:
                        @SuppressWarnings("unchecked")
                        String resultStatus = ((Map<String, String>) msg.obj).get("resultStatus");
                        handleAliResultStatus(resultStatus);
                        break;
                    case 2:
                        ToastUtil.show(String.valueOf(msg.obj));
                        break;
                }
            }
        };

        Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                subscriber.onNext(AliPayUtil.aLiPay(activity, payResults.get(PayType.ALI), mHandler));
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                LoadingDialog.dismiss();
                payInfo = s;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                finishPay(4, throwable.getMessage());
            }
        });
    }

    /**
     * 6001 ends with state 1 and the cancel text, 4000 with state 3, and 6002 with state 4 and a
     * network text. Every other value starts polling, so the outcome is settled by the server
     * query.
     */
    private void handleAliResultStatus(String resultStatus) {
        switch (resultStatus) {
            case "6001":
                finishPay(1, activity.getResources().getString(R.string.skPay_cancel));
                break;
            case "4000":
                finishPay(3, activity.getResources().getString(R.string.buySpace_result_failed));
                break;
            case "6002":
                finishPay(4, activity.getResources().getString(R.string.more_movie_player_netStatus_outofnet));
                break;
            default:
                startPolling();
                break;
        }
    }

    /**
     * Opens a 60-second window in which queryPayResult keeps retrying while the server reports
     * status 0. The first query starts before the timer is set. The loading dialog shown here is
     * dismissed by the query's final branch.
     */
    private void startPolling() {
        LoadingDialog.showLoadingInAppContext();
        polling = true;
        queryPayResult(0);
        // The timer only clears the flag. It does not stop a query already in flight. A new window
        // cancels the timer of the previous one, and each timer ends its own thread once it has run.
        if (pollingTimer != null) {
            pollingTimer.cancel();
        }
        final Timer timer = new Timer();
        pollingTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                polling = false;
                timer.cancel();
            }
        }, 1000 * 60);
    }

    /**
     * Queries the status of payInfo, with delay holding back the answer by delayMillis. Status 0
     * is unsettled: while polling is set, the method calls itself with 200 ms more, so the waits
     * are 0, 200, 400 ms and so on. Ignoring request time, 25 queries take 100·24·25 = 60,000 ms,
     * the whole window. After the window closes, a 0 ends with state 5.
     */
    private void queryPayResult(final long delayMillis) {
        Logger2.log("requestResult: " + delayMillis);
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                ModuleMgr.getLoginMgr().queryPayResult(payInfo, new IRequestHttpCallBack() {
                    @Override
                    public void callBack(ResponseHttp responseHttp) {
                        if (responseHttp.isOk()) {
                            subscriber.onNext(parsePayStatus(responseHttp));
                        } else {
                            // A non-OK response ends with state 4, and since this Exception has no
                            // message, the callback text is null.
                            subscriber.onError(new Exception());
                        }
                    }
                });
            }
        }).delay(delayMillis, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                // 1 ends with state 2 and 2 with state 3. Any other value, including the -1 from
                // parsePayStatus, ends with state 5.
                switch (integer) {
                    case 0:
                        if (polling) {
                            queryPayResult(delayMillis + 200);
                        } else {
                            LoadingDialog.dismiss();
                            finishPay(5, activity.getResources().getString(R.string.UpgradeContentPresenter_pay_get_fail));
                        }
                        break;
                    case 1:
                        LoadingDialog.dismiss();
                        finishPay(2, activity.getResources().getString(R.string.buySpace_result_success));
                        break;
                    case 2:
                        LoadingDialog.dismiss();
                        finishPay(3, activity.getResources().getString(R.string.buySpace_result_failed));
                        break;
                    default:
                        LoadingDialog.dismiss();
                        finishPay(5, activity.getResources().getString(R.string.UpgradeContentPresenter_pay_get_fail));
                        break;
                }

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                finishPay(4, throwable.getMessage());
            }
        });
    }

    /**
     * optInt gives 0 when pay_status is absent or not a number, which queryPayResult treats as
     * pending and retries. A body that is not JSON yields -1.
     */
    private int parsePayStatus(ResponseHttp responseHttp) {
        int s = -1;
        try {
            JSONObject jsonObject = new JSONObject(responseHttp.getResult());
            int status = jsonObject.optInt("pay_status");
            s = status;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * States used in this class are 0 no order, 1 cancelled, 2 success, 3 failed, 4 error and 5 no
     * result. The callback runs first, then the lists are cleared. pay adds to availablePayTypes
     * without clearing it, so without this the next call would list a type twice.
     */
    private void finishPay(int state, String message) {
        this.payCallBack.payCallBack(state, message);
        observerControl.removeAllObservers();
        availablePayTypes.clear();
        payResults.clear();
    }
}
