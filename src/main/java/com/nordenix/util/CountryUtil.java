/*
 * Holds two tables of dialing codes as JSON text, one with Chinese country names and one with
 * English ones, and chooses between them by the language of the default locale. normalizePhoneCode
 * reduces any picker label to its digits, falling back to "86". getCountryByPhoneCode passes that
 * code through the table of the current language and returns the name of the first entry that
 * matches. Nothing is cached, so every lookup parses the whole table again and follows a locale
 * change at once.
 */
package com.nordenix.util;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Country dialing codes and the locale: the area code lists the country picker shows (Chinese or
 * English names), the country of a dialing code, and the dialing code out of a picker label such as
 * "China\t\t+86".
 */
public class CountryUtil {
    /**
     * Each entry of "data" has countryName, countryPinyin, phoneCode and countryCode. The entries
     * are in the same order as in defaultAreaCodeJson, so a given index names the same country in
     * both tables and only countryName differs. Edit the two tables together to keep that order.
     */
    public static final String chineseAreaCodeJson = "{\"data\":[{\"countryName\":\"中国\",\"countryPinyin\":\"zhongguo\",\"phoneCode\":\"86\",\"countryCode\":\"CN\"},{\"countryName\":\"中国香港\",\"countryPinyin\":\"zhongguoxianggang\",\"phoneCode\":\"852\",\"countryCode\":\"HK\"},{\"countryName\":\"中国澳门\",\"countryPinyin\":\"zhongguoaomen\",\"phoneCode\":\"853\",\"countryCode\":\"MO\"},{\"countryName\":\"中国台湾\",\"countryPinyin\":\"zhongguotaiwan\",\"phoneCode\":\"886\",\"countryCode\":\"TW\"},{\"countryName\":\"美国\",\"countryPinyin\":\"meiguo\",\"phoneCode\":\"1\",\"countryCode\":\"US\"},{\"countryName\":\"加拿大\",\"countryPinyin\":\"jianada\",\"phoneCode\":\"1\",\"countryCode\":\"CA\"},{\"countryName\":\"英国\",\"countryPinyin\":\"yingguo\",\"phoneCode\":\"44\",\"countryCode\":\"GB\"},{\"countryName\":\"法国\",\"countryPinyin\":\"faguo\",\"phoneCode\":\"33\",\"countryCode\":\"FR\"},{\"countryName\":\"德国\",\"countryPinyin\":\"deguo\",\"phoneCode\":\"49\",\"countryCode\":\"DE\"},{\"countryName\":\"意大利\",\"countryPinyin\":\"yidali\",\"phoneCode\":\"39\",\"countryCode\":\"IT\"},{\"countryName\":\"西班牙\",\"countryPinyin\":\"xibanya\",\"phoneCode\":\"34\",\"countryCode\":\"ES\"},{\"countryName\":\"荷兰\",\"countryPinyin\":\"helan\",\"phoneCode\":\"31\",\"countryCode\":\"NL\"},{\"countryName\":\"瑞典\",\"countryPinyin\":\"ruidian\",\"phoneCode\":\"46\",\"countryCode\":\"SE\"},{\"countryName\":\"瑞士\",\"countryPinyin\":\"ruishi\",\"phoneCode\":\"41\",\"countryCode\":\"CH\"},{\"countryName\":\"俄罗斯\",\"countryPinyin\":\"eluosi\",\"phoneCode\":\"7\",\"countryCode\":\"RU\"},{\"countryName\":\"日本\",\"countryPinyin\":\"riben\",\"phoneCode\":\"81\",\"countryCode\":\"JP\"},{\"countryName\":\"韩国\",\"countryPinyin\":\"hanguo\",\"phoneCode\":\"82\",\"countryCode\":\"KR\"},{\"countryName\":\"新加坡\",\"countryPinyin\":\"xinjiapo\",\"phoneCode\":\"65\",\"countryCode\":\"SG\"},{\"countryName\":\"马来西亚\",\"countryPinyin\":\"malaixiya\",\"phoneCode\":\"60\",\"countryCode\":\"MY\"},{\"countryName\":\"泰国\",\"countryPinyin\":\"taiguo\",\"phoneCode\":\"66\",\"countryCode\":\"TH\"},{\"countryName\":\"越南\",\"countryPinyin\":\"yuenan\",\"phoneCode\":\"84\",\"countryCode\":\"VN\"},{\"countryName\":\"印度\",\"countryPinyin\":\"yindu\",\"phoneCode\":\"91\",\"countryCode\":\"IN\"},{\"countryName\":\"印度尼西亚\",\"countryPinyin\":\"yindunixiya\",\"phoneCode\":\"62\",\"countryCode\":\"ID\"},{\"countryName\":\"菲律宾\",\"countryPinyin\":\"feilvbin\",\"phoneCode\":\"63\",\"countryCode\":\"PH\"},{\"countryName\":\"澳大利亚\",\"countryPinyin\":\"aodaliya\",\"phoneCode\":\"61\",\"countryCode\":\"AU\"},{\"countryName\":\"新西兰\",\"countryPinyin\":\"xinxilan\",\"phoneCode\":\"64\",\"countryCode\":\"NZ\"},{\"countryName\":\"巴西\",\"countryPinyin\":\"baxi\",\"phoneCode\":\"55\",\"countryCode\":\"BR\"},{\"countryName\":\"墨西哥\",\"countryPinyin\":\"moxige\",\"phoneCode\":\"52\",\"countryCode\":\"MX\"},{\"countryName\":\"阿根廷\",\"countryPinyin\":\"agenting\",\"phoneCode\":\"54\",\"countryCode\":\"AR\"},{\"countryName\":\"南非\",\"countryPinyin\":\"nanfei\",\"phoneCode\":\"27\",\"countryCode\":\"ZA\"},{\"countryName\":\"埃及\",\"countryPinyin\":\"aiji\",\"phoneCode\":\"20\",\"countryCode\":\"EG\"},{\"countryName\":\"阿联酋\",\"countryPinyin\":\"alianqiu\",\"phoneCode\":\"971\",\"countryCode\":\"AE\"},{\"countryName\":\"沙特阿拉伯\",\"countryPinyin\":\"shatealabo\",\"phoneCode\":\"966\",\"countryCode\":\"SA\"},{\"countryName\":\"土耳其\",\"countryPinyin\":\"tuerqi\",\"phoneCode\":\"90\",\"countryCode\":\"TR\"},{\"countryName\":\"以色列\",\"countryPinyin\":\"yiselie\",\"phoneCode\":\"972\",\"countryCode\":\"IL\"},{\"countryName\":\"波兰\",\"countryPinyin\":\"bolan\",\"phoneCode\":\"48\",\"countryCode\":\"PL\"}]}";
    /**
     * countryPinyin keeps the Chinese spelling even here. Code "1" appears twice, for United
     * States and then Canada, so a lookup by "1" always finds the United States entry first.
     */
    public static final String defaultAreaCodeJson = "{\"data\":[{\"countryName\":\"China\",\"countryPinyin\":\"zhongguo\",\"phoneCode\":\"86\",\"countryCode\":\"CN\"},{\"countryName\":\"Hong Kong\",\"countryPinyin\":\"zhongguoxianggang\",\"phoneCode\":\"852\",\"countryCode\":\"HK\"},{\"countryName\":\"Macao\",\"countryPinyin\":\"zhongguoaomen\",\"phoneCode\":\"853\",\"countryCode\":\"MO\"},{\"countryName\":\"Taiwan\",\"countryPinyin\":\"zhongguotaiwan\",\"phoneCode\":\"886\",\"countryCode\":\"TW\"},{\"countryName\":\"United States\",\"countryPinyin\":\"meiguo\",\"phoneCode\":\"1\",\"countryCode\":\"US\"},{\"countryName\":\"Canada\",\"countryPinyin\":\"jianada\",\"phoneCode\":\"1\",\"countryCode\":\"CA\"},{\"countryName\":\"United Kingdom\",\"countryPinyin\":\"yingguo\",\"phoneCode\":\"44\",\"countryCode\":\"GB\"},{\"countryName\":\"France\",\"countryPinyin\":\"faguo\",\"phoneCode\":\"33\",\"countryCode\":\"FR\"},{\"countryName\":\"Germany\",\"countryPinyin\":\"deguo\",\"phoneCode\":\"49\",\"countryCode\":\"DE\"},{\"countryName\":\"Italy\",\"countryPinyin\":\"yidali\",\"phoneCode\":\"39\",\"countryCode\":\"IT\"},{\"countryName\":\"Spain\",\"countryPinyin\":\"xibanya\",\"phoneCode\":\"34\",\"countryCode\":\"ES\"},{\"countryName\":\"Netherlands\",\"countryPinyin\":\"helan\",\"phoneCode\":\"31\",\"countryCode\":\"NL\"},{\"countryName\":\"Sweden\",\"countryPinyin\":\"ruidian\",\"phoneCode\":\"46\",\"countryCode\":\"SE\"},{\"countryName\":\"Switzerland\",\"countryPinyin\":\"ruishi\",\"phoneCode\":\"41\",\"countryCode\":\"CH\"},{\"countryName\":\"Russia\",\"countryPinyin\":\"eluosi\",\"phoneCode\":\"7\",\"countryCode\":\"RU\"},{\"countryName\":\"Japan\",\"countryPinyin\":\"riben\",\"phoneCode\":\"81\",\"countryCode\":\"JP\"},{\"countryName\":\"South Korea\",\"countryPinyin\":\"hanguo\",\"phoneCode\":\"82\",\"countryCode\":\"KR\"},{\"countryName\":\"Singapore\",\"countryPinyin\":\"xinjiapo\",\"phoneCode\":\"65\",\"countryCode\":\"SG\"},{\"countryName\":\"Malaysia\",\"countryPinyin\":\"malaixiya\",\"phoneCode\":\"60\",\"countryCode\":\"MY\"},{\"countryName\":\"Thailand\",\"countryPinyin\":\"taiguo\",\"phoneCode\":\"66\",\"countryCode\":\"TH\"},{\"countryName\":\"Vietnam\",\"countryPinyin\":\"yuenan\",\"phoneCode\":\"84\",\"countryCode\":\"VN\"},{\"countryName\":\"India\",\"countryPinyin\":\"yindu\",\"phoneCode\":\"91\",\"countryCode\":\"IN\"},{\"countryName\":\"Indonesia\",\"countryPinyin\":\"yindunixiya\",\"phoneCode\":\"62\",\"countryCode\":\"ID\"},{\"countryName\":\"Philippines\",\"countryPinyin\":\"feilvbin\",\"phoneCode\":\"63\",\"countryCode\":\"PH\"},{\"countryName\":\"Australia\",\"countryPinyin\":\"aodaliya\",\"phoneCode\":\"61\",\"countryCode\":\"AU\"},{\"countryName\":\"New Zealand\",\"countryPinyin\":\"xinxilan\",\"phoneCode\":\"64\",\"countryCode\":\"NZ\"},{\"countryName\":\"Brazil\",\"countryPinyin\":\"baxi\",\"phoneCode\":\"55\",\"countryCode\":\"BR\"},{\"countryName\":\"Mexico\",\"countryPinyin\":\"moxige\",\"phoneCode\":\"52\",\"countryCode\":\"MX\"},{\"countryName\":\"Argentina\",\"countryPinyin\":\"agenting\",\"phoneCode\":\"54\",\"countryCode\":\"AR\"},{\"countryName\":\"South Africa\",\"countryPinyin\":\"nanfei\",\"phoneCode\":\"27\",\"countryCode\":\"ZA\"},{\"countryName\":\"Egypt\",\"countryPinyin\":\"aiji\",\"phoneCode\":\"20\",\"countryCode\":\"EG\"},{\"countryName\":\"United Arab Emirates\",\"countryPinyin\":\"alianqiu\",\"phoneCode\":\"971\",\"countryCode\":\"AE\"},{\"countryName\":\"Saudi Arabia\",\"countryPinyin\":\"shatealabo\",\"phoneCode\":\"966\",\"countryCode\":\"SA\"},{\"countryName\":\"Turkey\",\"countryPinyin\":\"tuerqi\",\"phoneCode\":\"90\",\"countryCode\":\"TR\"},{\"countryName\":\"Israel\",\"countryPinyin\":\"yiselie\",\"phoneCode\":\"972\",\"countryCode\":\"IL\"},{\"countryName\":\"Poland\",\"countryPinyin\":\"bolan\",\"phoneCode\":\"48\",\"countryCode\":\"PL\"}]}";
    /** The dialing code used when none is given (the main edition's home country). */
    private static final String DEFAULT_PHONE_CODE = "86";

