/*
 * Handles the only button of showSimpleDialog: always dismisses the shared popup, ignoring
 * skipDismiss, then reports onSuccess.
 */
package com.lenovo.lsf.lenovoid.util;

import android.view.View;

final class SingleButtonClickListener implements View.OnClickListener {
	final PayCallback callback;

	SingleButtonClickListener(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {

		DialogUtil.dismissDialog();
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
