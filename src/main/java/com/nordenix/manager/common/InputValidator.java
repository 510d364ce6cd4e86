/*
 * Static checks on text the user enters for accounts, login, registration and file names. The
 * check* methods and hasInvalidFileChar show a CommonAlertDialog on failure, with a resource
 * message and one acknowledge button, and then return the result. The is* methods and
 * isNotPlaceholder are silent predicates. checkRegisterInput and checkLoginInput run their checks
 * in order and stop at the first failure, so a call shows at most one dialog.
 */
package com.nordenix.manager.common;

import android.content.Context;
import android.text.TextUtils;

import com.nordenix.R;
import com.nordenix.ui.CommonAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {


    /**
     * Returns false only when the whole string is zeros or asterisks, such as "000" or "***";
     * "0*0" and the empty string return true, because each alternative needs at least one
     * character.
     */
    public static boolean isNotPlaceholder(String str) {
        return !Pattern.matches("(^0+$)|(^\\*+$)", str);
    }

    /**
     * 验证输入的用户名是否为空， 并给出响应的提示
     */
    public static boolean checkAccountNotEmpty(Context context, String account) {
        boolean flag = false;

        // TextUtils.isEmpty treats both null and "" as empty, so neither passes.
        if (!TextUtils.isEmpty(account)) {
            flag = true;
        } else {
            new CommonAlertDialog(context,
                    context.getResources().getString(
                            R.string.all_accountAlert))
                    .addButtonNoListener(
                            context.getResources().getString(
                                    R.string.all_Ihaveknowthat)).show4();
        }

        return flag;
    }

    /**
     * 验证输入的用户名是否为邮箱， 并给出响应的提示
     */
    public static boolean checkAccountFormat(Context context, String account) {
        boolean flag = false;

        if (!TextUtils.isEmpty(account) && isEmail(account)) {
            flag = true;
        } else {
            new CommonAlertDialog(context,
                    context.getResources().getString(
                            R.string.account_format_is_wrong))
                    .addButtonNoListener(
                            context.getResources().getString(
                                    R.string.all_Ihaveknowthat)).show4();
        }

        return flag;
    }

    public static boolean hasInvalidFileChar(Context context, String name) {
        // Stops at the first forbidden character found and shows a single dialog that lists all
        // nine characters; name must be non-null.
        Character[] invalidChars = new Character[]{'\\', '/', ':', '*', '?', '"', '<', '>', '|'};
        boolean result = false;
        for (int i = 0; i < invalidChars.length; i++) {
            if (name.contains(invalidChars[i].toString())) {
                new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_checkName_alert_invalidCharacter), new String(new char[]{'\\', '/', ':', '*', '?', '"', '<', '>', '|'})))
                        .addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat)).show4();
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean checkIdentifyingCode(Context context, String idCode) {
        boolean flag = false;
        // Only the length is checked: "abcdef" passes and "12345" fails; digits are not enforced.
        if (!TextUtils.isEmpty(idCode) && idCode.length() == 6) {
            flag = true;
        } else {
            new CommonAlertDialog(context,
                    context.getResources().getString(
                            R.string.all_identifyingCodeAlert))
                    .addButtonNoListener(
                            context.getResources().getString(
                                    R.string.all_Ihaveknowthat)).show4();
        }

        return flag;
    }

    /**
     * 验证输入的密码的 格式 是否有误，并给出提示
     */
    public static boolean checkPassword(Context context, String password) {
        boolean flag = false;

        // Together with isValidPassword this allows 6 to 18 characters that are not all digits:
        // "abc123" passes, while "123456" and any 19-character string fail.
        if (!TextUtils.isEmpty(password) && password.length() >= 6 && isValidPassword(password)) {
            flag = true;
        } else {

            new CommonAlertDialog(context,
                    context.getResources().getString(
                            R.string.all_passwordAlert))
                    .addButtonNoListener(
                            context.getResources().getString(
                                    R.string.all_Ihaveknowthat)).show4();
        }

        return flag;
    }

    /**
     * 验证输入的注册信息是否正确
     */
    public static boolean checkRegisterInput(Context context, String username, boolean isRegisterByPhone, String password, String idcode) {
        boolean flag = false;
        // Phone mode requires only a non-empty username, while email mode also requires isEmail to
        // pass.
        if (isRegisterByPhone) {
            flag = checkAccountNotEmpty(context, username);
        } else {
            flag = checkAccountFormat(context, username);
        }

        // The order is account, then code, then password, and each later check runs only if the
        // earlier ones passed.
        if (flag) {
            flag = checkIdentifyingCode(context, idcode);
        }
        if (flag) {
            flag = checkPassword(context, password);
        }

        return flag;
    }

    /**
     * 验证输入登录信息是否正确
     */
    public static boolean checkLoginInput(Context context, String username, boolean isLoginByPhone, String password) {
        boolean flag = false;
        if (isLoginByPhone) {
            flag = checkAccountNotEmpty(context, username);
        } else {
            flag = checkAccountFormat(context, username);
        }

        if (flag) {
            // 密码的长度
            if (password.length() >= 6) {
                flag = true;
            } else {
                flag = false;
            }
            if (!flag) {
                new CommonAlertDialog(context,
                        context.getResources().getString(
                                R.string.login_error_passwordMode))
                        .addButtonNoListener(
                                context.getResources().getString(
                                        R.string.all_Ihaveknowthat)).show4();
            }
        }

        return flag;

    }


    /**
     * 验证输入的字符串是否为邮箱
     */
    public static boolean isEmail(String str) {
        boolean flag = false;

        if (!TextUtils.isEmpty(str)) {
            char[] chars = str.toCharArray();
            for (char c : chars) {
                // Any character in the CJK Unified Ideographs range rejects the string before the
                // regex is tried.
                if (c >= '\u4e00' && c <= '\u9fa5') {
                    return false;
                }
            }

            Pattern p = Pattern
                    .compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?");
            Matcher m = p.matcher(str);
            if (m.matches()) {
                flag = true;
            }

        }
        return flag;
    }

    /**
     * 验证输入的字符串是否为手机号
     */
    public static boolean isPhoneNumber(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            // The alternative 1[0-9] already covers the others, so any 11-digit string starting
            // with 1 matches, such as "13800000000"; "23800000000" fails.
            Pattern p = Pattern.compile("^((1[0-9])|(1[^4,\\D])|(1[^4,\\D])|(1[0-9]))\\d{9}$");
            Matcher matcher = p.matcher(str);
            return matcher.matches();
        }
    }

    /**
     * 判断是否是合法的密码
     */
    public static boolean isValidPassword(String str) {
        // The lookahead rejects all-digit strings, and '.' does not match line terminators, so a
        // password containing a newline fails.
        Pattern p = Pattern.compile("^(?![0-9]+$).{6,18}$");
        Matcher m = p.matcher(str);
        return m.matches();
    }

    public static boolean isUrl(String str) {
        String regex = "(http://|https://|www){0,1}[^\u4e00-\u9fa5\\s]*?\\.(com|net|cn|me|tw|fr)[^\u4e00-\u9fa5\\s]*";
        regex = regex.trim();
        Pattern p = Pattern.compile(regex);

        Matcher matcher = p.matcher(str.trim());
        return matcher.matches();
    }
}
