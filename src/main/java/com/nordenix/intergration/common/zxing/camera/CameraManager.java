/*
 * Owns one camera and one off-screen SurfaceTexture. open creates or reuses both, binds the
 * texture as the preview target, registers the frame callback and starts the preview. close
 * releases whatever is held and does nothing for parts already released. decode reads a raw frame
 * at the camera's current preview size and runs the shared MultiFormatReader with the hints that
 * setMode last installed.
 */
package com.nordenix.intergration.common.zxing.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * Opens the back camera, hands each preview frame to the listener, and decodes frames with zxing
 * for the current mode (QR codes, or the 1D bar codes printed on the box).
 */
public class CameraManager {

    public enum Mode {
        QrCode, BarCode
    }

    private Camera camera;
    private SurfaceTexture texture;
    private final MultiFormatReader reader = new MultiFormatReader();

    public CameraManager() {
        // A new manager decodes QR codes only until setMode is called.
        setMode(Mode.QrCode);
    }

    public void setMode(Mode mode) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // BarCode mode still accepts QR_CODE alongside the three 1D formats.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, mode == Mode.QrCode ? EnumSet.of(BarcodeFormat.QR_CODE)
                : EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13, BarcodeFormat.QR_CODE));
        reader.setHints(hints);
    }

    public void open(Camera.PreviewCallback callback) {
        if (camera == null) {
            // Camera.open returns null when the device has no back-facing camera, hence the second
            // null check.
            camera = Camera.open();
        }
        if (camera != null) {
            if (texture == null) {
                // The texture is never shown. Frames reach the callback without a visible preview.
                texture = new SurfaceTexture(0);
            }
            try {
                camera.setPreviewTexture(texture);
            } catch (IOException e) {
                // On failure everything is released, so the next open starts from nothing.
                close();
                return;
            }
            camera.setPreviewCallback(callback);
            camera.startPreview();
        }
    }

    public void close() {
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame reaches it after
            // close.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (texture != null) {
            texture.release();
            texture = null;
        }
    }

    /** The code in a preview frame (NV21: its luminance plane first), or null when none is found. */
    public Result decode(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The whole frame is used uncropped, with its first width*height bytes read as luminance.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception notFound) {
            return null;
        } finally {
            // decodeWithState keeps state across calls, so the reader is reset after every frame,
            // whether or not a code was found.
            reader.reset();
        }
    }
}
