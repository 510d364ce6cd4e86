/*
 * Handles account sign-in and the account requests around it against ManagerApi: device
 * registration, verification codes, password and token logins, logout, sign-up, update checks,
 * password reset and payment queries. Every login path and sign-up first goes through
 * ensureDeviceRegistered, which asks for a device id only when AppConfig.devId is empty. On
 * success, the returned UserInfoDetail passes through saveUserInfo, which pushes the session into
 * AccountManager2 and the user and cluster data into other modules, and then an mgr_login message
 * is broadcast. Passwords are sent only as a Base64 SHA-256 digest, and a zone is attached only
 * for accounts that are not email addresses.
 */
package com.nordenix.newversion.core.bluetooth;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import com.nordenix.AccountManager2;
import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.RequestHelper;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.CheckUpdateBean;
import com.nordenix.intergration.bean.manager.GenDev;
import com.nordenix.intergration.bean.manager.RegisterInfo;
import com.nordenix.intergration.bean.manager.UserInfoDetail;
import com.nordenix.intergration.module.UIShowManager;
import com.nordenix.intergration.module.manager.login.Lenovo_WelcomeActivity;
import com.nordenix.intergration.module.manager.login.WelcomeActivity;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.encrypt.SHA;
import com.nordenix.library.sdk.SdkManager;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.update.UpdateDialogHelper;
import com.nordenix.util.AppVersionUtil;
import com.nordenix.util.CountryUtil;

/**
 * Instance state is limited to a lazily built RegisterInfo and two flags. Most data lives in
 * AppConfig, AccountManager2 and preferences.
 */
public class LoginMgr extends RequestHelper{
    private  RegisterInfo registerInfo;
    private boolean inWelcome;
    /** Set by the Lenovo welcome screen: logins then go by Lenovo token (lpsust) instead of password. */
    private boolean lenovoMode;

    /**
     * Reports to the caller of ensureDeviceRegistered whether a device id is available.
     */
    public interface ResultCallback{
        void onResult(boolean isOk);
    }

    @Override
    public void initRequests() {
        // User info is refreshed at start-up only when a login is already recorded, and no caller
        // callback is passed. Because loggedIn is true, a cached reply is still accepted.
        if (AppConfig.loggedIn){
            ModuleMgr.getLoginMgr().loadUserInfo(null);
        }

    }

    /**
     * 读取是否第一次进入
     * @return
     */
    public boolean isUserInstructed(){
        // The first-use flags live in the "common" preferences group and read false until their
        // setter stores true.
        return PreferencesUtil.getBooleanValue("common", "user_instructed", false);
    }

    public boolean isFileUploadInstructed(){
        return PreferencesUtil.getBooleanValue("common", "file_upload_instructed", false);
    }

    public void setFileUploadInstructed(){
        PreferencesUtil.setBooleanValue("common", "file_upload_instructed", true);
    }

    public boolean isMoviePlayInstructed(){
        return PreferencesUtil.getBooleanValue("common", "movie_movie_play_instructed", false);
    }

    public void setMoviePlayInstructed(){
        PreferencesUtil.setBooleanValue("common", "movie_movie_play_instructed", true);
    }

    public void setInWelcome(boolean inWelcome) {
        this.inWelcome = inWelcome;
    }

    public void setLenovoMode(boolean lenovoMode) {
        this.lenovoMode = lenovoMode;
    }

    public boolean isTokenLoginMode() {
        return lenovoMode;
    }

    /** Changes the way the account signs in (Lenovo token or password); the user signs in again. */
    public void switchAccessMode(boolean lenovoMode) {
        // The flag is set before returnToWelcome logs out, so the welcome screen shown afterwards
        // already sees the new mode. Nothing in logout resets it.
        setLenovoMode(lenovoMode);
        returnToWelcome();
    }

