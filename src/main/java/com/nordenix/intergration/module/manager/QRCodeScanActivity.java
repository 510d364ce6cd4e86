/*
 * Scans a QR code and either hands the decoded text back to the caller or acts on it. When the
 * "isGetResult" intent extra is true, doForQr passes the text to the static callback and finishes.
 * Otherwise, a URL whose scheme and host match EnvConfig.serviceUrl is requested through
 * requestQrCmd, and the command in the response is run in the app through CmdMethod.doInApp. Any
 * other URL gets a dialog that can open it with an ACTION_VIEW intent, and text that is not a URL
 * gets an error dialog. After a result arrives, the page also listens for mgr_close_qrCode_page
 * and closes itself when that message comes.
 */
package com.nordenix.intergration.module.manager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.bean.cmd.Command;
import com.nordenix.env.EnvConfig;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.QRScanUrlResultBean;
import com.nordenix.intergration.common.zxing.CaptureActivity;
import com.nordenix.manager.common.CmdMethod;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.RequestHttp;
import com.nordenix.request.http.RequestHttpData;
import com.nordenix.common.requesthook.CommonResponseParser;
import com.nordenix.common.requesthook.RequestParamController;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.google.zxing.BarcodeFormat;

import okhttp3.HttpUrl;

public class QRCodeScanActivity extends CaptureActivity implements MsgMgr.IObserver {
    /**
     * The callback is static, so it is shared by every instance: a caller sets it before opening
     * the page in result mode. Nothing here clears it, so it keeps the last value assigned.
     */
    public static QRCodeScanCallback callback;
    private CmdMethod cmdMethod = new CmdMethod(this);
    private boolean isGetResult = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The mode is read once here; a missing extra means false, which is the handling mode.
        isGetResult = getIntent().getBooleanExtra("isGetResult", false);
        setWillBeFinished(this.getClass());
        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The viewfinder text is shown only in handling mode.
        viewfinderView.setShowText(!isGetResult);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_zxing_capture_activity;
    }

    @Override
    public void getResult(String result, BarcodeFormat format) {
        doForQr(result);
        // The close-page listener is registered only after a result has been handled, so the
        // message cannot finish the page before its first scan.
        addMessageListener(ManagerEvent.mgr_close_qrCode_page.toString(), this);
    }

    /**
     * 扫描页面既可以获取二维码信息，也可以响应二维码信息
     * 当isGetResult字段存在【且为true】时，其含义是获得二维码信息，将二维码信息回调
     * isGetResult字段不存在或false时，是处理二维码信息
     */
    private void doForQr(final String resultStr) {
        if (isGetResult) {
            if (callback != null) {
                callback.onResult(resultStr);
            }
            finish();
        } else {
            // isUrl is tested first because urlIsLegal also parses the text, and the two branches
            // lead to different dialogs.
            if (isUrl(resultStr)) {
                if (urlIsLegal(resultStr)) {
                    LoadingDialog.showLoading(this);
                    requestQrCmd(resultStr, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp httpResponse) {
                            LoadingDialog.dismiss();
                            if (httpResponse.isOk()) {
                                QRScanUrlResultBean bean = (QRScanUrlResultBean) httpResponse.getBaseBean();
                                Command command = bean.getCommand();
                                // The response bean carries a Command, and its cmd and params are
                                // handed to CmdMethod.doInApp with this activity as the context.
                                CmdMethod.doInApp(QRCodeScanActivity.this, command.getCmd(), command.getParams());
                            } else {
                                ToastUtil.show(getResources().getString(R.string.all_request_fail));
                            }
                        }
                    });
                } else {
                    CommonAlertDialog dialog = new CommonAlertDialog(this);
                    dialog.setTitle(getResources().getString(R.string.more_scanCode_alert_title));
                    dialog.setContent(getResources().getString(R.string.more_scanCode_alert_message) + resultStr);
                    dialog.addButtonNoListener(getResources().getString(R.string.all_cancel));
                    dialog.addButton(getResources().getString(R.string.more_scanCode_alert_confirm), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This path is for parsable URLs on a different scheme or host; they
                            // are never requested by the app and only go to whatever app handles
                            // ACTION_VIEW.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.setData(Uri.parse(resultStr));
                            startActivity(intent);
                        }
                    });
                    dialog.show4();
                }
            } else {
                CommonAlertDialog dialog = new CommonAlertDialog(this);
                dialog.setTitle(getResources().getString(R.string.QR_code_incorrect));
                dialog.setContent(resultStr);
                dialog.addButtonNoListener(getResources().getString(R.string.all_makesure));
                dialog.show4();
            }
        }
    }

    public interface QRCodeScanCallback {
        void onResult(String result);
    }

    @Override
    public void onMessage(String event, Msg msg) {
        // Only the close-page event is handled; any other event reaching this observer is ignored.
        if (event.equals(ManagerEvent.mgr_close_qrCode_page.toString())) {
            this.finish();
        }
    }

    /**
     * 二维码去请求
     */
    public void requestQrCmd(String url, IRequestHttpCallBack callBack) {
        // The scanned URL is requested as is, with the session the backend's other requests carry,
        // and the response is parsed into QRScanUrlResultBean and delivered to the UI callback.
        RequestHttpData requestHttpData = new RequestHttpData();
        requestHttpData.setUrl(url);
        requestHttpData.setBaseBeanClass(QRScanUrlResultBean.class);
        requestHttpData.setRequestBeforeController(new RequestParamController());
        requestHttpData.setResponseParser(new CommonResponseParser());
        requestHttpData.setUiCallBack(callBack);
        RequestHttp requestHttp = new RequestHttp(requestHttpData);
        // async() sends the request without waiting for it, so the result reaches the caller only
        // through callBack, which is where doForQr dismisses its loading dialog.
        requestHttp.async();
    }

    /**
     * 是否是url
     */
    public boolean isUrl(String strUrl) {
        // A string counts as a URL only when HttpUrl.parse can parse it into a non-null value.
        return  HttpUrl.parse(strUrl) != null;
    }

    /**
     * 自己处理地址
     */
    public boolean urlIsLegal(String url) {
        // Port, path and query are not compared, so a scanned URL that differs from the service
        // URL only in those parts still passes. A URL with the same host but http where the
        // service uses https fails.
        HttpUrl serviceUrl = HttpUrl.parse(EnvConfig.serviceUrl);
        HttpUrl qrUrl = HttpUrl.parse(url);
        // Compares scheme() and host() of the parsed service URL against the scanned one; a null scanned
        // URL is rejected first to avoid a NullPointerException.
        return qrUrl != null && serviceUrl.scheme().equals(qrUrl.scheme()) && serviceUrl.host().equals(qrUrl.host());
    }
}
