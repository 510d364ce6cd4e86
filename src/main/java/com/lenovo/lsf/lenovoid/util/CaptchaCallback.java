/*
 * Reports the captcha dialog's outcome: a cancel, or a submit carrying id and text.
 */
package com.lenovo.lsf.lenovoid.util;

public interface CaptchaCallback {
    void onCancel();
    void onSubmit(String captchaId, String captchaText);
}
