/*
 * Wraps the account server's HTTP endpoints in static calls that each return a status code, ticket
 * string or result object. Most public methods read device attributes from DeviceInfo, build a
 * flat array of alternating parameter names and values, and send it to the base URL from
 * ProtocolUrlHelper.getServerUrl through ResourceUtil.sendRequest or
 * ResourceUtil.sendSecureRequest. A status 200 body is read by HttpParser or HttpJsonParser, and
 * other statuses go to an error parser. A missing device id, a missing cached ticket or a
 * ServerException is turned into a USS-C02xx string or a negative int rather than thrown. Several
 * methods first read a stored ticket from AccountStore under the "TgtData" key, so they work only
 * after that value has been saved.
 */
package com.lenovo.lsf.lenovoid.api;

import com.lenovo.lsf.lenovoid.util.SdkUtil;
import com.lenovo.lsf.lenovoid.util.ReflectUtil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ParseException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lenovo.core.util.spi.PlaceholderStub;
import com.lenovo.lsf.lenovoid.config.ServerConfig;
import com.lenovo.lsf.lenovoid.data.AccountStore;
import com.lenovo.lsf.lenovoid.util.DeviceInfo;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.lenovo.lsf.lenovoid.util.Md5Hasher;
import com.lenovo.lsf.lenovoid.util.OneKeyInfo;
import com.lenovo.lsf.lenovoid.util.TelephonyUtils;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class declares no fields and only static methods, so each call builds its own parameter
 * array and header map and keeps nothing between calls.
 */
