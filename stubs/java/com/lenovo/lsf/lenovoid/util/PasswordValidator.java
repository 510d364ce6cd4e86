/*
 * Stand-in for the Lenovo ID SDK's account-name checks (not in the tree), with the patterns
 * SdkUtil.isValidAccountName uses: a mobile number is "1" and ten digits.
 */
package com.lenovo.lsf.lenovoid.util;

import java.util.regex.Pattern;

public final class PasswordValidator {
    private static final Pattern EMAIL = Pattern.compile("\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
    private static final Pattern PHONE = Pattern.compile("1[0-9]{10}");

    private PasswordValidator() {
    }

    public static boolean isEmail(String name) {
        return name != null && EMAIL.matcher(name).matches();
    }

    public static boolean isPhoneNumber(String name) {
        return name != null && PHONE.matcher(name).matches();
    }
}
