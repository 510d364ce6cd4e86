/*
 * Reports onError to the optional callback when the dialog is cancelled; DialogUtil attaches it
 * only to cancelable dialogs.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
	final PayCallback callback;

	CancelListener(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (callback != null) {
			callback.onError();
		}
	}
}
