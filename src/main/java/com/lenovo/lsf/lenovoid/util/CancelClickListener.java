/*
 * Cancel-button click handler: closes the shared dialog through DialogUtil, then reports onError
 * to the optional callback.
 */
package com.lenovo.lsf.lenovoid.util;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	final PayCallback callback;

	CancelClickListener(PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View v) {
		DialogUtil.dismissDialog();

		if (callback != null) {
			callback.onError();
		}
	}
}
