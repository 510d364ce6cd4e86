package com.nordenix.photo.ui.common;

import com.nordenix.request.sdk.ResponseSdk;

/**
 * Outcome of a delete or album removal that the album module runs for a screen: success right
 * away for a small delete, or the box's last answer once the batches end.
 */
public interface OnDeletePhotoListener {
    void onDeleteSuccess();

    void onDeleteFailed(ResponseSdk responseSdk);
}
