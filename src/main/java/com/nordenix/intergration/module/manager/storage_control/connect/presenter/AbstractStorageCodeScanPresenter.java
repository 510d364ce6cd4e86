/*
 * Routes a scanned storage code through server checks to one of three subclass hooks. setCode
 * stops the scanner and sorts the code: a 24-character dashed string is treated as a key, and a
 * 12-character string as a MAC. A MAC is first exchanged with the device setup API for a key, so
 * both paths end in checkKey. checkKey sends the dash-free key to the API and, by the returned
 * err_code, calls onStorageOnlineAndNotActivate, onStorageActivated or onStorageNotOnline, which
 * subclasses implement. Every user-facing result goes through the StorageCodeScanView passed in,
 * and a loading dialog covers each request.
 */
package com.nordenix.intergration.module.manager.storage_control.connect.presenter;

import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.manager.CheckKeyBean;
import com.nordenix.intergration.bean.manager.StorageKeyBean;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.lenovo.lsf.lenovoid.util.Logger2;

abstract public class AbstractStorageCodeScanPresenter extends BasePresenter {
    /**
     * Supplied by the caller and used both by the request callbacks here and by the subclass
     * hooks, for every dialog and for restarting the scanner.
     */
    protected StorageCodeScanView codeScanView;

    public AbstractStorageCodeScanPresenter(BaseActivity baseActivity, StorageCodeScanView codeScanView) {
        super(baseActivity);
        this.codeScanView = codeScanView;
    }

    @Override
    public void init() {

    }

    /**
     * 扫描存储秘钥
     */
    public void setCode(String code) {
        // Scanning stops before any check so no further code is read while a request runs; in this
        // class only the cancel button of the code-95001 dialog restarts it.
        codeScanView.stopScan();
        if (isKey(code)) {
            //小端秘钥
            checkKey(code);
        } else if (isMac(code)) {
            //检查mac
            requestKeyByMac(code);
        } else {
            codeScanView.showKeyInvalidDialog();
        }
    }


    private boolean isKey(String code) {
        // Example: five groups of four characters joined by four dashes is 20 + 4 = 24 characters
        // and splits into 5 parts, so it passes; a 12-character MAC fails the length test and
        // falls through to isMac.
        return code != null && code.length() == 24 && code.split("-").length == 5;
    }

    private boolean isMac(String code) {
        return code != null && code.length() == 12;
    }

    /**
     * Same length rule as isMac, applied to the key the server returns for a MAC; checkKey then
     * strips dashes, which leaves a dash-free key unchanged.
     */
    private boolean isSmallKeyFromServer(String key){
        return key != null && key.length() == 12;
    }

    /**
     * 获取不带－符号的key
     */
    protected String getKeyWithoutSplit(String key) {
        // replaceAll takes a regex, but a lone dash has no special meaning there, so every dash is
        // removed; the 24-character key above becomes 20 characters.
        return key.replaceAll("-", "");
    }

    /**
     * 通过mac获取Key
     */
    private void requestKeyByMac(final String resultMac) {
        // The loading dialog is dismissed on each failure branch below; on success it stays up,
        // and checkKey shows it again and dismisses it when its own request returns.
        LoadingDialog.showLoading(getContext());
        ModuleMgr.getDeviceSetupApi().getKeyByMac(resultMac, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (!responseHttp.isOk()) {
                    // Code 95001 gets a two-button dialog where cancel restarts the scanner and
                    // the other button opens online help; any other failure shows the server
                    // message.
                    if (responseHttp.getException().getCode() == 95001) {
                        // mac地址错误
                        new CommonAlertDialog(getContext(), responseHttp.getException().getMsg()).addButton(getContext().getResources().getString(R.string.all_cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                codeScanView.startScan();
                            }
                        }).addButton(getContext().getResources().getString(R.string.all_onlineHelp), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UIShowMore.showOnlineServiceActivity(getContext());
                            }
                        }).show4();
                    } else {
                        codeScanView.showErrorDialog(responseHttp.getException().getMsg());
                    }
                    LoadingDialog.dismiss();
                    return;
                }
                StorageKeyBean storageKeyBean = (StorageKeyBean) responseHttp.getBaseBean();
                // A missing or wrong-length key from the server is handled like an unreadable
                // scan.
                if (!isSmallKeyFromServer(storageKeyBean.getKey())) {
                    //小key不符合规则
                    codeScanView.showKeyInvalidDialog();
                    LoadingDialog.dismiss();
                    return;
                }
                checkKey(storageKeyBean.getKey());
            }
        });
    }

    public void checkKey(final String resultStr) {
        // The dash-free key is what the server and all three hooks receive; only the retry dialog
        // on a failed request gets resultStr as passed in.
        final String keyWithoutSplit = getKeyWithoutSplit(resultStr);
        LoadingDialog.showLoading(getContext());
        ModuleMgr.getDeviceSetupApi().checkKey(keyWithoutSplit, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // Dismissed first because every branch below ends in a dialog or a hook call.
                LoadingDialog.dismiss();
                if (!responseHttp.isOk()) {
                    //请求失败
                    codeScanView.showRetryErrorDialog(resultStr, responseHttp.getException().getMsg());
                    Logger2.d("CheckKey请求错误 " + responseHttp.getException().getCode());
                    return;
                }
                CheckKeyBean checkKeyBean = (CheckKeyBean) responseHttp.getBaseBean();
                // Codes 0, 95003, 95004 and 95005 are handled. Any other err_code shows an
                // error dialog with the server's message.
                if (checkKeyBean.getErr_code() == 0) {
                    //空闲，且未激活
                    onStorageOnlineAndNotActivate(keyWithoutSplit, checkKeyBean.getModel());
                } else if (checkKeyBean.getErr_code() == 95003) {
                    //已绑定
                    onStorageActivated(keyWithoutSplit, checkKeyBean.getModel(), checkKeyBean.getErr_msg());
                } else if (checkKeyBean.getErr_code() == 95004 || checkKeyBean.getErr_code() == 95005) {
                    //存储不在线
                    onStorageNotOnline(keyWithoutSplit, checkKeyBean.getModel(), checkKeyBean.getErr_msg());
                } else {
                    codeScanView.showErrorDialog(checkKeyBean.getErr_msg());
                }
            }
        });
    }

    /**
     * 存储设备在线且未被激活
     *
     * @param key  设备key
     * @param type 设备型号（M1,L1,...）
     */
    protected abstract void onStorageOnlineAndNotActivate(String key, String type);

    /**
     * 存储设备已被激活（绑定）
     *
     * @param key  设备key
     * @param type 设备型号（M1,L1,...）
     */
    protected abstract void onStorageActivated(String key, String type, String err_msg);

    /**
     * 存储设备不在线
     *
     * @param key  设备key
     * @param type 设备型号（M1,L1,...）
     */
    protected abstract void onStorageNotOnline(String key, String type, String err_msg);

    /**
     * Implemented by the screen that hosts the scanner; the presenters call it to control the
     * scanner and for every error or retry prompt.
     */
    public interface StorageCodeScanView {
        void stopScan();

        void startScan();

        void showKeyInvalidDialog();

        void showErrorDialog(final String msg);

        void showRetryErrorDialog(String code, String msg);

    }
}
