/*
 * Background task that removes the on-device copies of deleted photos. For each photo with a
 * non-empty local path whose file exists, the file is deleted and a media-scanner broadcast for
 * that path is sent, so the system media index can pick up the change.
 */
package com.nordenix.photo.module;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nordenix.ChainedApp;
import com.nordenix.intergration.bean.photo.PhotoBean;

import java.io.File;
import java.util.ArrayList;

class DeleteLocalFileTask implements Runnable {
    final DeleteBatchCallback parent;
    final ArrayList photos;

    DeleteLocalFileTask(DeleteBatchCallback parent, ArrayList parentPhotos) {
        this.parent = parent;
        this.photos = parentPhotos;
    }

    @Override
    public void run() {
        // The unchecked cast assumes the list holds only PhotoBean items, as
        // DeleteBatchCallback builds it.
        ArrayList<PhotoBean> photoBeans = photos;
        for (PhotoBean photoBean : photoBeans) {
            if (!TextUtils.isEmpty(photoBean.getLocalPath())) {
                File file = new File(photoBean.getLocalPath());
                if (file.exists()) {
                    file.delete();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(photoBean.getLocalPath()));
                    intent.setData(uri);
                    ChainedApp.getAppContext().sendBroadcast(intent);
                }
            }
        }
    }
}
