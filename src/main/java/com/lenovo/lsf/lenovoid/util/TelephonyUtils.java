/*
 * Telephony helpers for the one-key SMS flow: checking airplane mode and SIM readiness, reading
 * subscriber ids, and sending the SMS described by a OneKeyInfo. Device-specific APIs are reached
 * by reflection, with a chain of fallbacks for subscriber ids and SIM state. Reflective
 * TelephonyManager calls go through invokeIntMethod and invokeLongMethod, which first confirm that
 * TelephonyManager declares the method name. Reflection failures are swallowed and reported as
 * null, false or a log line.
 */
package com.lenovo.lsf.lenovoid.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public final class TelephonyUtils {
    public static boolean isAirplaneModeOn(Context context) {
        int isAirPlaneMode = 0;
        try {
            // A failed read leaves 0, which counts as off; any non-zero value counts as on.
            isAirPlaneMode = Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isAirPlaneMode != 0) {
            return true;
        }
        return false;
    }

    public static void sendSms(Context context, OneKeyInfo keyInfo) {
        // Precondition: numberSendList must hold at least one entry, as isValid checks, or get(0)
        // throws. Only that first number is used.
        String mess = keyInfo.getSendBody();
        String mobile = (String) keyInfo.getNumberSendList().get(0);
        if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mess)) {
            Logger2.logDebug("SMSUtility", "number or message is empty");
            return;
        }
        Logger2.logDebug("SMSUtility", "send message");
        SmsManager manager = SmsManager.getDefault();
        // Sent as a single text message. The sent-status broadcast uses request code 1 and the
        // action "SMS_SEND_ACTION", limited to this package, and no delivery report is requested.
        manager.sendTextMessage(mobile, null, mess, PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTION").setPackage(context.getPackageName()), 0), null);
    }

    public static void sendSmsDualSim(Context context, OneKeyInfo keyInfo) {
        // A null keyInfo is ignored silently, unlike sendSms, which dereferences it.
        if (keyInfo != null) {
            String mess = keyInfo.getSendBody();
            String mobile = (String) keyInfo.getNumberSendList().get(0);
            if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(mess)) {
                Logger2.logDebug("SMSUtility", "number or message is empty");
                return;
            }
            Logger2.logDebug("SMSUtility", "send message");
            try {
                // Sends through the second SIM slot via the vendor multi-SIM SMS manager
                Class smsMgrClass = Class.forName("android.telephony.MSimSmsManager");
                // getDefault is static, so the class object passed as receiver is ignored.
                Object smsManager = smsMgrClass.getMethod("getDefault", new Class[0]).invoke(smsMgrClass, new Object[0]);
                Method sendTextMessage = smsMgrClass.getMethod("sendTextMessage", new Class[]{String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Integer.TYPE});
                PendingIntent pi = PendingIntent.getBroadcast(context, 1, new Intent("SMS_SEND_ACTION").setPackage(context.getPackageName()), 0);
                // The final int argument selects the SIM. Any reflection failure is only logged,
                // and no fallback to the default SmsManager is attempted.
                sendTextMessage.invoke(smsManager, new Object[]{mobile, null, mess, pi, null, Integer.valueOf(1)});
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.logDebug("SMSUtility", e.toString());
            }
        }
    }

    public static String getSubscriberId(Context context, int simid) {
        // Tries four lookups in order, each only while the result is still null or empty:
        // getSubscriberId(int), getSubscriberIdGemini(int), getSubscriberId(long), then plain
        // getSubscriberId(). Example: on a device lacking the first three, simid 1 falls through
        // to the plain call. That call ignores simid and may return the id of a different SIM.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String subscriberId = null;
        try {
            // A non-String result throws ClassCastException here, which is caught like any other
            // failure.
            subscriberId = (String) invokeIntMethod(manager, "getSubscriberId", simid);
        } catch (Exception e1) {
        }
        if (subscriberId == null || subscriberId.length() == 0) {
            try {
                subscriberId = (String) invokeIntMethod(manager, "getSubscriberIdGemini", simid);
            } catch (Exception e2) {
            }
        }
        if (subscriberId == null || subscriberId.length() == 0) {
            try {
                subscriberId = (String) invokeLongMethod(manager, "getSubscriberId", (long) simid);
            } catch (Exception e3) {
            }
        }
        if (subscriberId == null || subscriberId.length() == 0) {
            try {
                // Any exception from this call, including a SecurityException, leaves the id null.
                subscriberId = manager.getSubscriberId();
            } catch (Exception e4) {
            }
        }
        return subscriberId;
    }

    public static boolean isSimReady(Context context) {
        boolean result;
        // Decides readiness in three stages. First a READY state from TelephonyManager, then a
        // non-empty subscriber id for slot 0 or 1. Last, per-slot state and subscriber id from the
        // reflective MultiSIMUtils helper.
        if (((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY) {
            String sub0 = getSubscriberId(context, 0);
            String sub1 = getSubscriberId(context, 1);
            if (TextUtils.isEmpty(sub0) && TextUtils.isEmpty(sub1)) {
                Object multiSIM = ReflectUtil.invokeStatic("android.provider.MultiSIMUtils", "getDefault", new Class[]{Context.class}, context);
                if (multiSIM != null) {
                    try {
                        Object simState1 = ReflectUtil.invokeInstance(multiSIM, "getSimState", new Class[]{Integer.TYPE}, Integer.valueOf(0));
                        int cardState1;
                        if (simState1 != null) {
                            cardState1 = (Integer) simState1;
                        } else {
                            // A missing or failed getSimState becomes -1, which never equals the
                            // ready value checked below.
                            cardState1 = -1;
                        }
                        Object simState2 = ReflectUtil.invokeInstance(multiSIM, "getSimState", new Class[]{Integer.TYPE}, Integer.valueOf(1));
                        int cardState2;
                        if (simState2 != null) {
                            cardState2 = (Integer) simState2;
                        } else {
                            cardState2 = -1;
                        }
                        Logger2.logInfo("SMSUtility", "SimState:::::" + cardState1 + "------" + cardState2);
                        // 5 is the value of TelephonyManager.SIM_STATE_READY. A ready slot counts
                        // only if it also reports a non-empty subscriber id.
                        if (cardState1 == 5) {
                            if (!TextUtils.isEmpty((String) ReflectUtil.invokeInstance(multiSIM, "getSubscriberId", new Class[]{Integer.TYPE}, Integer.valueOf(0)))) {
                                return true;
                            }
                        }
                        if (cardState2 == 5) {
                            String sub2 = (String) ReflectUtil.invokeInstance(multiSIM, "getSubscriberId", new Class[]{Integer.TYPE}, Integer.valueOf(1));
                            if (sub2 != null && !sub2.equals("")) {
                                return true;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached when the helper is absent, neither slot qualifies, or a cast fails
                // inside the try.
                result = false;
            } else {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    private static Object invokeIntMethod(TelephonyManager mTelephony, String methodName, int slot) {
        Object result;
        try {
            // Checks the name on TelephonyManager itself, while getMethod looks on the runtime
            // class. A declared name with no overload taking int makes getMethod throw, giving
            // null.
            if (hasDeclaredMethod(TelephonyManager.class, methodName)) {
                Method method = mTelephony.getClass().getMethod(methodName, new Class[]{Integer.TYPE});
                result = method.invoke(mTelephony, new Object[]{Integer.valueOf(slot)});
                return result;
            }
            result = null;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    private static Object invokeLongMethod(TelephonyManager mTelephony, String methodName, long slot) {
        Object result;
        try {
            if (hasDeclaredMethod(TelephonyManager.class, methodName)) {
                // Same as invokeIntMethod but matches a long parameter, so both overloads of one
                // name can be probed.
                Method method = mTelephony.getClass().getMethod(methodName, new Class[]{Long.TYPE});
                result = method.invoke(mTelephony, new Object[]{Long.valueOf(slot)});
                return result;
            }
            result = null;
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Matches by name only and includes non-public declared methods. It answers whether a name
     * exists, not whether a callable overload does.
     */
    private static boolean hasDeclaredMethod(Class clazz, String methodName) {
        try {
            for (Method method : clazz.getDeclaredMethods()) {
                if (methodName.equals(method.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