    /**
     * Only the language is compared, so zh_CN, zh_TW and zh_HK all choose the Chinese table, while
     * any other language gets the English one.
     */
    public static boolean isChineseLocale() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Gives the same result as isChineseLocale. getCountryByPhoneCode decides through this one.
     */
    public static boolean isChinese() {
        return isChineseLocale();
    }

    /** The locale as language_COUNTRY, e.g. zh_CN. */
    public static String getLocaleString() {
        // Locale.toString() leaves out the underscore part when the locale has no country, e.g.
        // "en".
        return Locale.getDefault().toString();
    }

    /** The digits of the dialing code in a picker label ("China\t\t+86" or "+86" give "86"). */
    public static String normalizePhoneCode(String zone) {
        // A null label yields the default code instead of throwing.
        if (zone == null) {
            return DEFAULT_PHONE_CODE;
        }
        // Keeps the text after the last '+', or the whole string when there is none (lastIndexOf
        // gives -1, so the substring starts at 0), then drops every non-digit. For example
        // "China\t\t+86" gives "86", "+1 (US)" gives "1" and "852" gives "852".
        String code = zone.substring(zone.lastIndexOf('+') + 1).replaceAll("[^0-9]", "");
        // A label with no digits after its last '+', such as "+" or "China", gives "86" rather
        // than an empty code.
        return code.isEmpty() ? DEFAULT_PHONE_CODE : code;
    }

    /** The country name of a dialing code in the current language ("" when unknown). */
    public static String getCountryByPhoneCode(String zone) {
        // A null or digitless zone arrives here as "86", so it is looked up as China.
        String code = normalizePhoneCode(zone);
        try {
            // The table is parsed again on every call. A parse or lookup failure goes to the catch
            // below and ends in "".
            JSONArray data = new JSONObject(isChinese() ? chineseAreaCodeJson : defaultAreaCodeJson).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                // This is an exact string match, so "086" does not match "86". optString gives ""
                // for a missing key, so such an entry never matches. When a code is shared, the
                // table order decides which name is returned.
                if (code.equals(data.getJSONObject(i).optString("phoneCode"))) {
                    // The entry is fetched again by its index. The result is the first match, so
                    // the loop does not run to the end.
                    return data.getJSONObject(i).optString("countryName");
                }
            }
        } catch (Exception ignored) {
        }
        // Reached both when no entry has the code and when the JSON fails, and the caller cannot
        // tell these two cases apart.
        return "";
    }
}
