/*
 * Wraps the account server calls: nickname, join and bind replies, phone and email binding, the
 * app lock, the login password, a separate directory password, and device queries. Each method
 * builds a RequestParamMap and hands it to requestAsync with the caller's callback. Some also pass
 * an inner callback that, on an ok response, updates the cached UserInfo or the in-memory
 * directory-password flag. Changes to the cached user info are broadcast as mgr_userInfo_change
 * through MsgMgr so listeners can refresh. Login passwords travel as SHA-256 Base64 hashes, and
 * directory passwords as MD5 of the uid followed by the password.
 */
package com.nordenix.newversion.core.bluetooth;

import com.nordenix.AccountManager2;
import com.nordenix.AppConfig;
import com.nordenix.RequestHelper;
import com.nordenix.intergration.api.ManagerApi;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.manager.UserInfo;
import com.nordenix.library.encrypt.SHA;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.request.param.RequestParamMap;
import com.nordenix.util.CountryUtil;
import com.nordenix.library.encrypt.MD5;

public class AccountApi extends RequestHelper {

    /**
     * Cached profile, created lazily by parseUserInfo and null until the first parse.
     */
    private UserInfo userInfo;
    /**
     * Session flag kept only in memory; checkDirPwd sets it on success, and only setDirPwdVerified
     * changes it otherwise.
     */
    private boolean dirPwdVerified = false;

    @Override
    public void initRequests() {

    }

    public UserInfo getUserInfo() {
        // Before any parse this hands back a new empty UserInfo that is not stored, so edits made
        // on it, such as the nickname from updateNickname or the flag from setDirPwd, are not
        // kept.
        return userInfo != null ? userInfo : new UserInfo();
    }

