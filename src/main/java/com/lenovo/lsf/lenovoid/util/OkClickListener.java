/*
 * OK-button handler: under the DialogUtil lock, dismisses the shared popup unless skipDismiss is
 * set, then reports onSuccess.
 */
package com.lenovo.lsf.lenovoid.util;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	final PayCallback callback;

	OkClickListener(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		synchronized(DialogUtil.class){
			if(!DialogUtil.skipDismiss)
				DialogUtil.dismissDialog();
		}

		if (callback != null) {
			callback.onSuccess();
		}
	}
}
