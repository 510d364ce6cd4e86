/*
 * Runs an upgrade purchase screen: it loads goods into the view, fetches the payment types offered
 * for one good or for the super option, starts a WeChat or ALI payment through the model, and then
 * polls the model for the order's outcome. Every model call subscribes on a new thread and
 * delivers on the Android main thread, and each one pairs the global loading dialog's show with a
 * dismiss in its callbacks. Starting a payment stores the returned order number in a field, and
 * the polling reads it later. Polling starts on a SUCCESS pay message from the message bus, or on
 * an ALI handler status outside the three toast codes. It repeats while a volatile flag stays set,
 * and a 60-second timer clears that flag.
 */
package com.nordenix.newversion.more.boxmgr.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.BasePresenter;
import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.manager.GoodsBean;
import com.nordenix.ToastUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.more.boxmgr.model.UpgradeContentModel;
import com.nordenix.newversion.more.boxmgr.widget.pay.PayMsgSender;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.schedulers.Schedulers;

public class UpgradeContentPresenter extends BasePresenter {
    /**
     * Contract for the data source. Each method returns an Observable that this presenter
     * subscribes to once per request, off the main thread.
     */
    public interface IUpgradeContentModel{
        /**
         * Each constant reads its label from the app resources when the enum class is first
         * initialised, so the application context must be available by then and the label stays in
         * the language active at that moment.
         */
        enum PayType{
            WE_CHAT(ChainedApp.getAppContext().getResources().getString(R.string.all_wechat_pay),R.mipmap.v3_ic_we_chat_pay),
            ALI(ChainedApp.getAppContext().getResources().getString(R.string.all_ali_pay),R.mipmap.v3_ic_ali_pay);

            PayType(String payInfo,int payIcon) {
                this.payInfo = payInfo;
                this.payIcon = payIcon;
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


        Observable<List<GoodsBean>> getGoodsList();
        Observable<List<PayType>> requestPayValue(int goodId);
        Observable<List<PayType>> requestSuperPayValue();

        /**
         * Emits the order number of the new payment. The presenter keeps it in orderNumber for
         * later polling.
         */
        Observable<String> startWeChatPay(Context context);
        /**
         * The handler receives what 1 with a map holding "resultStatus", or what 2 with an object
         * shown as toast text, as handled in startALiPay.
         */
        Observable<String> startALiPay(Activity activity, Handler handler);
        /**
         * Emits a status code that requestResult reads as 1 success, 2 failure, 0 still pending,
         * and anything else as an error.
         */
        Observable<Integer> requestPayResult(String orderId);
    }

    public interface IUpgradeContentView extends CommonContentView {
        void setGoodsList(List<GoodsBean> goodsBeans);

        void showInfoDialog(String info);
        void showOrderDialog(List<IUpgradeContentModel.PayType> list);
    }

    private IUpgradeContentView upgradeContentView;
    /**
     * Created directly here, so the presenter always uses this model implementation.
     */
    private IUpgradeContentModel upgradeContentModel = new UpgradeContentModel();

    public UpgradeContentPresenter(BaseActivity activity,IUpgradeContentView upgradeContentView) {
        super(activity);
        this.upgradeContentView = upgradeContentView;
        // Listeners are registered during construction, so pay messages are handled for as long as
        // this presenter keeps them.
        addMessage();
    }

