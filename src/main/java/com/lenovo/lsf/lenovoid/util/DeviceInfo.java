/*
 * Supplies device and app identity strings: a device id type and value, a user agent, locale,
 * build fields and checks for two other apps. The id value tries the telephony device id, then the
 * build serial, then the Wi-Fi MAC address, and the type names which of these applies. Both id
 * results are read first from the first line of a config file in another package's data directory,
 * written as type=value. They are cached in static fields, so once non-null each is computed only
 * once per process. getUuid finally falls back to a system setting, or to a fresh random id that
 * it tries to store there.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.UUID;

/**
 * 获取设备信息工具类
 * 
 */

public final class DeviceInfo {
	/**
	 * Both caches are volatile and written only inside their synchronized getters; null means not
	 * yet resolved.
	 */
	private static volatile String cachedUuid = null;
	private static volatile String deviceIdType = null;
	/**
	 * When set through setCustomUserAgent, replaces the generated user agent entirely.
	 */
	private static String customUserAgent;

	/**
	 * 获取SerialNumber
	 * 
	 * @return String
	 */
	private static String getSerialNumber() {
		String serial = null;
		try {
			// Build.SERIAL is only read on API levels above 8; a blank or missing serial, or any
			// exception, leaves null.
			if (Build.VERSION.SDK_INT > 8) {
				if (Build.SERIAL != null) {
					if (Build.SERIAL.trim().length() > 0) {
						// Strips newline characters, e.g. "AB12\n" becomes "AB12".
						serial = Build.SERIAL.replaceAll("\n", "");
					}
				}
			}
		} catch (Exception e) {
		}
		return serial;
	}