public final class AccountServerApi {
    /**
     * Returns -201 before any network use when DeviceInfo.getUuid yields null, and -203 when the
     * request throws ServerException. Otherwise it returns whatever ResourceUtil.parseResultCode
     * reads from the response, whatever its HTTP status.
     */
    public static int registerAccount(Context context, String username, String password, String captureTicket, String captureInput, String registerLocation) {
        String android_id = DeviceInfo.getUuid(context);
        if (android_id == null) {
            return -201;
        }
        String type = getAccountType(username);
        // Entries pair up as name then value, so a field must be added or removed together with
        // its name. A lone entry would shift every later pair. "getcode" is always sent as "n",
        // and the capture ticket and input travel as "t" and "c".
        String[] paramValues = {"lang", DeviceInfo.getLocale(context), "source", DeviceInfo.getUserAgent(context), "deviceidtype", DeviceInfo.getDeviceIdType(context), "deviceid", android_id, "devicecategory", DeviceInfo.getUnknownValue(), "devicevendor", DeviceInfo.getManufacturer(), "devicefamily", DeviceInfo.getDefaultValue(), "devicemodel", DeviceInfo.getModel(), "osversion", DeviceInfo.getOsVersion(), "getcode", "n", "t", captureTicket, "c", captureInput, "reglocation", registerLocation, "password", password, "imsi", DeviceInfo.getSubscriberId2(context)};
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            // The account type and the account go to buildQuery as one pair appended to the path.
            // The device details, password and capture data go in the form body.
            return ResourceUtil.parseResultCode(ResourceUtil.sendSecureRequest(context, ServerConfig.REQUEST_TYPE, ProtocolUrlHelper.getServerUrl(context), "accounts/1.2/user/newdevice?" + ResourceUtil.buildQuery(new String[]{type, username}), paramValues, heads));
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "registerAccount", e);
            return -203;
        }
    }

    /**
     * Returns a ticket string parsed from a status 200 response, or an error string. USS-C0201
     * means no device id was available, USS-C0200 means a 200 body could not be parsed, and
     * USS-C0250 or USS-C0203 come from a ServerException. Any other value comes from the server's
     * error message.
     */
    public static String getTgtData(Context context, String username, String password, boolean isOnekey) {
        String tgtData;
        String androidId = DeviceInfo.getUuid(context);
        if (androidId == null) {
            return "USS-C0201";
        }
        String accountType = getAccountType(username);
        // With isOnekey the secret goes under "onekpass" instead of "password". Every other pair
        // stays the same, so both modes share this one array.
        String[] paramValues = {"lang", DeviceInfo.getLocale(context), "source", DeviceInfo.getUserAgent(context), "deviceidtype", DeviceInfo.getDeviceIdType(context), "deviceid", androidId, "devicecategory", DeviceInfo.getUnknownValue(), "devicevendor", DeviceInfo.getManufacturer(), "devicefamily", DeviceInfo.getDefaultValue(), "devicemodel", DeviceInfo.getModel(), "osversion", DeviceInfo.getOsVersion(), "osname", "Android", isOnekey ? "onekpass" : "password", password, "imsi", DeviceInfo.getSubscriberId2(context)};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String url = "authen/1.2/tgt/user/get?" + ResourceUtil.buildQuery(new String[]{accountType, username});
        // The one-key mode swaps the endpoint to get2 here and also sends through sendRequest
        // instead of sendSecureRequest below. A change to either mode has to keep the path and the
        // send call in step.
        if (isOnekey) {
            url = "authen/1.2/tgt/user/get2?" + ResourceUtil.buildQuery(new String[]{accountType, username});
        }
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse sr = isOnekey ? ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, paramValues, headers) : ResourceUtil.sendSecureRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, paramValues, headers);
            if (sr.statusCode == 200) {
                tgtData = HttpParser.parseTicketInfo(sr);
                // A null from parseTicketInfo is replaced so that callers never get null on the
                // success path.
                if (tgtData == null) {
                    tgtData = "USS-C0200";
                }
            } else {
                tgtData = ResourceUtil.parseErrorMessage(sr);
            }
            return tgtData;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getTgtData", e);
            Logger2.logWarn("LenovoIdServerApi", "getTgtData error:" + e.getCode());
            // Code 1 on the exception is the only case given its own result, USS-C0250, so callers
            // can tell it apart from other transport failures, which all become USS-C0203.
            if (e.getCode() == 1) {
                return "USS-C0250";
            }
            return "USS-C0203";
        }
    }

    /**
     * Links an account to a third-party login, or performs the one-key variant of it. The mode
     * flag changes the endpoint, a parameter name, the send call and both response parsers.
     * Returns a ticket string or an error string, using the same USS-C0201, USS-C0200 and
     * USS-C0203 codes as getTgtData.
     */
    public static String bindThirdPartyAccount(Context context, String account, String password, String appKey, String accessToken, String refreshToken, String oauthVersion, String thirdPartyName, String descText, boolean isOnekey, int thirdBindType) {
        String thirdPartyData;
        String androidId = DeviceInfo.getUuid(context);
        if (androidId == null) {
            return "USS-C0201";
        }
        String accountType = getAccountType(account);
        // The "thirddesc" value is replaced by "" when null, so the pair is never sent with a null
        // value. "regist" carries thirdBindType as decimal text, so 2 is sent as "2". In one-key
        // mode the third-party name goes under "name" instead of "thirdpartyname".
        String[] paramValues = {"lang", DeviceInfo.getLocale(context), "source", DeviceInfo.getUserAgent(context), "deviceidtype", DeviceInfo.getDeviceIdType(context), "deviceid", androidId, "devicecategory", DeviceInfo.getUnknownValue(), "devicevendor", DeviceInfo.getManufacturer(), "devicefamily", DeviceInfo.getDefaultValue(), "devicemodel", DeviceInfo.getModel(), "imsi", DeviceInfo.getSubscriberId2(context), isOnekey ? "onekpass" : "password", password, isOnekey ? "name" : "thirdpartyname", thirdPartyName, "appkey", appKey, "accesstoken", accessToken, "refreshtoken", refreshToken, "oauthversion", oauthVersion, "regist", String.valueOf(thirdBindType), "thirddesc", descText == null ? "" : descText};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String method;
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        // One-key mode posts to the 1.4 ticket endpoint. The normal mode posts to the third-party
        // bind endpoint and also uses sendSecureRequest.
        if (isOnekey) {
            method = "authen/1.4/tgt/user/get2?" + ResourceUtil.buildQuery(new String[]{accountType, account});
        } else {
            method = "authenthird/1.0/thirdLoginBind?" + ResourceUtil.buildQuery(new String[]{accountType, account});
        }
        try {
            HttpResponse sr = isOnekey ? ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, method, paramValues, heads) : ResourceUtil.sendSecureRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, method, paramValues, heads);
            // The two modes expect different success bodies: parseTicketInfo in one-key mode,
            // parseJsonTicket otherwise. A null from either becomes USS-C0200.
            if (sr.statusCode == 200) {
                if (isOnekey) {
                    thirdPartyData = HttpParser.parseTicketInfo(sr);
                } else {
                    thirdPartyData = HttpParser.parseJsonTicket(sr);
                }
                if (thirdPartyData == null) {
                    thirdPartyData = "USS-C0200";
                }
            } else if (isOnekey) {
                thirdPartyData = ResourceUtil.parseErrorMessage(sr);
            } else {
                thirdPartyData = HttpJsonParser.parseErrorCode(sr);
            }
            return thirdPartyData;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "bindingThirdPartyAccount", e);
            return "USS-C0203";
        }
    }

    /**
     * The argument is only a lookup key. The ticket actually sent is the value AccountStore holds
     * under "TgtData" for it, and a missing value returns USS-C0202 without any request. On status
     * 200 the renewed ticket comes from parseSimpleTicket, and a null result becomes USS-C0200.
     */
    public static String getNewTgtData(Context context, String tgtData) {
        String tgtStatus;
        String oldTgtDataData = AccountStore.getInstance().readCachedValue(context, "TgtData", tgtData);
        if (oldTgtDataData == null) {
            return "USS-C0202";
        }
        String country = DeviceInfo.getLocale(context);
        String[] paramValues = {"source", DeviceInfo.getUserAgent(context), "lang", country, "lpsutgt", oldTgtDataData};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            // No device fields are sent for renewal, only source, language and the stored ticket.
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "authen/1.2/tgt/renew", paramValues, headers);
            if (sr.statusCode == 200) {
                tgtStatus = HttpParser.parseSimpleTicket(sr);
                if (tgtStatus == null) {
                    tgtStatus = "USS-C0200";
                }
            } else {
                tgtStatus = ResourceUtil.parseErrorMessage(sr);
            }
            return tgtStatus;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getNewTgtData", e);
            return "USS-C0203";
        }
    }

    /**
     * Unlike getStData, the ticket argument is sent as it is, with no AccountStore lookup, so a
     * null argument is the only local failure and returns USS-C0202. The package name, signature
     * and app name are added to the request so the server can issue a service ticket for that app.
     */
    public static String checkStCredential(Context context, String ussService, String ussLps, String packageName, String packageSign, String appName) {
        String st;
        if (ussLps == null) {
            return "USS-C0202";
        }
        String[] paramValues = {"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", ussLps, "realm", ussService, "packagename", packageName, "packagesign", packageSign, "appname", appName};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            new PlaceholderStub();
            DeviceInfo.getUuid(context);
            // The header map is null here, so the form content type set in other methods is not
            // passed.
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "authen/1.2/st/getbycredential", paramValues, null);
            if (sr.statusCode == 200) {
                st = HttpParser.parseLpsTicket(sr);
                // When SdkUtil.isUssName accepts the parsed value, the value is replaced by
                // USS-C0200 rather than returned.
                if (SdkUtil.isUssName(st)) {
                    st = "USS-C0200";
                }
            } else {
                st = ResourceUtil.parseErrorMessage(sr);
            }
            return st;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getStCredentialByServer", e);
            e.getMessage();
            return "USS-C0203";
        }
    }

    /**
     * Gets a service ticket for the realm in ussService, using the ticket stored under "TgtData"
     * for the ussLps key. A missing stored ticket returns USS-C0202, and the response goes through
     * the same parseLpsTicket and isUssName checks as checkStCredential.
     */
    public static String getStData(Context context, String ussService, String ussLps) {
        String st;
        String oldTgtData = AccountStore.getInstance().readCachedValue(context, "TgtData", ussLps);
        if (oldTgtData == null) {
            return "USS-C0202";
        }
        String[] paramValues = {"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", oldTgtData, "realm", ussService};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "authen/1.2/st/get", paramValues, null);
            if (sr.statusCode == 200) {
                st = HttpParser.parseLpsTicket(sr);
                if (SdkUtil.isUssName(st)) {
                    st = "USS-C0200";
                }
            } else {
                st = ResourceUtil.parseErrorMessage(sr);
            }
            return st;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getStData", e);
            e.getMessage();
            return "USS-C0203";
        }
    }

    /**
     * The `type` argument is used both to choose the account type and as the account value in the
     * query. No device id is read, so this method has no USS-C0201 or -201 path. It returns -203
     * on ServerException and otherwise the parsed result code.
     */
    public static int setPasswdInfo(Context context, String password, String newPassword, String type) {
        String accountType = getAccountType(type);
        String[] paramValues = {"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "password", password, "newpassword", newPassword};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String url = "accounts/1.2/passwd/modify?" + ResourceUtil.buildQuery(new String[]{accountType, type});
        try {
            Map<String, String> heads = new HashMap<>();
            heads.put("Content-Type", "application/x-www-form-urlencoded");
            return ResourceUtil.parseResultCode(ResourceUtil.sendSecureRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, paramValues, heads));
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "setPasswdInfo", e);
            return -203;
        }
    }

    /**
     * Always returns a UserAuthInfo, never null. Failures are reported through setError on it
     * rather than by a null return.
     */
    public static UserAuthInfo getUserInfoByToken(Context context, String ussLps, String ussService) {
        UserAuthInfo info = new UserAuthInfo();
        String[] paramValues = {"lang", DeviceInfo.getLocale(context), "realm", ussService, "lpsust", ussLps};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            // The header map built above is not passed, and null goes in its place.
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "verifyst/1.2/getuserinfo", paramValues, null);
            if (sr.statusCode == 200) {
                // parseIdentityInfo takes the starting object and returns the one used from here
                // on, so its return value, not the original, is what the caller receives.
                info = HttpJsonParser.parseIdentityInfo(sr, info);
            } else {
                String errorCode = HttpJsonParser.parseErrorCode(sr);
                // An empty or missing error code is replaced by USS-C0200, so any non-200 reply
                // leaves a non-empty error on the result.
                if (TextUtils.isEmpty(errorCode)) {
                    info.setError("USS-C0200");
                } else {
                    info.setError(errorCode);
                }
            }
            return info;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getUserInfoByToken", e);
            info.setError("USS-C0203");
            return info;
        }
    }

    /**
     * Looks up user details with a ticket. The ticket comes from the argument, or when that is
     * null from the value AccountStore holds under "TgtData" for ussService. The result object is
     * always returned, with its error set on failure.
     */
    public static UserAuthInfo getUserInfoByTgt(Context context, String ussService, String ussLpsNew) {
        UserAuthInfo info = new UserAuthInfo();
        if (ussLpsNew == null) {
            ussLpsNew = AccountStore.getInstance().readCachedValue(context, "TgtData", ussService);
        }
        // This one check covers both a null argument and a failed cache lookup, so USS-C0202 means
        // neither source gave a ticket.
        if (ussLpsNew == null) {
            info.setError("USS-C0202");
            return info;
        }
        String[] paramValues = {"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", ussLpsNew};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "autheninfo/1.2/getuserinfobytgt", paramValues, null);
            if (sr.statusCode == 200) {
                info = HttpJsonParser.parseIdentityInfo(sr, info);
            } else {
                String errorCode = HttpJsonParser.parseErrorCode(sr);
                Logger2.logWarn("LenovoIdServerApi", "getUserInfoByTgt error = " + errorCode);
                if (TextUtils.isEmpty(errorCode)) {
                    info.setError("USS-C0200");
                } else {
                    info.setError(errorCode);
                }
            }
            return info;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getUserInfoByTgt", e);
            info.setError("USS-C0203");
            return info;
        }
    }

    /**
     * The ussService argument is sent as the "lpsutgt" ticket value. The result is
     * parseResultCode's code, or -203 when the request throws.
     */
    public static int logout(Context context, String ussService) {
        String[] paramValues = {"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", ussService};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            return ResourceUtil.parseResultCode(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "authen/1.2/clientlogout", paramValues, heads));
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "logout", e);
            return -203;
        }
    }

    /**
     * Returns null in three cases: a non-200 status, a response with no bytes, or a
     * ServerException. Callers cannot tell these apart.
     */
    public static Drawable captGetImage(Context context, String captureTicket) {
        String[] paramValues = {"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "t", captureTicket};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "capt/1.2/getimage", paramValues, null);
            if (sr.statusCode != 200) {
                return null;
            }
            byte[] bts = sr.bytes();
            if (bts != null) {
                // Drawable.createFromStream returns null when the bytes do not decode as an image,
                // so a 200 reply can still give null.
                return Drawable.createFromStream(new ByteArrayInputStream(bts), "");
            }
            return null;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "captGetImage", e);
            return null;
        }
    }

    /**
     * Finds a five-character operator code. It first tries the SIM operator string, with the
     * subscriber id as a fallback through parseOperatorCode. If that gives null, it asks the
     * multi-SIM helper, when that helper exists, for the subscriber ids of slots 0 and 1.
     */
    private static String getOperatorCode(Context context, String imsi) {
        String operator = parseOperatorCode(imsi, ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
        if (operator != null) {
            operator = operator.trim();
        }
        // Fall back to the multi-SIM subscriber ids when no operator code is known
        if (TextUtils.isEmpty(operator) && operator == null) {
            // The helper class is reached by reflection through ReflectUtil. When the call yields
            // null, operator stays null and null is returned.
            Object multiSimUtils = ReflectUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, new Object[]{context});
            if (multiSimUtils == null) {
                operator = null;
            } else {
                // Slot 0 is tried before slot 1, and the first id longer than five characters
                // gives its first five characters. For example, "123456789" yields "12345". An id
                // of five characters or fewer is skipped.
                String subscriberId0 = (String) ReflectUtil.invokeInstance(multiSimUtils, "getSubscriberId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(0)});
                if (subscriberId0 != null && subscriberId0.length() > 5) {
                    return subscriberId0.substring(0, 5);
                }
                String subscriberId1 = (String) ReflectUtil.invokeInstance(multiSimUtils, "getSubscriberId", new Class[]{Integer.TYPE}, new Object[]{Integer.valueOf(1)});
                if (subscriberId1 != null && subscriberId1.length() > 5) {
                    return subscriberId1.substring(0, 5);
                }
            }
        }
        return operator;
    }

    /**
     * Chooses a code from an operator string with a subscriber id as fallback. A blank operator
     * falls back to the id's first five characters. A plain operator is returned unchanged. In a
     * comma list, the first of the first two entries that contains the substring "46" wins.
     */
    private static String parseOperatorCode(String imsi, String operator) {
        String code = null;
        // Length is measured after trimming, so "   " counts as blank. With imsi "123456789" this
        // returns "12345". With imsi "1234" or null it returns null.
        if ((operator == null ? 0 : operator.trim().length()) <= 0) {
            return (imsi == null || imsi.length() <= 5) ? null : imsi.substring(0, 5);
        } else if (!operator.contains(",")) {
            // A non-blank operator with no comma is returned exactly as given, untrimmed, even if
            // it does not contain "46".
            return operator;
        } else {
            // For "31026,46002", entry 0 lacks "46" and entry 1 has it, so "46002" is returned.
            // For "31026,31027" neither matches and code stays null. Entries after the second are
            // never looked at.
            String[] array = operator.split(",");
            if (array.length > 0) {
                if (array[0].contains("46")) {
                    code = array[0];
                } else if (array.length > 1 && array[1].contains("46")) {
                    code = array[1];
                }
            } else if (imsi != null && imsi.length() > 5) {
                code = imsi.substring(0, 5);
            }
            return code;
        }
    }

    /**
     * Starts the one-key registration. It picks a subscriber id and the SIM and network operator
     * codes, makes a six-digit random key, and posts them together with the device details.
     * Returns an info object with an error message when there is no device id or the status is not
     * 200, whatever parseMessage gives on 200, and null on ServerException, so callers must check
     * for null as well as for the error message.
     */
    public static OneKeyInfo getOneKeyRegisterDataNew(Context context) {
        OneKeyInfo info;
        String randKey;
        String android_id = DeviceInfo.getUuid(context);
        if (android_id == null) {
            info = new OneKeyInfo();
            info.setErrorMessage("USS-C0201");
            return info;
        }
        // Slot 0's subscriber id is preferred. Slot 1's is used only when slot 0's is empty, and
        // an empty slot 1 value becomes null.
        String imsi1 = TelephonyUtils.getSubscriberId(context, 0);
        String imsi = TelephonyUtils.getSubscriberId(context, 1);
        if (!TextUtils.isEmpty(imsi1)) {
            imsi = imsi1;
        } else if (TextUtils.isEmpty(imsi)) {
            imsi = null;
        }
        String simoperator = getOperatorCode(context, imsi);
        // The network operator is parsed like the SIM operator. When the result is empty, the same
        // getOperatorCode fallback used for the SIM side is tried.
        String networkoperator = parseOperatorCode(imsi, ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator());
        if (TextUtils.isEmpty(networkoperator)) {
            networkoperator = getOperatorCode(context, imsi);
        }
        // When the network code is still missing, empty, the text "null" or "00000", the SIM code
        // is sent in its place, so "no" and "so" can carry the same value.
        if (networkoperator == null || TextUtils.isEmpty(networkoperator) || "null".equals(networkoperator) || "00000".equals(networkoperator)) {
            Logger2.logDebug("LenovoIdServerApi", "use simoperator instead of networkoperator");
            networkoperator = simoperator;
        }
        String source = DeviceInfo.getUserAgent(context);
        String lang = DeviceInfo.getLocale(context);
        String deviceidtype = DeviceInfo.getDeviceIdType(context);
        String devicecategory = DeviceInfo.getUnknownValue();
        String devicevendor = DeviceInfo.getManufacturer();
        String devicefamily = DeviceInfo.getDefaultValue();
        String devicemodel = DeviceInfo.getModel();
        // Six-digit one-time password
        int randkey = new SecureRandom().nextInt(999999);
        if (randkey < 100000) {
            randKey = String.valueOf(100000 + randkey);
        } else {
            randKey = String.valueOf(randkey);
        }
        // The random key goes under "password", and the one-key "type" is fixed at "1". The imsi
        // value may be null when neither slot has a subscriber id.
        String[] paramValues = new String[]{"password", randKey, "source", source, "deviceidtype", deviceidtype, "deviceid", android_id, "devicecategory", devicecategory, "devicevendor", devicevendor, "devicefamily", devicefamily, "devicemodel", devicemodel, "lang", lang, "type", "1", "imsi", imsi, "so", simoperator, "no", networkoperator};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            Map<String, String> heads = new HashMap<>();
            heads.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts/1.4/user/new/sms", paramValues, heads);
            if (sr.statusCode == 200) {
                info = HttpParser.parseMessage(sr);
                // The key is stored on the returned info through setQueryMessage so a later call
                // can send it back. A null from parseMessage is returned as null without it.
                if (info != null) {
                    info.setQueryMessage(randKey);
                }
            } else {
                info = new OneKeyInfo();
                info.setErrorMessage(ResourceUtil.parseErrorMessage(sr));
            }
            return info;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getOneKeyRegisterDataNew", e);
            return null;
        }
    }

    /**
     * Sends the key back under "k" with type "1" and returns the credentials string parsed from a
     * 200 reply. A null parse gives USS-C0200, a non-200 reply gives the server's error message,
     * and a ServerException gives USS-C0203.
     */
    public static String getOneKeyRegisterResultNew(Context context, String password) {
        String rst;
        String[] paramValues = new String[]{"k", password, "type", "1"};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts/1.4/user/q/sms", paramValues, heads);
            if (sr.statusCode == 200) {
                rst = HttpParser.parseUserCredentials(sr);
                if (rst == null) {
                    rst = "USS-C0200";
                }
            } else {
                rst = ResourceUtil.parseErrorMessage(sr);
            }
            return rst;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getOneKeyRegisterResultNew", e);
            return "USS-C0203";
        }
    }

    /**
     * Resets a password with a verification code. It returns -201 when there is no device id, -203
     * on ServerException, and otherwise the parsed result code. The account type and username go
     * in the query, and the rest goes in the form body.
     */
    public static int modifyPassword(Context context, String username, int type, String verifycode, String password, String areacode) {
        String android_id = DeviceInfo.getUuid(context);
        if (android_id == null) {
            return -201;
        }
        String accountType = getAccountType(username);
        String country = DeviceInfo.getLocale(context);
        String userAgent = DeviceInfo.getUserAgent(context);
        String deviceidtype = DeviceInfo.getDeviceIdType(context);
        String osVersion = DeviceInfo.getOsVersion();
        String[] paramValues = {"type", String.valueOf(type), "verifycode", verifycode, "password", password, "deviceidtype", deviceidtype, "deviceid", android_id, "source", userAgent, "areacode", areacode, "osVersion", osVersion, "lang", country};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String url = "accounts/1.4/mpwd?" + ResourceUtil.buildQuery(new String[]{accountType, username});
        try {
            Map<String, String> heads = new HashMap<>();
            heads.put("Content-Type", "application/x-www-form-urlencoded");
            return ResourceUtil.parseResultCode(ResourceUtil.sendSecureRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, paramValues, heads));
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "modifyPassword", e);
            return -203;
        }
    }

    /**
     * Asks the server to send a verification code to a phone and maps the reply to a
     * PhoneVerifyResult. The argument must not be null, and when it starts with "+" it must have
     * at least three characters.
     */
    public static PhoneVerifyResult getRegistByPhoneVC(Context context, String tel, String machineCode, String verifyCode) {
        String areaCode = "";
        // Exactly three characters are taken as the area code. So "+861234567890" gives areaCode
        // "+86" and tel "1234567890". An area code of any other length would be split at the wrong
        // place.
        if (tel.startsWith("+")) {
            areaCode = tel.substring(0, 3);
            tel = tel.substring(3, tel.length());
        }
        String type = getAccountType(tel);
        String country = DeviceInfo.getLocale(context);
        String brand = DeviceInfo.getManufacturer();
        String[] paramValues = {"type", "1", "lang", country, "areacode", areaCode, "devicevendor", brand, "serialKey", machineCode, "code", verifyCode};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String url = "accounts/1.4/sendSmsCode?" + ResourceUtil.buildQuery(new String[]{type, tel});
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, paramValues, headers);
            String errorCode = HttpParser.parseCodeAndUrl(sr);
            int httpStatus = sr.statusCode;
            // When no code can be read from the body, the HTTP status becomes the code, so a bare
            // 500 reply reaches PhoneVerifyResult.of as "500".
            if (TextUtils.isEmpty(errorCode)) {
                errorCode = Integer.toString(httpStatus);
            }
            return PhoneVerifyResult.of(errorCode);
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "getRegistByPhoneVC", e);
            // Any ServerException maps to the fixed DEFAULT result instead of a code-specific one.
            return PhoneVerifyResult.DEFAULT;
        }
    }

    /**
     * Checks a verification code for the account without any device details or ticket. The result
     * is parseResultCode's value, or -203 on ServerException.
     */
    public static int validVerifyCode(Context context, String username, int type, String verifyCode, String areaCode) {
        String accountType = getAccountType(username);
        String[] paramValues = {"type", String.valueOf(type), "code", verifyCode, "areacode", areaCode};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String url = "accounts/1.4/verifySendCode?" + ResourceUtil.buildQuery(new String[]{accountType, username});
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            return ResourceUtil.parseResultCode(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, paramValues, headers));
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "ValidVerifyCode", e);
            return -203;
        }
    }

    /**
     * Moves an account to a new number or address. The old account's verification code is sent
     * under "password" and the new one under "ncode". There is no account type query, and both
     * accounts go in the body. Returns -201 without a device id, -203 on ServerException, and
     * otherwise the parsed code.
     */
    public static int changeAccount(Context context, String oldTel, String verifyCode, String oldAreaCode, String newAccount, String newVerifyCode, String newAreaCode) {
        String android_id = DeviceInfo.getUuid(context);
        if (android_id == null) {
            return -201;
        }
        String country = DeviceInfo.getLocale(context);
        String userAgent = DeviceInfo.getUserAgent(context);
        String deviceidtype = DeviceInfo.getDeviceIdType(context);
        String osVersion = DeviceInfo.getOsVersion();
        String[] paramValues = {"oaccount", oldTel, "naccount", newAccount, "password", verifyCode, "ncode", newVerifyCode, "oareacode", oldAreaCode, "nareacode", newAreaCode, "deviceidtype", deviceidtype, "deviceid", android_id, "source", userAgent, "lang", country, "osversion", osVersion};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            return ResourceUtil.parseResultCode(ResourceUtil.sendSecureRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts/1.4/changeAccount", paramValues, headers));
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "changeAccount", e);
            return -203;
        }
    }

    /**
     * Adds a secondary account to the one identified by the lpsTgt ticket, using the code sent to
     * that new account. Return values follow the same -201, -203 and parsed-code pattern as
     * changeAccount.
     */
    public static int bindAccount(Context context, String lpsTgt, String bindAccount, String verifyCode, String areaCode) {
        String android_id = DeviceInfo.getUuid(context);
        if (android_id == null) {
            return -201;
        }
        String country = DeviceInfo.getLocale(context);
        String userAgent = DeviceInfo.getUserAgent(context);
        String deviceidtype = DeviceInfo.getDeviceIdType(context);
        String osVersion = DeviceInfo.getOsVersion();
        String[] paramValues = {"lpsutgt", lpsTgt, "asaccount", bindAccount, "ascode", verifyCode, "deviceidtype", deviceidtype, "deviceid", android_id, "source", userAgent, "areacode", areaCode, "lang", country, "osversion", osVersion};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            return ResourceUtil.parseResultCode(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts/1.4/bindAccount", paramValues, headers));
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "bindAccount", e);
            return -203;
        }
    }

    /**
     * Registers or logs in with a verification code and returns a ticket string or an error
     * string. The area code comes in as a separate argument.
     */
    public static String regLogin(Context context, String account, String verifyCode, String areaCode, String regLocation, String password) {
        String rst;
        // A leading "+" is taken as the start of a three-character prefix and cut off. This
        // happens before the device check, so "+861234567890" is sent as "1234567890".
        if (account.startsWith("+")) {
            account = account.substring(3, account.length());
        }
        String android_id = DeviceInfo.getUuid(context);
        if (android_id == null) {
            return "USS-C0201";
        }
        String type = getAccountType(account);
        String[] paramValues = {"lang", DeviceInfo.getLocale(context), "code", verifyCode, "source", DeviceInfo.getUserAgent(context), "deviceidtype", DeviceInfo.getDeviceIdType(context), "deviceid", android_id, "devicecategory", DeviceInfo.getUnknownValue(), "devicevendor", DeviceInfo.getManufacturer(), "devicefamily", DeviceInfo.getDefaultValue(), "devicemodel", DeviceInfo.getModel(), "osversion", DeviceInfo.getOsVersion(), "imsi", DeviceInfo.getSubscriberId2(context), "areacode", areaCode, "reglocation", regLocation, "password", password};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String method = "accounts/1.4/regLogin?" + ResourceUtil.buildQuery(new String[]{type, account});
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            HttpResponse sr = ResourceUtil.sendSecureRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, method, paramValues, heads);
            if (sr.statusCode == 200) {
                rst = HttpParser.parseTicketInfo(sr);
                if (rst == null) {
                    rst = "USS-C0200";
                }
            } else {
                rst = ResourceUtil.parseErrorMessage(sr);
                Logger2.logDebug("LenovoIdServerApi", "regLogin failed: " + rst);
            }
            return rst;
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "regLogin", e);
            return "USS-C0203";
        }
    }

    /**
     * Only a parsed value of 103 returns true. Any other value, and any ServerException, returns
     * false.
     */
    public static boolean isAccountCanUse(Context context, String tel) {
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String method = "accounts/1.4/getIsExistBtName?" + ResourceUtil.buildQuery(new String[]{getAccountType(tel), tel});
        String[] paramValues = new String[]{"sign", Md5Hasher.getInstance().md5(tel + "YOUR_SIGN_SALT")};
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            int statusValue = HttpJsonParser.parseIntError(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, method, paramValues, heads));
            Logger2.logWarn("LenovoIdServerApi", "isAccountCanUse===" + statusValue);
            if (statusValue == 103) {
                Logger2.logDebug("LenovoIdServerApi", "isAccountCanUse:can use this account");
                return true;
            }
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "isAccountUsed", e);
        }
        return false;
    }

    /**
     * Returns the raw value from HttpJsonParser.parseIntError, or -203 on ServerException, and
     * leaves its meaning to the caller. The name is lower-cased only for the sign, and the query
     * keeps the original case.
     */
    public static int isAccountExist(Context context, String uniqName) {
        int status;
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String method = "accounts/1.4/getIsExistBtName?" + ResourceUtil.buildQuery(new String[]{getAccountType(uniqName), uniqName});
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        String[] paramValues = new String[]{"sign", Md5Hasher.getInstance().md5(uniqName.toLowerCase() + "YOUR_SIGN_SALT")};
        try {
            status = HttpJsonParser.parseIntError(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, method, paramValues, heads));
            Logger2.logDebug("LenovoIdServerApi", "isAccountExist exist = " + status);
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "isAccountExist", e);
            status = -203;
        }
        return status;
    }

    /**
     * The parser fills `list` and returns a label. A null label means success, and the list then
     * becomes the result's entries. A non-null label or a ServerException makes the whole method
     * return null.
     */
    public static ListResult getBindThirdList(Context context, String ussLps) {
        ListResult result = new ListResult();
        ArrayList list = new ArrayList<>();
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        String[] paramValues = new String[]{"lpsutgt", ussLps};
        try {
            result.label = HttpJsonParser.parseBindThirdInfo(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "authenthird/1.0/getBindThirdList", paramValues, heads), list);
            if (result.label == null) {
                result.entries = list;
            } else {
                Logger2.logDebug("LenovoIdServerApi", "getBindThirdList = failed");
                result = null;
            }
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "getBindThirdList", e);
            result = null;
        }
        return result;
    }

    /**
     * A status of 0 is treated as success: only non-zero values are logged. Every value is still
     * returned to the caller, with -203 standing for ServerException.
     */
    public static int unbindThird(Context context, String ussLps, String id, String name) {
        int status;
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        String[] paramValues = new String[]{"lpsutgt", ussLps, "tid", id, "thirdpartyname", name};
        try {
            status = HttpJsonParser.parseIntError(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "authenthird/1.0/unBindThird", paramValues, heads));
            if (status != 0) {
                Logger2.logDebug("LenovoIdServerApi", "unbindThird failed = " + status);
            }
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "unbindThird", e);
            status = -203;
        }
        return status;
    }

    /**
     * The device id check comes after the headers are built but before any request, and returns
     * -201. Otherwise it returns the parsed status or -203, as unbindThird does.
     */
    public static int unbindAccount(Context context, String ussLps, String account, String areaCode) {
        int status;
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        String device_id = DeviceInfo.getUuid(context);
        if (device_id == null) {
            return -201;
        }
        String[] paramValues = new String[]{"lpsutgt", ussLps, "asaccount", account, "source", DeviceInfo.getUserAgent(context), "deviceidtype", DeviceInfo.getDeviceIdType(context), "deviceid", device_id, "areacode", areaCode};
        try {
            status = HttpJsonParser.parseIntError(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts/1.4/unbindAccount", paramValues, heads));
            if (status != 0) {
                Logger2.logDebug("LenovoIdServerApi", "unbindAccount failed = " + status);
            }
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "unbindAccount", e);
            status = -203;
        }
        return status;
    }

    /**
     * A status 200 reply returns null, so callers must read null as success and any non-null
     * string as a failure code. USS-C0201 and USS-C0203 come from a missing device id and a
     * ServerException.
     */
    public static String checkLogState(Context context, String tel, String password, String realm, String ussLps) {
        String rst;
        String android_id = DeviceInfo.getUuid(context);
        if (android_id == null) {
            return "USS-C0201";
        }
        String country = DeviceInfo.getLocale(context);
        String userAgent = DeviceInfo.getUserAgent(context);
        String deviceidtype = DeviceInfo.getDeviceIdType(context);
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String url = "authen/1.2/user/checkLgState?" + ResourceUtil.buildQuery(new String[]{getAccountType(tel), tel});
        try {
            Map<String, String> heads = new HashMap<>();
            heads.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, new String[]{"deviceid", android_id, "deviceidtype", deviceidtype, "lpsust", ussLps, "password", password, "source", userAgent, "lang", country, "realm", realm}, heads);
            if (sr.statusCode == 200) {
                rst = null;
            } else {
                rst = ResourceUtil.parseErrorMessage(sr);
            }
            return rst;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "checkLogState", e);
            return "USS-C0203";
        }
    }

    /**
     * Asks the server to send a code or a link to the mobile number or email. That value is also
     * the AccountStore key for the stored ticket, and without a stored ticket it returns -202 with
     * no request.
     */
    public static int getVerifyCodeOrLink(Context context, String mobOrEmail) {
        int status;
        String oldTgtData = AccountStore.getInstance().readCachedValue(context, "TgtData", mobOrEmail);
        if (oldTgtData == null) {
            return -202;
        }
        String[] paramValues = new String[]{"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", oldTgtData, "verifyobject", mobOrEmail, "devicevendor", DeviceInfo.getManufacturer()};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            status = ResourceUtil.parseResultCode(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts/1.2/v/gotoverify", paramValues, null));
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getVerifyCodeOrLink", e);
            status = -203;
        }
        return status;
    }

    /**
     * Confirms a phone number with the code sent to it. The stored ticket is read under "TgtData"
     * with the number as key, and a miss returns -202. Otherwise it returns the parsed code or
     * -203.
     */
    public static int activePhone(Context context, String msisdn, String verifyCode) {
        int status;
        String oldTgtData = AccountStore.getInstance().readCachedValue(context, "TgtData", msisdn);
        if (oldTgtData == null) {
            return -202;
        }
        String[] paramValues = new String[]{"source", DeviceInfo.getUserAgent(context), "lang", DeviceInfo.getLocale(context), "lpsutgt", oldTgtData, "c", verifyCode, "msisdn", msisdn};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            status = ResourceUtil.parseResultCode(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts/1.2/v/verifymsisdn", paramValues, null));
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "activePhone", e);
            status = -203;
        }
        return status;
    }

    /**
     * Always returns an ImageResult. Errors are set on it as USS-C0201, USS-C0200, USS-C0203 or
     * the server's code.
     */
    public static ImageResult getImageInfo(Context context, String ussService, String ussLps) {
        ImageResult result = new ImageResult();
        String device_id = DeviceInfo.getUuid(context);
        if (device_id == null) {
            result.setError("USS-C0201");
            return result;
        }
        String deviceIdType = DeviceInfo.getDeviceIdType(context);
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "uki/1.0/getimageinfo", new String[]{"deviceidtype", deviceIdType, "deviceid", device_id, "lpsust", ussLps, "realm", ussService}, heads);
            if (sr.statusCode == 200) {
                // parseVersionInfo fills the passed result in place, and its return value is not
                // used.
                HttpJsonParser.parseVersionInfo(sr, result);
            } else {
                String errorCode = HttpJsonParser.parseErrorCode(sr);
                if (TextUtils.isEmpty(errorCode)) {
                    result.setError("USS-C0200");
                } else {
                    result.setError(errorCode);
                }
            }
        } catch (ServerException e) {
            result.setError("USS-C0203");
        }
        return result;
    }

    /**
     * Uploads image data and fills the result the same way as getImageInfo.
     * android.net.ParseException is unchecked, and it is caught here and turned into USS-C0200
     * instead of reaching the caller.
     */
    public static ImageResult uploadJhtml(Context context, String ussService, String ussLps, String image) {
        ImageResult result = new ImageResult();
        String device_id = DeviceInfo.getUuid(context);
        if (device_id == null) {
            result.setError("USS-C0201");
            return result;
        }
        String deviceIdType = DeviceInfo.getDeviceIdType(context);
        try {
            String serverUrl = ProtocolUrlHelper.getServerUrl(context);
            Map<String, String> heads = new HashMap<>();
            heads.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "uki/1.0/uploadjhtml", new String[]{"deviceidtype", deviceIdType, "deviceid", device_id, "lpsust", ussLps, "realm", ussService, "imagedata", image}, heads);
            if (sr.statusCode == 200) {
                HttpJsonParser.parseVersionInfo(sr, result);
            } else {
                String errorCode = HttpJsonParser.parseErrorCode(sr);
                if (TextUtils.isEmpty(errorCode)) {
                    result.setError("USS-C0200");
                } else {
                    result.setError(errorCode);
                }
            }
        } catch (ServerException e) {
            result.setError("USS-C0203");
        } catch (ParseException e2) {
            result.setError("USS-C0200");
        }
        return result;
    }

    /**
     * Fetches profile fields from the body's "INFO" object on status 200. Other statuses and
     * exceptions are reported through setError, so the result is never null.
     */
    public static UserInfoResult getUkiUserInfo(Context context, String ussService, String ussLps) {
        UserInfoResult result = new UserInfoResult();
        String device_id = DeviceInfo.getUuid(context);
        if (device_id == null) {
            result.setError("USS-C0201");
            return result;
        }
        String deviceIdType = DeviceInfo.getDeviceIdType(context);
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        Map<String, String> heads = new HashMap<>();
        heads.put("Content-Type", "application/x-www-form-urlencoded");
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "uki/1.0/getukiuserinfohtml", new String[]{"deviceidtype", deviceIdType, "deviceid", device_id, "lpsust", ussLps, "realm", ussService, "items", "username;sex;nickname;birthday;address"}, heads);
            if (sr.statusCode == 200) {
                try {
                    // USERNAME and SEX are read with getString, which throws when they are absent,
                    // so a reply without them gives USS-C0200. USERNAME may already be set by
                    // then. The other three fields are read only when present.
                    JSONObject userInfoJson = new JSONObject(sr.getBody()).getJSONObject("INFO");
                    result.setUsername(userInfoJson.getString("USERNAME"));
                    result.setSex(userInfoJson.getString("SEX"));
                    if (userInfoJson.has("NICKNAME")) {
                        result.setNickname(userInfoJson.getString("NICKNAME"));
                    }
                    if (userInfoJson.has("ADDRESS")) {
                        result.setAddress(userInfoJson.getString("ADDRESS"));
                    }
                    if (userInfoJson.has("BIRTHDAY")) {
                        result.setBirthday(userInfoJson.getString("BIRTHDAY"));
                    }
                } catch (JSONException e) {
                    result.setError("USS-C0200");
                    e.printStackTrace();
                }
            } else {
                String errorCode = HttpJsonParser.parseErrorCode(sr);
                if (TextUtils.isEmpty(errorCode)) {
                    result.setError("USS-C0200");
                } else {
                    result.setError(errorCode);
                }
            }
        } catch (ServerException e2) {
            result.setError("USS-C0203");
        }
        return result;
    }

    /**
     * Each setter sends a one-field JSON object. For example, setSex with "1" posts info
     * {"sex":"1"} through setUkiUserInfo.
     */
    public static String setNickname(Context context, String ussService, String ussLps, String nickname) {
        return setUkiUserInfo(context, ussService, ussLps, "nickname", nickname);
    }

    public static String setSex(Context context, String ussService, String ussLps, String sex) {
        return setUkiUserInfo(context, ussService, ussLps, "sex", sex);
    }

    public static String setAddress(Context context, String ussService, String ussLps, String address) {
        return setUkiUserInfo(context, ussService, ussLps, "address", address);
    }

    public static String setBirthday(Context context, String ussService, String ussLps, String birthday) {
        return setUkiUserInfo(context, ussService, ussLps, "birthday", birthday);
    }

    /**
     * Returns the raw response body on status 200, without parsing it, and an error code
     * otherwise. USS-C0201 means no device id, USS-C0203 a ServerException, USS-C0200 a
     * ParseException or an empty error code, and USS-C0206 a JSONException while building the
     * payload.
     */
    private static String setUkiUserInfo(Context context, String ussService, String ussLps, String paramName, String paramValue) {
        String rstStr;
        String deviceId = DeviceInfo.getUuid(context);
        if (deviceId == null) {
            return "USS-C0201";
        }
        String deviceIdType = DeviceInfo.getDeviceIdType(context);
        try {
            // The field name and value are wrapped in a JSON object and sent as the single "info"
            // form value.
            String userInfoJson = new JSONObject().put(paramName, paramValue).toString();
            String serverUrl = ProtocolUrlHelper.getServerUrl(context);
            Map<String, String> heads = new HashMap<>();
            heads.put("Content-Type", "application/x-www-form-urlencoded");
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "uki/1.0/setukiuserinfohtml", new String[]{"deviceidtype", deviceIdType, "deviceid", deviceId, "lpsust", ussLps, "realm", ussService, "info", userInfoJson}, heads);
            if (sr.statusCode == 200) {
                rstStr = sr.getBody();
            } else {
                rstStr = HttpJsonParser.parseErrorCode(sr);
                if (TextUtils.isEmpty(rstStr)) {
                    rstStr = "USS-C0200";
                }
            }
        } catch (ServerException e) {
            rstStr = "USS-C0203";
        } catch (ParseException e2) {
            rstStr = "USS-C0200";
        } catch (JSONException e3) {
            rstStr = "USS-C0206";
        }
        return rstStr;
    }

    /**
     * Requests a login code for a mobile number, passing the capture ticket and input. Returns the
     * raw body on status 200, the parsed error message otherwise, or USS-C0203 on ServerException.
     */
    public static String sendRegLoginClientCode(Context context, String account, String realm, String captureTicket, String captureInput) {
        String rstStr;
        String[] paramValues = {"mobile", account, "realm", realm, "deviceId", DeviceInfo.getUuid(context), "t", captureTicket, "code", captureInput};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts1.2/1.4/sendRegLoginClientCode", paramValues, null);
            if (sr.statusCode == 200) {
                rstStr = sr.getBody();
            } else {
                rstStr = ResourceUtil.parseErrorMessage(sr);
            }
            Logger2.logError("LenovoIdServerApi", "rt = " + rstStr);
            return rstStr;
        } catch (ServerException e) {
            Logger2.logError("LenovoIdServerApi", "getStData", e);
            e.getMessage();
            return "USS-C0203";
        }
    }

    /**
     * Always returns a RegisterResult. Its error flag is set on every failure path, and its result
     * field holds either the ticket or the failure text or code.
     */
    public static RegisterResult regLoginClientByCode(Context context, String account, String realm, String verifyCode) {
        RegisterResult registerResult = new RegisterResult();
        String[] paramValues = {"mobile", account, "realm", realm, "deviceId", DeviceInfo.getUuid(context), "code", verifyCode};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "accounts1.2/1.4/regLoginClientByCode", paramValues, null);
            if (sr.statusCode == 200) {
                String rt = sr.getBody();
                // The response carries the login ticket, so its content is not logged
                Logger2.logError("LenovoIdServerApi", "rt received");
                // An empty 200 body, and one that is not valid JSON, are both reported as
                // USS-C0203, the same code used for transport failures.
                if (TextUtils.isEmpty(rt)) {
                    registerResult.error = true;
                    registerResult.setResult("USS-C0203");
                } else {
                    try {
                        JSONObject jo = new JSONObject(rt);
                        // Only "status" equal to 1 counts as success, and a missing status reads
                        // as 0 through optInt. The missing fields in data read as "", except
                        // tgtTtl, which falls back to the string "3456000".
                        if (jo.optInt("status") == 1) {
                            JSONObject data = jo.getJSONObject("data");
                            String accountId = data.optString("accountId");
                            String tgt = data.optString("tgt");
                            String tgtTtl = data.optString("tgtTtl", "3456000");
                            // On success the result field carries the ticket itself, as well as
                            // the separate tgt field.
                            registerResult.setResult(tgt);
                            registerResult.setTgtData(tgt);
                            registerResult.setTgtTtl(tgtTtl);
                            registerResult.setUserId(accountId);
                        } else {
                            // On failure the server's message, or "" when absent, becomes the
                            // result text.
                            String message = jo.optString("message");
                            registerResult.error = true;
                            registerResult.setResult(message);
                        }
                    } catch (JSONException e) {
                        registerResult.error = true;
                        registerResult.setResult("USS-C0203");
                    }
                }
            } else {
                String errorMessage = ResourceUtil.parseErrorMessage(sr);
                registerResult.error = true;
                registerResult.setResult(errorMessage);
            }
        } catch (ServerException e2) {
            Logger2.logError("LenovoIdServerApi", "getStData", e2);
            e2.getMessage();
            registerResult.error = true;
            registerResult.setResult("USS-C0203");
        }
        return registerResult;
    }

    /**
     * The result starts as USS-C0203 and is left unchanged by an empty body, a JSONException or a
     * ServerException. All three therefore look alike to the caller.
     */
    public static String ifUserAuthenticated(Context context, String ussService, String lpsToken) {
        String rstStr = "USS-C0203";
        String[] paramValues = {"realm", ussService, "deviceId", DeviceInfo.getUuid(context), "lpsust", lpsToken};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "user/ifUserAuthenticated", paramValues, null);
            if (sr.statusCode == 200) {
                String rt = sr.getBody();
                Logger2.logError("LenovoIdServerApi", "rt = " + rt);
                if (TextUtils.isEmpty(rt)) {
                    rstStr = "USS-C0203";
                } else {
                    try {
                        JSONObject json = new JSONObject(rt);
                        // The two fields are joined with an underscore, and missing fields read as
                        // "". So result "1" with realMobile "5551234" gives "1_5551234", and a
                        // body with neither field gives "_".
                        rstStr = json.optString("result") + "_" + json.optString("realMobile");
                    } catch (JSONException e) {
                    }
                }
            } else {
                rstStr = ResourceUtil.parseErrorMessage(sr);
            }
        } catch (ServerException e2) {
        }
        return rstStr;
    }

    /**
     * Submits a mobile number and code for the token's realm and returns the body's "result" text
     * on status 200. A parse failure or ServerException keeps the starting USS-C0203, and other
     * statuses return whatever parseErrorCode gives.
     */
    public static String userRealNameAuthenticate(Context context, String ussService, String lpsToken, String realMobile, String verifyCode, String areaCode) {
        String rstStr = "USS-C0203";
        String[] paramValues = {"realm", ussService, "deviceId", DeviceInfo.getUuid(context), "lpsust", lpsToken, "RealMobile", realMobile, "verifyCode", verifyCode, "areacode", areaCode};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        try {
            HttpResponse sr = ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, "user/userRealNameAuthenticate", paramValues, null);
            if (sr.statusCode == 200) {
                String rt = sr.getBody();
                Logger2.logError("LenovoIdServerApi", "rt = " + rt);
                if (TextUtils.isEmpty(rt)) {
                    rstStr = "USS-C0203";
                } else {
                    try {
                        rstStr = new JSONObject(rt).optString("result");
                    } catch (JSONException e) {
                    }
                }
            } else {
                rstStr = HttpJsonParser.parseErrorCode(sr);
            }
        } catch (ServerException e2) {
        }
        return rstStr;
    }

    /**
     * Uses the same send-code endpoint as getRegistByPhoneVC but adds the caller's type and
     * ticket, and returns parseResultCode's int or -203 instead of a PhoneVerifyResult. The area
     * code is passed as its own argument rather than cut from the number.
     */
    public static int getVerifyCode(Context context, String tel, int type, String areaCode, String lpsTgt, String machineCode, String verifyCode) {
        int status;
        String accountType = getAccountType(tel);
        String country = DeviceInfo.getLocale(context);
        String brand = DeviceInfo.getManufacturer();
        String[] paramValues = {"type", String.valueOf(type), "lang", country, "areacode", areaCode, "lpsutgt", lpsTgt, "devicevendor", brand, "serialKey", machineCode, "code", verifyCode};
        String serverUrl = ProtocolUrlHelper.getServerUrl(context);
        String url = "accounts/1.4/sendSmsCode?" + ResourceUtil.buildQuery(new String[]{accountType, tel});
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            status = ResourceUtil.parseResultCode(ResourceUtil.sendRequest(context, ServerConfig.REQUEST_TYPE, serverUrl, url, paramValues, headers));
        } catch (ServerException e) {
            Logger2.logDebug("LenovoIdServerApi", "getVerifyCode", e);
            status = -203;
        }
        return status;
    }

    /**
     * Any value containing "@" counts as "email". Everything else, including null and "", counts
     * as "msisdn".
     */
    private static String getAccountType(String account) {
        return (account == null || !account.contains("@")) ? "msisdn" : "email";
    }
}
