/*
 * Clears the captcha dialog's error state whenever the input text changes, hiding the error text
 * and restoring the focused input background.
 */
package com.lenovo.lsf.lenovoid.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CaptchaTextWatcher implements TextWatcher {
    final ImgCodeDialog owner;

    CaptchaTextWatcher(ImgCodeDialog owner) {
        this.owner = owner;
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void afterTextChanged(Editable s) {
        // View.INVISIBLE keeps the error row's space so the layout does not shift.
        this.owner.errorText.setVisibility(View.INVISIBLE);
        // Undoes the error background that ImgCodeDialog sets during validation and in showError.
        this.owner.captchaInput.setBackgroundResource(ResourceUtil.getLenovoResourceId(this.owner.context, "drawable", "edite_background_focus"));
    }
}
