/*
 * Runs the camera for a scan screen across its lifecycle. onResume posts the camera opening on the
 * viewfinder after cameraInitDelay, and onPause cancels that post and closes the camera. While the
 * camera is open, each preview frame comes to onPreviewFrame. Frames are decoded by the
 * CameraManager only while the scanning flag is set. The first hit clears the flag and hands text
 * and format to the subclass through runOnUiThread. A subclass calls startScan to read another
 * code.
 */
package com.nordenix.intergration.common.zxing;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.nordenix.BaseActivity;
import com.nordenix.intergration.common.zxing.camera.CameraManager;

/**
 * Base of the scan screens: shows the subclass's layout under a viewfinder, reads the camera's
 * preview frames while scanning, and hands the first code it decodes to getResult (scanning then
 * pauses until startScan).
 */
public abstract class CaptureActivity extends BaseActivity implements Camera.PreviewCallback {
    protected ViewfinderView viewfinderView;
    private final CameraManager cameraManager = new CameraManager();
    private long cameraInitDelay = 0;
    private boolean scanning = true;

    private final Runnable openCamera = new Runnable() {
        @Override
        public void run() {
            cameraManager.open(CaptureActivity.this);
        }
    };

    public abstract int getLayoutRes();

    public abstract void getResult(String result, BarcodeFormat format);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        viewfinderView = new ViewfinderView(this);
        ((FrameLayout) findViewById(android.R.id.content)).addView(viewfinderView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening is posted on the view rather than done inline so that setCameraInitDelay can
        // postpone it. With the default of 0 it still runs only after the current resume work has
        // finished.
        viewfinderView.postDelayed(openCamera, cameraInitDelay);
    }

    @Override
    protected void onPause() {
        // The pending post is removed first so that a screen paused within the delay cannot get a
        // camera opened after close has run.
        viewfinderView.removeCallbacks(openCamera);
        cameraManager.close();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A null frame or a paused scan is skipped before any decoding work is done.
        if (!scanning || data == null) {
            return;
        }
        final Result result = cameraManager.decode(data, camera);
        if (result != null) {
            // The flag is cleared here, before the result is posted, so frames arriving before
            // getResult runs are not decoded into a second result.
            scanning = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getResult(result.getText(), result.getBarcodeFormat());
                }
            });
        }
    }

    /**
     * Only the next onResume sees this value, because the delay is read only when the open is
     * posted.
     */
    public void setCameraInitDelay(long delay) {
        this.cameraInitDelay = delay;
    }

    public void startScan() {
        scanning = true;
    }

    public void stopScan() {
        scanning = false;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }
}