    public RegisterInfo getRegisterInfo(){
        // Created on first use and then kept, so every caller gets the same instance. Nothing in
        // this class clears it.
        if (registerInfo == null){
            registerInfo = new RegisterInfo();
        }
        return registerInfo;
    }

    public void saveUserInfo(UserInfoDetail userInfoDetail, boolean isCache){
        // A cached reply may only refresh an existing login. With isCache true and no login
        // recorded, nothing changes, so cached data cannot sign a logged-out user back in.
        if (isCache && !AppConfig.loggedIn)
            return;
        // Only whether a sid is present gets logged. Its value is masked as ***.
        Logger2.info("LoginMgr／SID：" + (userInfoDetail.getSid() == null ? "null" : "***"));
        AccountManager2.onLogin(userInfoDetail.getAppuid());
        AccountManager2.setSid(userInfoDetail.getSid());
        AccountManager2.setAppLockFlag(userInfoDetail.getUserInfo().getUser_level());
        // loadSession runs after the uid, sid and app-lock flag are set, so it works with the new
        // values.
        AccountManager2.loadSession();

        ModuleMgr.getUserMgr().parseUserInfo(userInfoDetail.getUserInfo().getJsonStr());
        ModuleMgr.getClusterMgr().updateClusters(userInfoDetail.getClusterInfoList());
        // Cluster info is applied in memory first, then the storages of the same list are preloaded.
        ModuleMgr.getClusterMgr().preloadStorages(userInfoDetail.getClusterInfoList());
    }

    public void ensureDeviceRegistered(final ResultCallback callback){
        // An empty devId means the server has not issued a device id yet. When one exists,
        // onResult(true) is called at once and no request is made.
        if (TextUtils.isEmpty(AppConfig.devId)){
            registerDevice(new IRequestHttpCallBack() {
                @Override
                public void callBack(ResponseHttp responseHttp) {
                    // The result depends only on isOk. The device id itself is stored by
                    // registerDevice's own handler.
                    if (responseHttp.isOk()){
                        callback.onResult(true);
                        return;
                    }

                    callback.onResult(false);
                }
            });

        }else{
            callback.onResult(true);
        }
    }

