/*
 * Final UI step of a batched delete; the response it passes to onDeleteFailed is the one from the
 * last batch only, whatever earlier batches returned.
 */
package com.nordenix.photo.module;

import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.LoadingDialog;

// 最后一批处理完后关闭加载框并回调结果
class DeleteSdkResultTask implements Runnable {
    final DeleteBatchCallback parent;
    final ResponseSdk response;

    DeleteSdkResultTask(DeleteBatchCallback parent, ResponseSdk parentReturn) {
        this.parent = parent;
        this.response = parentReturn;
    }

    @Override
    public void run() {
        LoadingDialog.dismiss();
        parent.parent.clickHandler.listener.onDeleteFailed(response);
    }
}