    private void addMessage() {
        addMessageListener(PayMsgSender.PayMsgType.SUCCESS.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                // A success message does not end the flow; it starts polling so the server's order
                // status decides the result.
                requestPayResult();
            }
        });
        addMessageListener(PayMsgSender.PayMsgType.FAILURE.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                ToastUtil.show(getContext().getResources().getString(R.string.UpgradeContentPresenter_pay_open_fail));
            }
        });
        addMessageListener(PayMsgSender.PayMsgType.CANCEL.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String type, Msg msg) {
                ToastUtil.show(getContext().getResources().getString(R.string.skPay_cancel));
            }
        });
    }
    //------  基本流程  ------
    @Override
    public void init() {
        // A failed load and an empty list both end in showEmpty, so the view cannot tell them
        // apart.
        upgradeContentView.showLoading();
        upgradeContentModel.getGoodsList().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GoodsBean>>(){
                       @Override
                       public void call(List<GoodsBean> goodsList) {
                           if(goodsList == null || goodsList.isEmpty()){
                               upgradeContentView.showEmpty();
                           }else{
                               upgradeContentView.setGoodsList(goodsList);
                               upgradeContentView.showList();
                           }
                       }
                   },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                upgradeContentView.showEmpty();
                            }
                        });
    }
    public void requestPayValue(int goodId){
        LoadingDialog.showLoadingInAppContext();
        // An empty list means no way to pay was offered and shows the retry toast; an error shows
        // the same toast.
        upgradeContentModel.requestPayValue(goodId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IUpgradeContentModel.PayType>>(){
                    @Override
                    public void call(List<IUpgradeContentModel.PayType> payValue) {
                        LoadingDialog.dismiss();
                        if(!payValue.isEmpty()){
                            upgradeContentView.showOrderDialog(payValue);
                        }else{
                            ToastUtil.show(getContext().getResources().getString(R.string.skPay_error_retry));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.skPay_error_retry));
                    }
                });
    }
    public void requestSuperPayValue(){
        LoadingDialog.showLoadingInAppContext();
        // Same flow as requestPayValue, but without a good id.
        upgradeContentModel.requestSuperPayValue().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IUpgradeContentModel.PayType>>(){
                    @Override
                    public void call(List<IUpgradeContentModel.PayType> payValue) {
                        LoadingDialog.dismiss();
                        if(!payValue.isEmpty()){
                            upgradeContentView.showOrderDialog(payValue);
                        }else{
                            ToastUtil.show(getContext().getResources().getString(R.string.skPay_error_retry));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.skPay_error_retry));
                    }
                });
    }

    //---- 支付逻辑 ----
    private volatile boolean requestContinue;
    /**
     * Only the most recent polling window's timer is kept here, so a new window can cancel it.
     */
    private Timer requestTimer;
    /**
     * Opens a polling window: it shows the dialog, sets the flag, fires the first query with no
     * delay, and then arms the 60-second timer that closes the window.
     */
    private void requestPayResult() {
        LoadingDialog.showLoadingInAppContext();
        // Set before the first query, so a pending (0) answer always sees an open window.
        requestContinue = true;
        requestResult(0L);
        // A new window cancels the timer of the previous one, and each timer ends its own thread
        // once it has run.
        if (requestTimer != null) {
            requestTimer.cancel();
        }
        final Timer timer = new Timer();
        requestTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Clearing the flag stops nothing at once; the chain ends at its next pending
                // answer, which then shows the retry toast.
                requestContinue = false;
                timer.cancel();
            }
        },60000);
    }

    /**
     * Each pending answer resubscribes with 200 ms more delay: 0, 200, 400 and so on. After k
     * retries the summed delay is 100·k·(k+1) ms, so 24 retries reach 60000 ms, not counting
     * request time. Each query uses orderNumber as it stands when that query is built.
     */
    private void requestResult(final long delay) {
        upgradeContentModel.requestPayResult(orderNumber).delay(delay, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    @Override
                    public void call(Integer payResult) {
                        switch (payResult) {
                            case 1:
                                LoadingDialog.dismiss();
                                upgradeContentView.showInfoDialog(getContext().getResources().getString(R.string.buySpace_result_success));
                                break;
                            case 2:
                                LoadingDialog.dismiss();
                                ToastUtil.show(getContext().getResources().getString(R.string.buySpace_result_failed));
                                break;
                            // Pending: poll again while the window is open; otherwise give up with
                            // the retry toast.
                            case 0:
                                if (requestContinue) {
                                    requestResult(delay + 200);
                                } else {
                                    LoadingDialog.dismiss();
                                    ToastUtil.show(getContext().getResources().getString(R.string.skPay_error_retry));
                                }
                                break;
                            default:
                                LoadingDialog.dismiss();
                                ToastUtil.show(getContext().getResources().getString(R.string.UpgradeContentPresenter_pay_get_fail));
                                break;
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.UpgradeContentPresenter_pay_get_fail));
                    }
                });
    }
    /**
     * Dispatches on the chosen payment type; both branches end with the order number stored once
     * the model emits it.
     */
    public void startPay(IUpgradeContentModel.PayType payType) {
        switch (payType){
            case ALI:
                startALiPay();
                break;
            case WE_CHAT:
                startWeChatPay();
                break;
        }
    }

    /**
     * Written on the main thread by the payment start callbacks and read by requestResult when it
     * builds each query.
     */
    private String orderNumber;
    /**
     * Only records the order number. The payment's outcome reaches this class only through the
     * message listeners registered in addMessage.
     */
    private void startWeChatPay() {
        LoadingDialog.showLoadingInAppContext();
        upgradeContentModel.startWeChatPay(getContext()).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String orderNumber) {
                        LoadingDialog.dismiss();
                        UpgradeContentPresenter.this.orderNumber = orderNumber;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the dialog closes with no message to the user.
                        LoadingDialog.dismiss();
                    }
                });
    }

    private void startALiPay() {
        LoadingDialog.showLoadingInAppContext();
        // With no Looper argument, the Handler binds to the looper of the thread that calls
        // startALiPay, and handleMessage runs there.
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // The cast assumes what 1 always carries a Map<String, String>.
                        String resultStatus = ((Map<String, String>) msg.obj).get("resultStatus");
                        checkPayMessage(resultStatus);
                        break;
                    case 2:
                        ToastUtil.show(String.valueOf(msg.obj));
                        break;

                }
            }
        };
        upgradeContentModel.startALiPay(getContext(), handler).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(String orderNumber) {
                LoadingDialog.dismiss();
                UpgradeContentPresenter.this.orderNumber = orderNumber;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Codes 6001, 6002 and 4000 each show a toast; any other code starts a result polling window
     * with the loading dialog.
     */
    private void checkPayMessage(String resultStatus) {
        switch (resultStatus) {
            case "6001":
                ToastUtil.show(getContext().getResources().getString(R.string.skPay_cancel));
                break;
            case "6002":
                ToastUtil.show(getContext().getResources().getString(R.string.more_movie_player_netStatus_outofnet));
                break;
            case "4000":
                ToastUtil.show(getContext().getResources().getString(R.string.buySpace_result_failed));
                break;
            // Any status other than the three listed is confirmed by polling the order rather than
            // by the status string.
            default:
                requestPayResult();
                break;
        }
    }
}
