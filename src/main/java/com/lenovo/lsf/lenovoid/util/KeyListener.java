/*
 * Back-key handler for DialogUtil popups: reports onCancel, dismisses the shared popup and
 * consumes the event; any other key returns false so normal handling continues.
 */
package com.lenovo.lsf.lenovoid.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KeyListener implements DialogInterface.OnKeyListener {
	final PayCallback callback;

	KeyListener(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (callback != null) {
				callback.onCancel();
			}
			DialogUtil.dismissDialog();
			return true;
		} else {
			return false;
		}
	}

}
