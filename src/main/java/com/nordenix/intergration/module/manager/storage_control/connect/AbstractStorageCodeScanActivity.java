/*
 * Base for barcode-scanning screens built on CaptureActivity. A subclass supplies its presenter
 * through getActivateCodeScanPresenter, which is read right after super.onCreate, so the presenter
 * must exist before the subclass calls super.onCreate. The presenter reports failures through the
 * StorageCodeScanView methods here. Each dialog pauses scanning while it is shown and resumes it
 * on dismiss. The retry dialog resubmits the same key to the presenter.
 */
package com.nordenix.intergration.module.manager.storage_control.connect;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.nordenix.R;
import com.nordenix.intergration.common.zxing.CaptureActivity;
import com.nordenix.intergration.module.manager.storage_control.connect.presenter.AbstractStorageCodeScanPresenter;
import com.nordenix.ui.CommonAlertDialog;

public abstract class AbstractStorageCodeScanActivity extends CaptureActivity implements AbstractStorageCodeScanPresenter.StorageCodeScanView {
    private AbstractStorageCodeScanPresenter activateCodeScanPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the 500 ms delay is in place while CaptureActivity's own
        // onCreate runs.
        setCameraInitDelay(500L);
        super.onCreate(savedInstanceState);
        activateCodeScanPresenter = getActivateCodeScanPresenter();
    }

    @Override
    public void showKeyInvalidDialog() {
        String title = getResources().getString(R.string.activate_inputCode_confirmAlert_incorrect);
        showErrorDialog(title);
    }

    @Override
    public void showErrorDialog(String message) {
        // Scanning pauses while the dialog is up; the dismiss listener restarts it however the
        // dialog is closed.
        stopScan();
        new CommonAlertDialog(this, message).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startScan();
            }
        }).addButtonNoListener(getResources().getString(R.string.all_Ihaveknowthat)).show4();
    }

    @Override
    public void showRetryErrorDialog(final String key, final String message) {
        stopScan();
        new CommonAlertDialog(this, message).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                startScan();
            }
        }).addButtonNoListener(getResources().getString(R.string.all_cancel)).addButton(getResources().getString(R.string.all_retry), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry sends the key captured from the failed attempt back through checkKey;
                // dismissing the dialog also restarts scanning.
                activateCodeScanPresenter.checkKey(key);
            }
        }).show4();
    }

    /**
     * Package-private, so only subclasses in this package can implement it.
     */
    abstract AbstractStorageCodeScanPresenter getActivateCodeScanPresenter();
}
