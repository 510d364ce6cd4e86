/*
 * Shows a non-cancelable dialog in which the user types the text from a captcha image; the entry
 * is validated and a cancel or submit goes to a CaptchaCallback. show builds the views once and
 * starts an image load through ImageLoadTask. Tapping the image reloads it, confirm checks the
 * entered text, and showError lets the caller flag a rejected captcha. CaptchaTextWatcher reads
 * the package-visible fields to clear the error state as the user types.
 */
package com.lenovo.lsf.lenovoid.util;

import com.nordenix.library.utils.NetUtil;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class ImgCodeDialog implements View.OnClickListener {
    CaptchaCallback captchaListener;
    private String captchaText;
    /**
     * The last state passed to showError.
     */
    int errorCode;
    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first click is
     * accepted.
     */
    private long lastClickTime;
    Context context;
    ImageLoadTask refreshTask;
    AlertDialog dialog;
    EditText captchaInput;
    ImageView captchaImage;
    TextView errorText;
    String logTag = "ImgDialogUtils";
    String captchaId;
    TextView cancelButton;
    TextView confirmButton;

    public ImgCodeDialog(Context ctx) {
        this.context = ctx;
    }

    /**
     * Builds and shows the dialog only while dialog is null, so repeated calls do nothing until
     * dismiss resets it; setCancelable(false) keeps the back key and outside taps from closing it.
     */
    public final void show() {
        if (this.dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
            View dialogView = View.inflate(this.context, ResourceUtil.getLenovoResourceId(this.context, "layout", "imgcode_dialog"), null);
            builder.setView(dialogView);
            this.captchaInput = (EditText) dialogView.findViewById(ResourceUtil.getLenovoResourceId(this.context, "id", "et_image_code"));
            this.captchaImage = (ImageView) dialogView.findViewById(ResourceUtil.getLenovoResourceId(this.context, "id", "iv_imag_virfycode"));
            this.cancelButton = (TextView) dialogView.findViewById(ResourceUtil.getLenovoResourceId(this.context, "id", "tv_cancel"));
            this.confirmButton = (TextView) dialogView.findViewById(ResourceUtil.getLenovoResourceId(this.context, "id", "tv_confirm"));
            this.errorText = (TextView) dialogView.findViewById(ResourceUtil.getLenovoResourceId(this.context, "id", "tv_dialog_error"));
            this.cancelButton.setOnClickListener(this);
            this.confirmButton.setOnClickListener(this);
            this.captchaImage.setOnClickListener(this);
            this.captchaInput.addTextChangedListener(new CaptchaTextWatcher(this));
            this.dialog = builder.create();
            this.dialog.setCancelable(false);
            this.dialog.show();
            refreshCaptcha();
        }
    }

    public final void setListener(CaptchaCallback l) {
        this.captchaListener = l;
    }

    /**
     * Only state 140 has an effect here: a new image is requested, the error text and background
     * are shown and the input regains focus, while other states are only recorded in errorCode.
     */
    public final void showError(int captchaState) {
        this.errorCode = captchaState;
        if (captchaState == 140) {
            refreshCaptcha();
            this.errorText.setText(ResourceUtil.getLenovoResourceId(this.context, "string", "lenovouser_register_error5"));
            this.errorText.setVisibility(View.VISIBLE);
            this.captchaInput.requestFocus();
            this.captchaInput.setBackgroundResource(ResourceUtil.getLenovoResourceId(this.context, "drawable", "edite_background_error"));
        }
    }

    /**
     * Clearing dialog lets a later show build fresh views.
     */
    public final void dismiss() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    /**
     * Without network only a toast is shown; with network a load starts only while refreshTask is
     * null, so repeated taps start no second task while the field is set.
     */
    private void refreshCaptcha() {
        if (!NetUtil.isAvailable(this.context)) {
            showToast(ResourceUtil.getLenovoResourceId(this.context, "string", "string_no_net_work"));
        } else if (this.refreshTask == null) {
            this.refreshTask = new ImageLoadTask(this, (byte) 0);
            this.refreshTask.execute(new Void[0]);
        }
    }

    final void showToast(int err) {
        MessageUtils.showToast(this.context, err);
    }

    /**
     * captchaListener must be set through setListener before cancel or a valid confirm is clicked,
     * since it is called without a null check.
     */
    public final void onClick(View v) {
        boolean textValid = false;
        // Ignore clicks that follow the last accepted one within a second
        long currentClickTime = System.currentTimeMillis();
        boolean clickTooSoon;
        // Rejected clicks do not move lastClickTime: after an accepted click at 5000 ms, one at
        // 5600 is ignored and one at 6100 is accepted. Math.abs also rejects a click timed up to a
        // second before the last one.
        if (Math.abs(currentClickTime - this.lastClickTime) < 1000) {
            clickTooSoon = true;
        } else {
            this.lastClickTime = currentClickTime;
            clickTooSoon = false;
        }
        if (!clickTooSoon) {
            if (v.getId() == ResourceUtil.getLenovoResourceId(this.context, "id", "tv_cancel")) {
                this.captchaListener.onCancel();
            } else if (v.getId() == ResourceUtil.getLenovoResourceId(this.context, "id", "tv_confirm")) {
                // The text is trimmed before the checks, so spaces alone count as empty, and
                // surrounding spaces do not count toward the required length of exactly 5
                // characters.
                this.captchaText = this.captchaInput.getText().toString().trim();
                if (this.captchaText.equals("")) {
                    this.errorText.setText(ResourceUtil.getLenovoResourceId(this.context, "string", "string_captcha_is_empty"));
                    this.errorText.setVisibility(View.VISIBLE);
                    this.captchaInput.requestFocus();
                    this.captchaInput.setBackgroundResource(ResourceUtil.getLenovoResourceId(this.context, "drawable", "edite_background_error"));
                } else if (this.captchaText.length() != 5) {
                    this.errorText.setText(ResourceUtil.getLenovoResourceId(this.context, "string", "string_captcha_pattern_is_wrong"));
                    this.errorText.setVisibility(View.VISIBLE);
                    this.captchaInput.requestFocus();
                    this.captchaInput.setBackgroundResource(ResourceUtil.getLenovoResourceId(this.context, "drawable", "edite_background_error"));
                } else {
                    textValid = true;
                }
                if (textValid) {
                    this.captchaListener.onSubmit(this.captchaId, this.captchaText);
                }
            } else if (v.getId() == ResourceUtil.getLenovoResourceId(this.context, "id", "iv_imag_virfycode")) {
                refreshCaptcha();
            }
        }
    }
}
