/*
 * Static helpers for the Lenovo ID SDK, with no state of their own. They read manifest meta-data
 * and system settings, detect whether the account and push packages are installed and enabled, and
 * choose the account package from those checks; getAccountPackage and isAccountAppAvailable both
 * start from isRunningInUserApp. Other helpers classify user names, derive a certificate
 * fingerprint through md5Hex, store and reload bitmaps under a shared ".lenovo" folder, and read a
 * system property through reflection. Many failures are caught and turned into null, false or zero
 * instead of being thrown.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.lenovo.lsf.lenovoid.data.AccountStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility functions
 */
public final class SdkUtil {

    /**
     * <p/>
     * Read MetaData by Key
     *
     * @param key     Key
     * @param context Context
     * @return Value
     */
    public static String readMetaData(String key, Context context) {
        // Any value type is returned through toString, so an integer meta-data value comes back as
        // its decimal text; the result is null when the key is absent, there is no bundle or the
        // lookup throws.
        String ret = null;
        try {
            String pkgName = context.getPackageName();
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(pkgName,
                    PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            if (bundle != null) {
                if (bundle.get(key) != null) {
                    ret = bundle.get(key).toString();
                }
            }

        } catch (NameNotFoundException e) {
            Logger2.logInfo("Utility", "meta-data : DataName is not Found !");
            ret = null;
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    /**
     * Check whether the username is valid. support impl. The letterboxes and
     * phone number login
     *
     * @param userName username
     * @return boolean
     */
    public static boolean isValidAccountName(String userName) {
        boolean isMatch = false;
        try {
            String regex = "^1[0-9]{10}|\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(userName);
            isMatch = matcher.matches();
        } catch (Exception e) {
            Logger2.logError("Utility", "Check userName fail" + e);
        }
        return isMatch;
    }


    /**
     * Check if installed account components
     *
     * @param context context
     * @return If you return true , The account component has been installed ,
     * otherwise false
     */
    public static boolean isAccountAppAvailable(Context context) {
        boolean result = false;
        try {

            // Inside the account package itself the result is always false.
            if (!isRunningInUserApp(context)) {
                PackageManager pkgManager = context.getPackageManager();
                try {
                    PackageInfo userInfo = pkgManager.getPackageInfo("com.lenovo.lsf.user",
                            PackageManager.GET_SIGNATURES);
                    // The user package wins: when it is installed and enabled, the answer is the
                    // loaded theme config's isContactApk, or true without a config, and the lsf
                    // package is never checked.
                    if (userInfo != null && userInfo.applicationInfo.enabled) {
                        ThemeConfig themeConfig = SettingsUtils.loadConfig(context);
                        if (themeConfig != null) {
                            result = themeConfig.isContactApk;
                        } else {
                            result = true;
                        }
                        return result;

                    }
                } catch (NameNotFoundException e) {
                    Logger2.logDebug("Utility", e.toString());
                }
                try {
                    // Reached when the user package is missing or disabled.
                    PackageInfo thelsfInfo = pkgManager.getPackageInfo("com.lenovo.lsf",
                            PackageManager.GET_SIGNATURES);
                    if (thelsfInfo != null && thelsfInfo.applicationInfo.enabled) {
                        // 包含APK，且versionName不能以"V3.5.","V4.0.0.","V4.0.5."开头
                        if (!thelsfInfo.versionName
                                .startsWith("V3.5.")
                                && !thelsfInfo.versionName
                                .startsWith("V4.0.0.")
                                && !thelsfInfo.versionName
                                .startsWith("V4.0.5.")) {
                            ThemeConfig config = SettingsUtils.loadConfig(context);
                            if (config != null) {
                                result = config.isContactApk;
                            } else {
                                result = true;
                            }
                        }
                    }
                } catch (NameNotFoundException e) {
                    Logger2.logDebug("Utility", e.toString());
                }
            }
        } catch (Exception e) {
        }
        // Any other exception is swallowed and whatever result holds at that point is returned.
        return result;
    }

    /**
     * Check if install the push engine
     *
     * @param context context
     * @return If you return true , The push engine has been installed .
     */
    public static boolean isPushEngineInstalled(Context context) {
        // Starts as true and flips to false only when the lookup throws or returns no package
        // name.
        boolean installed = true;

        try {
            String packageName = "com.lenovo.leos.pushengine";
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (info == null || info.packageName == null) {
                installed = false;
            }

        } catch (NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Check if install the push setting
     *
     * @param context context
     * @return If you return true , The push setting has been installed .
     */
    public static boolean isPushSettingInstalled(Context context) {
        // Same check as isPushEngineInstalled, for the push settings package.
        boolean installed = true;

        try {
            String packageName = "com.lenovo.leos.pushsetting";
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (info == null || info.packageName == null) {
                installed = false;
            }

        } catch (NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Get certificate fingerprint KEY
     *
     * @param certByte encoded X.509 certificate
     * @return part of the MD5 hex digest of the public key modulus, or null on failure
     */
    public static String getCertFingerprint(byte[] certByte) {
        X509Certificate cert;
        String fingerPrintStr = null;
        try {
            cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(certByte));

            // The modulus is found by parsing the public key's toString text, which comes in two
            // layouts: "modulus: " up to the next newline, or "modulus=" up to the next comma.
            StringBuffer pubKeyStrBuf = new StringBuffer(cert.getPublicKey()
                    .toString());
            // Falls back to the whole key text when no modulus is found
            fingerPrintStr = pubKeyStrBuf.toString();

            int modeStart = pubKeyStrBuf.indexOf("modulus: ");
            // A match at index 0 is treated like no match, leaving the whole key text as the input
            // to the hash.
            if (modeStart > 0) {
                modeStart += 9;
                int modeEnd = pubKeyStrBuf.indexOf("\n",
                        pubKeyStrBuf.indexOf("modulus:"));
                fingerPrintStr = pubKeyStrBuf.substring(modeStart, modeEnd);
            } else {
                modeStart = pubKeyStrBuf.indexOf("modulus=");
                if (modeStart > 0) {
                    modeStart += 8;
                    int modeEnd = pubKeyStrBuf.indexOf(",",
                            pubKeyStrBuf.indexOf("modulus="));
                    fingerPrintStr = pubKeyStrBuf.substring(modeStart, modeEnd);
                }
            }

            // The chosen text is hashed and cut to 16 hex characters by md5Hex.
            fingerPrintStr = md5Hex(fingerPrintStr);

        } catch (CertificateException e) {
            // Only certificate parsing errors are caught here; they give null.
            Logger2.logDebug("Utility", e.getMessage());
            fingerPrintStr = null;
        }
        return fingerPrintStr;
    }

    /**
     * Check whether the username is an email address
     *
     * @param userName username
     * @return true if the username contains "@"
     */
    public static boolean isEmailAddress(String userName) {
        // Any "@" counts, so "a@b" is treated as an email with no further checks.
        if (userName != null && userName.contains("@")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Check whether the username is USSName
     *
     * @param userName userName
     * @return true if empty or starting with "USS"
     */
    public static boolean isUssName(String userName) {
        // A null or empty name counts as USS; otherwise the first three characters are compared
        // case-insensitively, so "ussX" gives true and "US" gives false.
        return TextUtils.isEmpty(userName) ? true : userName.length() >= 3 && userName.substring(0, 3)
                .equalsIgnoreCase("USS");
    }

    /**
     * Is running in an account component application
     *
     * @param context context
     * @return true if this is the account component's own package
     */
    public static boolean isRunningInUserApp(Context context) {
        return "com.lenovo.lsf.user".equals(context.getPackageName());
    }

    public static int getSystemSettingInt(Context context) {
        int result = 0;
        try {
            // The setting's name is today's getDateTag value; an unset setting gives the default
            // 0, and denied access also gives 0.
            result = Settings.System.getInt(context.getContentResolver(),
                    getDateTag(), 0);
        } catch (SecurityException e) {
            result = 0;
        }
        return result;

    }

    /**
     * Generate date tag
     *
     * @return "LenovoID_" followed by year, month and day
     */
    public static String getDateTag() {
        Calendar cl = Calendar.getInstance();
        StringBuilder sb = new StringBuilder();
        sb.append("LenovoID_");
        // Fields are appended without separators or zero padding, and adding Calendar.JANUARY,
        // which is 0, leaves the month zero-based.
        sb.append(cl.get(Calendar.YEAR)).append(
                cl.get(Calendar.MONTH) + Calendar.JANUARY).append(
                cl.get(Calendar.DAY_OF_MONTH));
        return sb.toString();
    }

    private static String md5Hex(String src) {
        MessageDigest md;
        String ret16 = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            md = null;

            Logger2.logDebug("Utility", e.getMessage());
        }

        if (md != null) {
            try {
                byte[] bt = src.getBytes("UTF-8");
                md.update(bt);
            } catch (UnsupportedEncodingException e1) {
                return null;
            }

            byte[] retBytes = md.digest();

            // change byte[] to string,unsigned hex
            StringBuilder reStrHex = new StringBuilder();
            for (int i = 0; i < retBytes.length; i++) {
                // Bytes below 16 get a leading "0", so each byte gives exactly two hex digits and
                // the 16-byte MD5 digest becomes 32 characters.
                if ((retBytes[i] & 0xFF) < 16) {
                    reStrHex.append("0");
                }
                reStrHex.append(Long.toString(retBytes[i] & 0xFF, 16));
            }
            // Keeps characters 8 to 23, the hex of digest bytes 4 through 11; null is returned
            // instead when MD5 or UTF-8 is unavailable.
            ret16 = reStrHex.toString().substring(8, 24);
        }
        return ret16;
    }

    public static int dipToPx(Context context, float dipValue) {
        DisplayMetrics displayMetrics = context.getResources()
                .getDisplayMetrics();
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 2.0
        // and 10.3 dip give 21.1, so 21.
        return (int) (displayMetrics.density * dipValue + 0.5f);
    }

    public static boolean isUserAppEnabled(Context context) {
        boolean enabled = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo userInfo = pm.getPackageInfo("com.lenovo.lsf.user",
                    PackageManager.GET_SIGNATURES);
            // True only when the package exists and its application is enabled; a missing package
            // gives false, as in isLsfEnabled below.
            if (userInfo != null && userInfo.applicationInfo.enabled) {
                enabled = true;
            }
        } catch (NameNotFoundException e) {
        }
        return enabled;
    }

    public static boolean isLsfEnabled(Context context) {
        boolean enabled = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo lsfInfo = pm.getPackageInfo("com.lenovo.lsf",
                    PackageManager.GET_SIGNATURES);
            if (lsfInfo != null && lsfInfo.applicationInfo.enabled) {
                enabled = true;
            }
        } catch (NameNotFoundException e) {
        }
        return enabled;
    }

    public static String getAccountPackage(Context context) {
        String accountPackage = "com.lenovo.lsf.user.account";
        // The empty branches keep the default, so the user account package is used inside the user
        // app, when the user app is enabled, and when neither package is available; only an
        // enabled lsf package without the user app switches to "com.lenovo.lsf.account".
        if (isRunningInUserApp(context)) {
        } else if (isUserAppEnabled(context)) {
        } else if (isLsfEnabled(context)) {
            accountPackage = "com.lenovo.lsf.account";
        }
        return accountPackage;
    }

    public static void saveBitmap(Context context, Bitmap mBitmap,
                                  String bitName) {
        if (mBitmap != null && context != null) {
            File externalFile = null;
            OutputStream fOut = null;
            // From API 21 images go to internal app storage, before that to app-specific external
            // storage, which can be null; loadBitmap uses the same rule, so both resolve the same
            // folder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                externalFile = context.getFilesDir();
            } else {
                externalFile = context.getExternalFilesDir(null);
            }
            if (externalFile != null) {
                File folder = new File(externalFile.getPath() + "/.lenovo/");
                File file = new File(externalFile.getPath() + "/.lenovo/"
                        + bitName + ".jpg");
                try {
                    if (!folder.exists()) {
                        folder.mkdirs();
                    }
                    // An existing file is deleted and recreated, so each save replaces the earlier
                    // image of that name.
                    if (file.exists()) {
                        file.delete();
                    }
                    file.createNewFile();
                    fOut = new FileOutputStream(file);
                    // The data is PNG although the name ends in ".jpg"; BitmapFactory in
                    // loadBitmap detects the format from the content. PNG is lossless, so the
                    // quality argument has no effect.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                } catch (FileNotFoundException e) {
                } catch (IOException e) {
                } finally {
                    try {
                        if (fOut != null) {
                            fOut.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public static Bitmap loadBitmap(Context context, String bitName) {
        Bitmap mBitmap = null;
        if (context != null) {
            File externalFile = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                externalFile = context.getFilesDir();
            } else {
                externalFile = context.getExternalFilesDir(null);
            }
            if (externalFile != null) {
                File bitFile = new File(externalFile.getPath() + "/.lenovo/"
                        + bitName + ".jpg");
                // The result stays null when the context is null, the storage folder is
                // unavailable, the file is missing or decoding fails.
                if (bitFile.exists()) {
                    mBitmap = BitmapFactory.decodeFile(externalFile.getPath()
                            + "/.lenovo/" + bitName + ".jpg");
                }
            }
        }
        return mBitmap;
    }


    /**
     * Returns null on any failure, including a malformed URL or a network error. The stream is
     * closed before returning.
     */
    public static Bitmap downloadBitmap(String strURL) {
        Bitmap mBitmap = null;
        InputStream is = null;
        try {
            URL url = new URL(strURL);
            is = url.openStream();
            // decodeStream gives null for data that is not a decodable image, which the caller
            // cannot tell apart from a failed download.
            mBitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            return mBitmap;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return mBitmap;
    }

    public static boolean isCtaBuild() {
        boolean ctaBuild;
        // SystemProperties is not part of the public SDK, so its get(String) is reached by
        // reflection.
        Object ctaValue = invokeStaticMethod("android.os.SystemProperties", "get",
                new Class[]{String.class}, new Object[]{"ro.lenovo.cta"});
        // A failed reflective call gives null, which counts as "false"; only the exact text "true"
        // marks a CTA build.
        if ("true".equals(ctaValue == null ? "false" : (String) ctaValue)) {
            ctaBuild = true;
        } else {
            ctaBuild = false;
        }

        return ctaBuild;
    }

    private static Object invokeStaticMethod(String objectClassName,
                                             String methodName, Class[] argsType, Object... args) {
        Object result = null;
        try {
            Class objectClass = Class.forName(objectClassName);
            Method method = objectClass.getDeclaredMethod(methodName, argsType);
            // setAccessible allows a non-public method, and the null receiver works because the
            // target is static.
            method.setAccessible(true);
            result = method.invoke(null, args);
        } catch (RuntimeException e) {
            Logger2.logDebug("Utility", "e=" + e);
        } catch (ClassNotFoundException e) {
            Logger2.logDebug("Utility", "e=" + e);
        } catch (NoSuchMethodException e) {
            Logger2.logDebug("Utility", "e=" + e);
        } catch (IllegalAccessException e) {
            Logger2.logDebug("Utility", "e=" + e);
        } catch (InvocationTargetException e) {
            Logger2.logDebug("Utility", "e=" + e);
        }
        return result;
    }

    public static boolean showRevokePermissionTips(Activity activity,
                                                   String permission, int requestCode) {
        boolean result = true;
        try {
            Intent intent = new Intent(
                    "lenovo.security.action.SHOW_REVOKE_PERMISSIONS_HINT");
            intent.putExtra("lenovo.extra.REQUEST_PERMISSIONS_NAMES",
                    new String[]{permission});
            // The action works only where an activity handles it; when none does,
            // startActivityForResult throws and the method returns false.
            activity.startActivityForResult(intent, requestCode, null);
        } catch (Exception e) {
            Logger2.logError("Utility", "showPermissionDenyTips exception:" + e.toString());
            result = false;
        }
        return result;
    }

    public static int getLoginType(String userName) {
        // Any name containing "@" gives 2; everything else, null included, gives 1.
        return isEmailAddress(userName) ? 2
                : 1;
    }

    /*
     * Reads the cached sign-in type stored for the user; 0 if none is stored.
     */
    public static int getSignInType(Context context, String userName) {
        int signInType = 0;
        AccountStore accountStore = AccountStore.getInstance();
        String type = accountStore.readCachedValue(context,
                "Signintype", userName);
        if (type != null) {
            // The cached text must be a decimal integer; any other text throws
            // NumberFormatException.
            signInType = Integer.valueOf(type).intValue();
        }
        return signInType;
    }

    /**
     * Get third party type
     *
     * @param valueOf third party name
     * @return sign-in command for the third party, or 0 if unknown
     */
    public static int getThirdPartyType(String valueOf) {
        int result = 0;
        // Names are matched exactly and case-sensitively: "google" gives 5 and "Google" gives 0,
        // while a null name throws NullPointerException.
        if (valueOf.equals("google")) {
            result = 5;
        } else if (valueOf.equals("facebook")) {
            result = 6;
        } else if (valueOf.equals("sina")) {
            result = 3;
        } else if (valueOf.equals("qqsns")) {
            result = 4;
        }
        return result;
    }
}
