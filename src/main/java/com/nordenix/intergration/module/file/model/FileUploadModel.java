/*
 * Uploads a list of local files or folders to one remote folder and reports a single Boolean,
 * which is true when at least one upload finished without YHSdkException.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class FileUploadModel {
    public Observable<Boolean> uploadFile(final String destFid, final boolean isEncrypt, final List<LocalFileBean> files) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> sub) {
                boolean result = false;
                for (LocalFileBean file : files) {
                    try {
                        // Folders go through uploadDir by absolute path; everything else is
                        // uploaded as a single file.
                        if (file.getFile().isDirectory()) {
                            CoreRegistry.getCurrent().getFileManager().uploadDir(destFid, file.getFile().getAbsolutePath());
                        } else {
                            CoreRegistry.getCurrent().getFileManager().uploadFile(destFid, "", file.getFile().getAbsolutePath(), "");
                        }
                        result = true;
                    } catch (YHSdkException e) {
                        // A failed item is logged and skipped, and the loop continues, so one
                        // failure does not stop later uploads. For example, three files where the
                        // second fails still emit true, and an empty list emits false.
                        e.printStackTrace();
                    }
                }
                sub.onNext(result);
                sub.onCompleted();
            }
        });
    }
}
