package com.nordenix.library.sdk.thirdhelper;

/**
 * The SDK's answer for a login or storage-access QR code, parsed from the native JSON
 * (SdkManager.getLoginQRCodeInfo / getAccessStorageQRCodeInfo / getQRCodeState).
 */
public class QRCodeInfo {
    public static class QRCodeState {
    }
}