    public void parseUserInfo(String jsonStr) {
        if (userInfo == null) {
            userInfo = new UserInfo();
        }
        // Parses into the existing object rather than a new one, then tells listeners through a
        // mgr_userInfo_change message with no payload.
        userInfo.parseJson(jsonStr);
        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(), (Msg) null);
    }

    public void updateNickname(final String nickname, IRequestHttpCallBack callBack) {
        RequestParamMap params = newStringParams("nickname", nickname);
        // The inner callback mirrors the new nickname locally only when the server accepts it; the
        // caller's callBack is passed along separately.
        requestAsync(ManagerApi.UpdateNickname, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    getUserInfo().setNickname(nickname);
                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(), (Msg) null);
                    // Refetches the cluster list with no callback after a successful rename.
                    ModuleMgr.getClusterMgr().fetchClusterList(null);
                }
            }
        }, callBack);
    }

    public void joinReplay(int operId, boolean agree, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("join_record_id", operId);
        // Agree maps to state 1 and refuse to state 2, and the record id goes under
        // join_record_id.
        params.add("state", agree ? 1 : 2);
        requestAsync(ManagerApi.JoinReplay, params, null, callBack);
    }


    public void bindReply(int operId, boolean agree, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("join_record_id", operId);
        params.add("state", agree ? 1 : 2);
        // Same key and state mapping as joinReplay, sent to the BindReply endpoint instead.
        requestAsync(ManagerApi.BindReply, params, null, callBack);
    }

    /**
     * Binds a phone or email target with a verification code; whether a zone is sent depends only
     * on InputValidator.isEmail(target).
     */
    public void bind(String target, String code, String type, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("target", target);
        params.add("code", code);
        if (!InputValidator.isEmail(target)) {
            // non-email targets carry the country zone code passed in type
            params.add("zone", CountryUtil.normalizePhoneCode(type));
        }
        requestAsync(ManagerApi.Bind, params, null, callBack);
    }

    // type = phone or email
    private void removeBind(String pwd, final String type, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        // The password is hashed with SHA-256 and Base64-encoded from its platform-default-charset
        // bytes; a null pwd throws before any request is made.
        params.add("pwd", SHA.SHA_256_Base64(pwd.getBytes()));
        params.add("type", type);
        requestAsync(ManagerApi.RemoveBind, params, null, callBack);
    }

    public void removePhoneBind(String pwd, IRequestHttpCallBack callBack) {
        removeBind(pwd, "phone", callBack);
    }

    public void removeEmailBind(String pwd, IRequestHttpCallBack callBack) {
        removeBind(pwd, "email", callBack);
    }

    /**
     * Works like bind, but also sends the current password as a SHA-256 Base64 hash.
     */
    public void replaceBind(String target, String pwd, String code, String type, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("target", target);
        params.add("pwd", SHA.SHA_256_Base64(pwd.getBytes()));
        params.add("code", code);
        if (!InputValidator.isEmail(target)) {
            // non-email targets carry the country zone code passed in type
            params.add("zone", CountryUtil.normalizePhoneCode(type));
        }
        requestAsync(ManagerApi.ReplaceBind, params, null, callBack);
    }

    public void getDeviceList(IRequestHttpCallBack callback) {
        requestAsync(ManagerApi.GetDeviceList, null, null, callback);
    }

    public void getDevBindCluster(String devid, IRequestHttpCallBack callback) {
        RequestParamMap params = new RequestParamMap();
        params.add("devid", devid);
        requestAsync(ManagerApi.GetDevBindCluster, params, null, callback);
    }

    /**
     * Changes only local state through AccountManager2, then broadcasts mgr_userInfo_change.
     * Opening stores pwd, while closing turns the lock off and leaves the stored password as it
     * was.
     */
    public void updateLoginState(String pwd, boolean isOpen) {
        if (isOpen) {
            AccountManager2.setAppLockOnOff(true);
            AccountManager2.setAppLockPwd(pwd);
        } else {
            AccountManager2.setAppLockOnOff(false);
        }
        MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_userInfo_change.toString(), (Msg) null);
    }

    /**
     * Turns the app lock on or off on the server (OnOffAppLock, the lock fields of UserInfo.AppLock);
     * once the server accepts, the local state follows through updateLoginState.
     */
    public void setLock(final String pwd, final boolean isOpen, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        // pwd is sent as given, with no hashing in this method, and pwdLock is 1 to open and 0 to
        // close.
        params.add("pwd", pwd);
        params.add("pwdLock", isOpen ? 1 : 0);
        requestAsync(ManagerApi.OnOffAppLock, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    updateLoginState(pwd, isOpen);
                }
            }
        }, callBack);
    }

    /** Replaces the app-lock password on the server (ChangeAppLock); the caller keeps the local copy. */
    public void changeLockPassword(String oldPwd, String newPwd, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("old_pwd", oldPwd);
        params.add("pwd", newPwd);
        requestAsync(ManagerApi.ChangeAppLock, params, null, callBack);
    }

    public void checkPwd(String password, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        // Only the hash is sent, and a successful reply changes no local state, so callers react
        // through callBack.
        params.add("pwd", SHA.SHA_256_Base64(password.getBytes()));
        requestAsync(ManagerApi.CheckPwd, params, null, callBack);
    }

    /**
     * Both passwords go in the SHA-256 Base64 form that checkPwd and FindPwd use.
     */
    public void changePassword(String oldPassword, String newPassword, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("old_pwd", SHA.SHA_256_Base64(oldPassword.getBytes()));
        params.add("pwd", SHA.SHA_256_Base64(newPassword.getBytes()));
        requestAsync(ManagerApi.UpdatePwd, params, null, callBack);
    }

    public void setDirPwd(String password, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        // The directory password is prefixed with the user id before hashing: with uid 42 and
        // password abc, the value sent is the MD5 of 42abc.
        params.add("pwd", MD5.encodeString(AppConfig.uid + password));
        requestAsync(ManagerApi.SetDirPwd, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    // Records locally that a directory password now exists.
                    getUserInfo().getAppLock().setHas_dirpwd(true);
                }
            }
        }, callBack);
    }

    public void checkDirPwd(String dirPwd, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("pwd", MD5.encodeString(AppConfig.uid + dirPwd));
        requestAsync(ManagerApi.CheckDirPwd, params, new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp response) {
                if (response.isOk()) {
                    // Only a server ok marks the directory password verified; a failed check
                    // leaves the flag unchanged.
                    setDirPwdVerified(true);
                }
            }
        }, callBack);
    }

    /**
     * Resets the directory password with a verification code, naming the account under the to key.
     * The new password uses the same uid-prefixed MD5 form as setDirPwd, so later checkDirPwd
     * calls send a matching value.
     */
    public void updateDirPwd(String account, String authCode, String newPassword, IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        params.add("to", account);
        params.add("code", authCode);
        params.add("pwd", MD5.encodeString(AppConfig.uid + newPassword));
        requestAsync(ManagerApi.UpdateDirPwd, params, null, callBack);
    }

    public void setDirPwdVerified(boolean enabled) {
        dirPwdVerified = enabled;
    }

    public boolean isDirPwdVerified() {
        return dirPwdVerified;
    }

    public void sendCodeFindDirPwd(IRequestHttpCallBack callBack) {
        RequestParamMap params = new RequestParamMap();
        // The code type is always the literal common.
        params.add("type", "common");
        requestAsync(ManagerApi.SendCodeFindDirPwd, params, null, callBack);
    }
}