    public void registerDevice(final IRequestHttpCallBack callback){
        // Needs a current activity to reach TelephonyManager, because getCurrentActivity() is
        // dereferenced directly.
        TelephonyManager telephonyManager = (TelephonyManager)ChainedApp.getCurrentActivity().getSystemService(Context.TELEPHONY_SERVICE);
        RequestParamMap params = new RequestParamMap();
        //DeviceID为空或无效时改用序列号
        final String devcId = telephonyManager.getDeviceId();
        Logger2.info("DEVID:"+devcId);
        // If the id is empty or InputValidator.isNotPlaceholder rejects it, imei is filled from
        // Build.SERIAL instead.
        if(TextUtils.isEmpty(devcId) || !InputValidator.isNotPlaceholder(devcId)){
            params.add("imei",Build.SERIAL);
            Logger2.info("SERIAL:"+Build.SERIAL);
        }else{
            params.add("imei",devcId);//手机的IMEI
        }
        // Fixed values tp 2 and name "android". os is the SDK level as a string, so SDK_INT 29 is
        // sent as "29".
        params.add("tp",2);
        params.add("name","android");
        params.add("os", String.valueOf(Build.VERSION.SDK_INT));//手机的android版本
        params.add("model", Build.MODEL);//型号
        requestAsync(ManagerApi.GenDev,params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                if(responseHttp.isOk()){
                    // Only a successful reply stores a device id. A failed one leaves the device
                    // id unchanged, so the next ensureDeviceRegistered call tries again.
                    AccountManager2.setDevId(((GenDev) responseHttp.getBaseBean()).getDevid());
                }
            }
        },callback);
    }

    public void loadUserInfo(final IRequestHttpCallBack callback){
        // Sends no parameters. The inner handler passes the reply's cache flag to saveUserInfo, so
        // a cached reply is applied only while logged in.
        requestAsync(ManagerApi.GetUserInfo, null, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                Logger2.debug("loadUserInfoDetail isCache:" + responseHttp.isResultIsCache());
                if (responseHttp.isOk()){
                    UserInfoDetail userInfoDetail = (UserInfoDetail) responseHttp.getBaseBean();
                    saveUserInfo(userInfoDetail, responseHttp.isResultIsCache());
                }
            }
        }, callback);
    }


    public void sendRegCode(String account, String zone, IRequestHttpCallBack callback){
        // The send*Code methods differ only in the type string passed to sendCodeOfType. For
        // example, sendRegCode sends "reg" and sendDetachCode sends "detach".
        sendCodeOfType(account, zone, "reg", callback);
    }

    public void sendFindPwdCode(String account, String zone, IRequestHttpCallBack callback){
        sendCodeOfType(account, zone, "find_pwd", callback);
    }

    public void sendBindCode(String account, String zone, IRequestHttpCallBack callback){
        sendCodeOfType(account, zone, "bind", callback);
    }

    public void sendCodeBind(String to, String zone, IRequestHttpCallBack callback){
        sendCodeOfType(to, zone, "code_bind", callback);
    }

    public void sendFindDirPwdCode(String to, String zone, IRequestHttpCallBack callback){
        sendCodeOfType(to, zone, "find_dir_pwd", callback);
    }

    /**
     * @param to ph/mail
     * @param zone
     * @param callback
     */
    public void sendDetachCode(String to, String zone, IRequestHttpCallBack callback){
        sendCodeOfType(to, zone, "detach", callback);
    }

    public void verifyBindCode(String to, String code, String zone, IRequestHttpCallBack callback){
        // verifyCodeOfType takes the type before zone and code, so the public verify methods
        // reorder their arguments when they call it.
        verifyCodeOfType(to, "bind", zone, code, callback);
    }

    public void verifyFindPwdCode(String account, String code, String zone, IRequestHttpCallBack callback){
        verifyCodeOfType(account, "find_pwd", zone, code, callback);
    }

    /**
     * 任意类型的验证码校验
     * @param account
     * @param code
     * @param callback
     */
    public void verifyCode(String account, String zone, String code, IRequestHttpCallBack callback){
        RequestParamMap params = new RequestParamMap();
        params.add("to", account);
        // Type "common" checks a code of any type. verifyCodeZone builds these same parameters for
        // the same endpoint.
        params.add("type", "common");
        params.add("code", code);
        // An email account gets no zone. For a phone number, the zone is first normalized by
        // CountryUtil.
        if (!InputValidator.isEmail(account))
            params.add("zone", CountryUtil.normalizePhoneCode(zone));
        requestAsync(ManagerApi.CheckCode, params, null, callback);
    }

    /**
     * 任意类型的验证码校验(需要zone)
     * @param account
     * @param code
     * @param callback
     */
    public void verifyCodeZone(String account, String zone, String code, IRequestHttpCallBack callback){
        RequestParamMap params = new RequestParamMap();
        params.add("to", account);
        params.add("type", "common");
        params.add("code", code);
        if (!InputValidator.isEmail(account))
            params.add("zone", CountryUtil.normalizePhoneCode(zone));

        requestAsync(ManagerApi.CheckCode, params, null, callback);
    }

    /**
     * 校验指定类型的验证码
     * @param account
     * @param callback
     */
    private void verifyCodeOfType(String account, String type, String zone, String code, IRequestHttpCallBack callback){
        // Shared check for the typed verify methods: the type they give replaces "common", and the
        // reply goes only to the caller's callback.
        RequestParamMap params = new RequestParamMap();
        params.add("to", account);
        params.add("type", type);
        params.add("code", code);
        if (!InputValidator.isEmail(account))
            params.add("zone", CountryUtil.normalizePhoneCode(zone));

        requestAsync(ManagerApi.CheckCode, params, null, callback);

    }

    private void sendCodeOfType(String account, String zone, String type, IRequestHttpCallBack callback){
        // Shared by every send*Code method. The reply goes only to the caller's callback.
        RequestParamMap params = new RequestParamMap();
        params.add("to", account);
        params.add("type", type);
        if (!InputValidator.isEmail(account))
            params.add("zone", CountryUtil.normalizePhoneCode(zone));

        requestAsync(ManagerApi.SendCode, params, null, callback);

    }

    public void loginWithPassword(final String account, final String password, final String zone, final String code, final IRequestHttpCallBack callback){
        // The registration check runs on the instance that ModuleMgr.getLoginMgr() returns, not
        // through this.
        ModuleMgr.getLoginMgr().ensureDeviceRegistered(new ResultCallback(){
            @Override
            public void onResult(boolean isOk) {
                if (isOk){
                    RequestParamMap params = new RequestParamMap();
                    params.add("account", account);
                    // getBytes uses the platform default charset, so a given password gives the
                    // same digest only under the same charset.
                    params.add("password", SHA.SHA_256_Base64(password.getBytes()));
                    params.add("code", code);
                    if (!InputValidator.isEmail(account))
                        params.add("zone", CountryUtil.normalizePhoneCode(zone));

                    requestAsync(ManagerApi.Login, params, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if(responseHttp.isOk()){
                                UserInfoDetail userInfoDetail= (UserInfoDetail) responseHttp.getBaseBean();
                                // isCache is false, so a fresh login reply is applied even while
                                // loggedIn is still false.
                                saveUserInfo(userInfoDetail, false);
                                // Broadcast after saveUserInfo, so listeners of mgr_login run
                                // after the new session and cluster list are in place.
                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_login.toString(), (Msg) null);
                                Logger2.debug(getClass().getSimpleName() + " login afterSetUserInfo " + AppConfig.currentCluster);
                            }

                        }
                    }, callback);
                }else{
                    // If device registration fails, only a message is shown; the caller's callback
                    // is not invoked on this path.
                    LoadingDialog.showMessage(ChainedApp.getAppContext().getResources().getString(R.string.login_authentication_device_fail));
                }
            }
        });

    }

    /**
     * 带记住验证码登录
     * @param account 账号
     * @param password
     * @param zone
     * @param code
     * @param rmCode
     * @param callback
     */
    public void loginWithPasswordRmCode(final String account, final String password, final String zone, final String code, final String rmCode,
            final IRequestHttpCallBack callback) {
        ModuleMgr.getLoginMgr().ensureDeviceRegistered(new ResultCallback(){
            @Override
            public void onResult(boolean isOk) {
                if (isOk){
                    RequestParamMap params = new RequestParamMap();
                    params.add("account", account);
                    params.add("password", SHA.SHA_256_Base64(password.getBytes()));
                    params.add("code", code);
                    // Same request as loginWithPassword plus rm_code; the success and failure
                    // handling mirror it step for step.
                    params.add("rm_code", rmCode);
                    if (!InputValidator.isEmail(account))
                        params.add("zone", CountryUtil.normalizePhoneCode(zone));

                    requestAsync(ManagerApi.Login, params, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if(responseHttp.isOk()){
                                UserInfoDetail userInfoDetail= (UserInfoDetail) responseHttp.getBaseBean();
                                saveUserInfo(userInfoDetail, false);
                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_login.toString(), (Msg) null);
                                Logger2.debug(getClass().getSimpleName() + " login afterSetUserInfo " + AppConfig.currentCluster);
                            }

                        }
                    }, callback);
                }else{
                    LoadingDialog.showMessage(ChainedApp.getAppContext().getResources().getString(R.string.login_authentication_device_fail));
                }
            }
        });

    }

    public void loginLenovo(final String lpsust, final IRequestHttpCallBack callback){
        ModuleMgr.getLoginMgr().ensureDeviceRegistered(new ResultCallback(){
            @Override
            public void onResult(boolean isOk) {
                if (isOk){
                    RequestParamMap params = new RequestParamMap();
                    // Token login sends no account, password or zone, only the lpsust token and a
                    // fixed realm string.
                    params.add("lpsust", lpsust);
                    params.add("realm", "com.nordenix.yh_storage");

                    requestAsync(ManagerApi.LoginLenovo, params, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if(responseHttp.isOk()){
                                UserInfoDetail userInfoDetail= (UserInfoDetail) responseHttp.getBaseBean();
                                saveUserInfo(userInfoDetail, false);
                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_login.toString(), (Msg) null);
                                Logger2.debug(getClass().getSimpleName() + " login afterSetUserInfo " + AppConfig.currentCluster);
                            }

                        }
                    }, callback);
                }else{
                    LoadingDialog.showMessage(ChainedApp.getAppContext().getResources().getString(R.string.login_authentication_device_fail));
                }
            }
        });

    }

    /**
     * 联想无需密码快捷登录
     * @param lpsust
     * @param uname
     * @param code
     * @param callback
     */
    public void loginLenovoWithUname(final String lpsust, final String uname, final String code, final IRequestHttpCallBack callback){
        ModuleMgr.getLoginMgr().ensureDeviceRegistered(new ResultCallback(){
            @Override
            public void onResult(boolean isOk) {
                if (isOk){
                    RequestParamMap params = new RequestParamMap();
                    params.add("lpsust", lpsust);
                    // Adds uname and code to the token login of loginLenovo, with the same realm,
                    // success handling and failure message.
                    params.add("uname", uname);
                    params.add("code", code);
                    params.add("realm", "com.nordenix.yh_storage");

                    requestAsync(ManagerApi.LoginLenovo, params, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if(responseHttp.isOk()){
                                UserInfoDetail userInfoDetail= (UserInfoDetail) responseHttp.getBaseBean();
                                saveUserInfo(userInfoDetail, false);
                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_login.toString(), (Msg) null);
                                Logger2.debug(getClass().getSimpleName() + " login afterSetUserInfo " + AppConfig.currentCluster);
                            }

                        }
                    }, callback);
                }else{
                    LoadingDialog.showMessage(ChainedApp.getAppContext().getResources().getString(R.string.login_authentication_device_fail));
                }
            }
        });

    }



    public void logout(IRequestHttpCallBack callback){
        // The local teardown runs without checking isOk, so the SDK logout and
        // AccountManager2.logout happen even when the server call fails. The caller's callback
        // also gets the reply.
        requestAsync(ManagerApi.LoginOut, null, new IRequestHttpCallBack(){
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // The app id given here is the same fixed appid that buildCommonParams sends.
                SdkManager.getInstance(ChainedApp.getAppContext()).userLogout("manager.nordenix",
                        AppConfig.uid);
                AccountManager2.logout();
            }
        }, callback);
    }

    public void returnToWelcome(){
        // No dismiss follows in this method once the loading dialog is shown here.
        LoadingDialog.showLoading(ChainedApp.getCurrentActivity());
        logout(new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp responseHttp) {
                // After a successful logout while the app is in AS_Run, the welcome screen is
                // chosen by edition and the main screen is cleared. Any other state, or a failed
                // logout, goes to showWelcomeAndClearTask.
                if (responseHttp.isOk()){
                    if(ChainedApp.appState == ChainedApp.AppState.AS_Run){
                        Class<?> cls = AppConfig.isLenovoEdition()? Lenovo_WelcomeActivity.class:WelcomeActivity.class;
                        UIShowManager.showActivityAndClearMain(ChainedApp.getCurrentActivity(), cls);
                    }else {
                        UIShowManager.showWelcomeAndClearTask(ChainedApp.getCurrentActivity());
                    }
                }else {
                    UIShowManager.showWelcomeAndClearTask(ChainedApp.getCurrentActivity());
                }

            }
        });
    }

    public void register(final RegisterInfo info, final IRequestHttpCallBack callback){
        ModuleMgr.getLoginMgr().ensureDeviceRegistered(new ResultCallback(){
            @Override
            public void onResult(boolean isOk) {
                if (isOk){
                    RequestParamMap params = new RequestParamMap();
                    params.add("account", info.getAccount());
                    params.add("nickname", info.getNickname());
                    // Type and zone come from RegisterInfo. The zone is read from getExtra() and
                    // added only for accounts that are not email addresses.
                    params.add("type", info.getRegType());
                    params.add("password", SHA.SHA_256_Base64(info.getPassword().getBytes()));
                    params.add("code", info.getCode());
                    if (!InputValidator.isEmail(info.getAccount()))
                        params.add("zone", CountryUtil.normalizePhoneCode(info.getExtra()));

                    requestAsync(ManagerApi.Register, params, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp responseHttp) {
                            if(responseHttp.isOk()){
                                UserInfoDetail userInfoDetail= (UserInfoDetail) responseHttp.getBaseBean();
                                // Sign-up also signs the user in: the reply is saved with isCache
                                // false and mgr_login is broadcast, as after a login.
                                saveUserInfo(userInfoDetail, false);
                                MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_login.toString(), (Msg) null);
                            }

                        }
                    }, callback);
                }else{
                    // If device registration fails, sign-up only dismisses the loading dialog,
                    // shows no message, and does not invoke the caller's callback.
                    LoadingDialog.dismiss();
                }
            }
        });


    }


    /**
     * 检查更新
     * @param silent
     */
    public void checkUpdate(final boolean silent){
        RequestParamMap params = new RequestParamMap();
        // Sends the app version, platform, channel name and sub-channel code. The reply decides
        // whether an update dialog appears.
        params.add("ver", AppVersionUtil.getVersion(ChainedApp.getAppContext()));
        params.add("plat", 2);//安卓为2
        params.add("channel", AppConfig.getChannelName());
        params.add("sub_channel", AppConfig.getChannelCode());
        // A silent check shows no loading dialog.
        if (!silent){
            LoadingDialog.showLoading(ChainedApp.getCurrentActivity());
        }
        // The caller passes no callback. All handling, dialogs included, happens in the handler
        // given in the fourth slot.
        requestAsync(ManagerApi.CheckUpdate, params, null, new IRequestHttpCallBack() {

            @Override
            public void callBack(ResponseHttp responseHttp) {
                if (responseHttp.isOk()) {
                    final CheckUpdateBean checkUpdateBean = (CheckUpdateBean) responseHttp.getBaseBean();
                    // A ver above 0 leads to an update dialog. A ver of 0 or below is treated as
                    // already up to date.
                    if (checkUpdateBean.getVer() > 0) {
                        // The dialog is dismissed on this branch; a failed response also
                        // dismisses a non-silent loading dialog.
                        LoadingDialog.dismiss();
                        // With ver above 0, a non-silent check shows the dialog regardless of the
                        // stored ignore_ver, with force set to false and no ignore listener.
                        if (!silent){
                            new UpdateDialogHelper(
                                    ChainedApp.getCurrentActivity(), checkUpdateBean.getVer(), checkUpdateBean.getTitle(), checkUpdateBean.getSummary(),
                                    checkUpdateBean.getSize(), checkUpdateBean.getUrl(), false, null).show();
                        }else if (checkUpdateBean.getVer() != PreferencesUtil.getIntValue("common", "ignore_ver", -1)){
                            // A silent check shows the dialog only when ver differs from the
                            // stored ignore_ver, which defaults to -1. With ignore_ver 12, ver 12
                            // shows nothing and ver 13 shows the dialog. is_force 1 makes it
                            // forced.
                            new UpdateDialogHelper(
                                    ChainedApp.getCurrentActivity(), checkUpdateBean.getVer(), checkUpdateBean.getTitle(), checkUpdateBean.getSummary(),
                                    checkUpdateBean.getSize(), checkUpdateBean.getUrl(), checkUpdateBean.getIs_force() == 1? true:false,
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            //当前忽略版本设置本次升级不再提示
                                            PreferencesUtil.setIntValue("common", "ignore_ver", checkUpdateBean.getVer());
                                        }
                                    }).show();
                        }

                    } else {
                        if(!silent){
                            // Only a non-silent check reports being on the latest version. A
                            // silent check ends with no message.
                            LoadingDialog.showMessage(ChainedApp.getAppContext().getResources().getString(R.string.login_latest_ver));
                        }
                    }
                } else if (!silent) {
                    LoadingDialog.dismiss();
                }
            }
        });
    }


    //FindPwd
    /**
     * 找回密码
     * @param account
     * @param code
     * @param newPassword
     * @param zone
     * @param callback
     */
    public void resetPassword(String account, String code, String newPassword, String zone, IRequestHttpCallBack callback){
        RequestParamMap params = new RequestParamMap();
        params.add("to", account);
        params.add("code", code);
        // The new password is hashed the same way as at login and sign-up, and is sent as pwd,
        // with the account under "to".
        params.add("pwd", SHA.SHA_256_Base64(newPassword.getBytes()));
        if (!InputValidator.isEmail(account))
            params.add("zone", CountryUtil.normalizePhoneCode(zone));

        requestAsync(ManagerApi.FindPwd, params, null, callback);
    }

    /**
     *  获得商品列表
     */
    public void getGoodsList(IRequestHttpCallBack callback){
        // The caller's callback goes in the third slot with null in the fourth, the reverse of the
        // other calls to requestAsync in this class.
        requestAsync(ManagerApi.GetGoodsList,null,callback,null);
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(String orderNo, IRequestHttpCallBack callback){
        RequestParamMap map = new RequestParamMap();
        map.add("order_no",orderNo);
        // Sends order_no together with the session fields from buildCommonParams through the
        // cookie variant of the request.
        requestAsyncWithCookies(ManagerApi.RequestPayResult,map,buildCommonParams(), callback,null);
    }

    /**
     * 请求支付
     */
    public ResponseHttp requestPayOrder(int id,int plat){
        // Synchronous: the reply is returned directly rather than through a callback, so the
        // calling thread waits for the server.
        RequestParamMap map = new RequestParamMap();
        map.add("good_id",id);
        map.add("plat", plat);
        return requestSyncWithCookies(ManagerApi.RequestPayOrder,map,buildCommonParams());
    }

    /**
     * 请求支付
     */
    public ResponseHttp requestSuperPayOrder(int plat){
        RequestParamMap map = new RequestParamMap();
        map.add("plat", plat);
        // Like requestPayOrder but without a goods id; only plat is sent with the common fields.
        return requestSyncWithCookies(ManagerApi.RequestSuperPayOrder,map,buildCommonParams());
    }

    /**
     * 生成通用请求参数
     * @return
     */
    public static RequestParamMap buildCommonParams(){
        RequestParamMap map = new RequestParamMap();
        // Values are read from AppConfig on each call, so they reflect whatever login and device
        // id are current at that moment.
        map.add("cluster_id", AppConfig.clusterId);
        map.add("devid", AppConfig.devId);
        map.add("appid", "manager.nordenix");//appId
        map.add("appuid", AppConfig.uid);//uid
        map.add("sid", AppConfig.sid);//sid
        return map;
    }

    /**
     * 获取获取影视剧资源
     */
    public void getMovieSource(int start, int pageSize, IRequestHttpCallBack callback){
        RequestParamMap map = new RequestParamMap();
        map.add("start", start);//开始id
        map.add("ps", pageSize);//页长

        // start and ps are sent as given, alongside the session fields from buildCommonParams.
        requestAsyncWithCookies(ManagerApi.GetMovieSource,map,buildCommonParams(), callback,null);
    }

}