	/**
	 * 获取设备Id
	 * 
	 * @param Context
	 * @return String
	 */
	private static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			// Tries the multi-SIM helper first, then the reflective call for slot 0, and only then
			// the standard TelephonyManager id; an empty string counts as missing at each step.
			String dualDeviceId = MultiSimManager
					.getInstance(context).getDeviceId();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (dualDeviceId == null || dualDeviceId.length() == 0) {
				// 双卡双待设备通过反射调用 getDeviceIdGemini
				try {
					Class<?> params[] = { Integer.TYPE };
					// Invokes getDeviceIdGemini(int) by reflection with slot 0; if the method is
					// absent, the exception is swallowed and the standard id is used.
					dualDeviceId = (String) ReflectUtil.invokeInstance(tm,
							"getDeviceIdGemini", params, new Object[] { 0 });
				} catch (Exception e) {
					// ignore;
				}
			}
			if (dualDeviceId != null && dualDeviceId.length() != 0) {
				deviceId = dualDeviceId;
			} else {
				// 获得设备的IMEI/MEID
				deviceId = tm.getDeviceId();
			}
		} catch (Exception e) {
			// Any failure, including a missing permission or service, yields null, which both
			// callers treat as no device id.
			deviceId = null;
		}
		return deviceId;
	}

	/**
	 * 获取设备识别
	 * 
	 * @param Context
	 * @return String
	 */
	private static String resolveIdType(Context context) {
		String type;
		// Checks the same sources in the same order as getDeviceIdOrMac: "imei" for a non-null
		// device id, "sn" for a serial that is present and not "unknown", else "mac".
		if (getDeviceId(context) != null) {
			type = "imei";
		} else {
			String sn = getSerialNumber();
			if ((sn != null) && (!sn.equalsIgnoreCase("unknown"))) {
				type = "sn";
			} else {
				type = "mac";
			}
		}
		return type;
	}

	/**
	 * 获取设备识别
	 * 
	 * @param Context
	 * @return String
	 */
	private static String getDeviceIdOrMac(Context context) {
		// Returns the first available of device id, serial and Wi-Fi MAC; a serial equal to
		// "unknown" in any letter case counts as missing, and null results when there is no
		// connection info.
		String uniqueValues = getDeviceId(context);
		if (uniqueValues == null) {
			uniqueValues = getSerialNumber();
			// 序列号为空或为unknown时改用MAC地址
			if ((uniqueValues == null)
					|| (uniqueValues.equalsIgnoreCase("unknown"))) {
				WifiManager wm = (WifiManager) context
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo winfo = wm.getConnectionInfo();
				if (winfo != null) {
					uniqueValues = winfo.getMacAddress();
				} else {
					uniqueValues = null;
				}
			}
		}
		return uniqueValues;
	}

	public static synchronized String getDeviceIdType(Context context) {
		// Once the type is known, it is returned without touching the file again.
		if (deviceIdType != null) {
			return deviceIdType;
		}
		BufferedReader br = null;
		try {
			// If the package that owns this data directory is not installed, getApplicationInfo
			// throws and the type is resolved from the device instead.
			String filePath = context
					.getPackageManager()
					.getApplicationInfo("com.lenovo.lsf.user",
							PackageManager.GET_META_DATA).dataDir
					+ "/files/device.cfg";
			File file = new File(filePath);
			if (file.exists()) {
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();
				if (line != null) {
					// Takes the text before the first '=', e.g. a first line "sn=ABC123" gives
					// "sn"; an empty file leaves the field null, so null is returned and the next
					// call reads again.
					deviceIdType = line.split("=")[0];
				}
			} else {
				deviceIdType = resolveIdType(context);
			}
		} catch (Exception e) {
			deviceIdType = resolveIdType(context);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}
		return deviceIdType;
	}

	/**
	 * 获取设备cachedUuid
	 * 
	 * @param Context
	 * @return String
	 */
	public static synchronized String getUuid(Context context) {
		if (cachedUuid != null) {
			return cachedUuid;
		}
		BufferedReader br = null;
		try {
			String filePath = context
					.getPackageManager()
					.getApplicationInfo("com.lenovo.lsf.user",
							PackageManager.GET_META_DATA).dataDir
					+ "/files/device.cfg";

			File file = new File(filePath);
			if (file.exists()) {
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();
				if (line != null) {
					// Takes the text between the first and second '=', e.g. "sn=ABC123" gives
					// "ABC123"; a line without '=' throws ArrayIndexOutOfBoundsException and the
					// catch falls back to the device value.
					cachedUuid = line.split("=")[1];
				}
			} else {
				cachedUuid = getDeviceIdOrMac(context);
			}
		} catch (Exception e) {
			cachedUuid = getDeviceIdOrMac(context);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (Exception e) {
				// ignore
			}
		}

		// A null or empty result falls back to a value shared through system settings under a
		// fixed key.
		if (TextUtils.isEmpty(cachedUuid)) {
			try {
				cachedUuid = Settings.System.getString(
						context.getContentResolver(), "com.lenovo.lsf.uuid");
			} catch (Exception e) {
			}

			if (cachedUuid == null) {
				// Generates 32 hex digits (a 36-character UUID string with its four hyphens
				// removed) and tries to persist it for later processes; if writing fails, the id
				// still stays cached for this process.
				cachedUuid = UUID.randomUUID().toString().replace("-", "");
				try {
					Settings.System.putString(context.getContentResolver(),
							"com.lenovo.lsf.uuid", cachedUuid);
				} catch (Exception e) {

				}
			}

		}

		return cachedUuid;
	}

	public static String getSubscriberId2(Context context) {
		String SubscriberId = null;
		try {
			TelephonyManager manager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with an empty string turns a null subscriber id into the text "null";
			// only an exception returns null.
			SubscriberId = manager.getSubscriberId() + "";
		} catch (Exception e) {
		}

		return SubscriberId;
	}

	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getUserAgent(Context context) {
		String userAgent;
		if (customUserAgent == null) {

			// Builds "android:<package>-<versionName>", e.g. "android:com.example.app-2.1"; if the
			// version lookup fails, "unknown" is used as the version.
			String packageName = context.getPackageName();
			String versionName = "unknown";
			try {
				versionName = context.getPackageManager().getPackageInfo(
						packageName, 0).versionName;
			} catch (Exception e) {
			}

			userAgent = "android:" + packageName + "-" + versionName;
		} else {
			userAgent = customUserAgent;
		}

		return userAgent;
	}

	public static void setCustomUserAgent(String customUserAgent) {
		DeviceInfo.customUserAgent = customUserAgent;
	}

	public static String getLocale(Context context) {
		// Uses the configuration locale with '_' replaced by '-', e.g. en_US becomes en-US; a
		// string containing '#' is cut short before that character.
		String locale = context.getResources().getConfiguration().locale
				.toString().replace('_', '-');
		if (locale.contains("#")) {
			locale = locale.substring(0, locale.indexOf("#") - 1);
		}
		return locale;

	}

	public static String getUnknownValue() {
		return "unknown";
	}

	public static String getDefaultValue() {
		return "unknown";
	}

	public static String getSdkVersion() {
		return "SDKV4.3.020141108";
	}

	/*
	 * 获得应用版本名称
	 */
	public static String getAppVersionName(Context context) {
		// Only NameNotFoundException is caught, in which case the initial value is returned.
		String verName = "";

		try {
			verName = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return verName;

	}

	/**
	 * 判断是否能够进行微博sso 登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean canWeiSsoLogin(Context context) {

		// True only when SdkUtil.isRunningInUserApp passes and the version from getWeiboVersion is
		// at least 3.3 by major and minor number.
		boolean canSsoLogin = false;

		// 判断sso微博客户端是否安装并且版本可用
		if (SdkUtil.isRunningInUserApp(context)) {
			Log.d("DeviceInfoUtil",
					" canWeiSsoLogin");
			String weibo_version = getWeiboVersion(context);
			Log.d("DeviceInfoUtil",
					" canWeiSsoLogin :  weibo client version " + weibo_version);
			if (weibo_version != null) {

				try {

					String versionName[] = weibo_version.split("\\.");
					// Needs at least two dot-separated parts: "3.3.0" passes, "3.2.9" fails, "4.0"
					// passes; a non-numeric part throws NumberFormatException and leaves false.
					if (versionName != null && versionName.length != 0
							&& versionName.length >= 2) {
						int major = Integer.parseInt(versionName[0]);
						int minor = Integer.parseInt(versionName[1]);
						Log.d("DeviceInfoUtil",
								"split" + major);
						Log.d("DeviceInfoUtil",
								"split" + minor);

						if (major > 3 || (major == 3 && minor >= 3)) {

							canSsoLogin = true;
						}
					}

				} catch (Exception e) {
				}
			}
		}
		return canSsoLogin;

	}

	/**
	 * 判断qq是否安装
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isQqInstalled(Context context) {
		boolean isQqInstalled = false;

        if (SdkUtil.isRunningInUserApp(context)) {
                try {
                    // Counts as installed only when the package exists and reports a non-empty
                    // version name; a missing package throws, and the exception is caught, leaving
                    // false.
                    PackageInfo pi = context.getPackageManager().getPackageInfo(
                            "com.tencent.mobileqq", PackageManager.GET_SIGNATURES);
                    if (pi != null && !TextUtils.isEmpty(pi.versionName)) {
                        isQqInstalled = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
		return isQqInstalled;
	}

	/*
	 * 获得微博应用版本名称
	 */
	private static String getWeiboVersion(Context context) {

		String verName = null;

		try {
			// A missing package leaves null, which canWeiSsoLogin treats as not usable.
			verName = context.getPackageManager().getPackageInfo(
					"com.sina.weibo", PackageManager.GET_SIGNATURES).versionName;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		return verName;
	}

}
