/*
 * Copies the caller's app, device, package, class, transaction and tdbc values into a request
 * bean. It then starts an activity in a fixed external package, passing the bean's JSON as the
 * YReqJSon string extra, and the bean's request type selects which activity opens. A static helper
 * returns a 16-character uppercase slice of an MD5 hex digest.
 */
package com.nordenix.library.sdk.thirdhelper;

import android.content.Context;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;

public class YStorageAPI {
    private Context context;
    private String appId = "";
    private String devId = "";
    private String pkgName = "";
    private String clsName = "";
    private String transaction = "";
    private String tdbcId = "";

    public YStorageAPI(Context context,String appId, String devId, String pkgName, String clsName, String transaction, String tdbcId) {
        this.context = context;
        this.appId = appId;
        this.devId = devId;
        this.pkgName = pkgName;
        this.clsName = clsName;
        this.transaction = transaction;
        this.tdbcId = tdbcId;
    }

    /**
     * The bean is filled before its type is read, and these values overwrite anything the bean
     * already held under the same keys.
     */
    public void sendReq(SendReqBaseBean sendReqBean) throws JSONException {
        sendReqBean.setAppId(appId);
        sendReqBean.setDevId(devId);
        sendReqBean.setPackageName(pkgName);
        sendReqBean.setClassName(clsName);
        sendReqBean.setTransaction(transaction);
        sendReqBean.setTDBCId(tdbcId);
        // This local clsName shadows the field. The field's value has already gone into the JSON
        // as classname, while the local names the activity to open, and it stays LaunchActivity
        // for an empty or unknown type.
        String clsName = "com.nordenix.manager.ui.LaunchActivity";
        if (sendReqBean.getReqType().equals("ReqLogin")) {
            clsName = "com.nordenix.manager.ui.LaunchActivity";
        } else if (sendReqBean.getReqType().equals("ReqAccess")) {
            clsName = "com.nordenix.manager.ui.auth.AccessRequestManageActivity";
        }
        Bundle bundle = new Bundle();
        bundle.putString("YReqJSon", sendReqBean.getSendReqJSonObj().toString());
        OpenActUtil.openCLD("com.nordenix.storage_app", clsName, bundle, context);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * 取出MD5方法
     */
    public static String getMD5Str(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest messageDigest = null;
        messageDigest = MessageDigest.getInstance("MD5");
        messageDigest.reset();
        messageDigest.update(str.getBytes("UTF-8"));
        byte[] byteArray = messageDigest.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        // Masking with 0xFF turns negative bytes into two hex digits, and single digits get a
        // leading zero, so 0x0A becomes 0a and the digest stays 32 characters.
        for (int i = 0; i < byteArray.length; i++) {
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        // Characters 8 to 23 of the 32-digit digest are kept, giving 16 uppercase hex characters.
        return md5StrBuff.substring(8, 24).toString().toUpperCase();
    }

}
