/*
 * Background task that fetches a captcha image for an ImgCodeDialog. onPreExecute picks a new
 * captcha id on the UI thread, and doInBackground requests the image for that id. onPostExecute
 * then shows the image or an error toast, and clears the dialog's refreshTask reference.
 */
package com.lenovo.lsf.lenovoid.util;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import java.util.UUID;

import com.lenovo.lsf.lenovoid.api.AccountServerApi;

final class ImageLoadTask extends AsyncTask {
    final ImgCodeDialog host;

    private ImageLoadTask(ImgCodeDialog host) {
        this.host = host;
    }

    /**
     * Ignores its byte argument and delegates to the private constructor.
     */
    ImageLoadTask(ImgCodeDialog host, byte flag) {
        this(host);
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Runs off the UI thread and reads captchaId, which onPreExecute has already set.
        return AccountServerApi.captGetImage(host.context, host.captchaId);
    }

    @Override
    protected final void onPreExecute() {
        // Each load requests the captcha image under a fresh 20-character id
        host.captchaId = UUID.randomUUID().toString().replaceAll("-", "").substring(0, 20);
    }

    @Override
    protected final void onPostExecute(Object drawable) {
        Drawable icon = (Drawable) drawable;
        // Cleared before the result is handled, so the dialog no longer holds this finished task;
        // a null result shows the error toast instead of an image.
        host.refreshTask = null;
        if (icon != null) {
            host.captchaImage.setImageDrawable(icon);
        } else {
            host.showToast(ResourceUtil.getLenovoResourceId(host.context, "string", "lenovouser_register_error6"));
        }
    }
}
