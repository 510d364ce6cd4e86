/*
 * Uploads a list of local photos into the folder described by a FileBean. Ordinary folders use the
 * photo repository, and shared ones use the file manager's plain file upload. Each photo is tried
 * in turn, and a failure does not stop the rest. When at least one upload succeeded and the folder
 * id is not empty, FileMsgSender.jumpToDir is called before the result is emitted.
 */
package com.nordenix.intergration.module.photo.model;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class PhotoUploadModel {

    public Observable<Boolean> uploadPhotoList(final FileBean fileBean, final List<PhotoBean> photos) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                boolean needRefresh = false;
                boolean allUploaded = true;
                // Example: with three photos where the second throws YHSdkException, needRefresh
                // ends true and allUploaded false, so jumpToDir still runs and false is emitted.
                // An empty list leaves needRefresh false and emits true.
                for (PhotoBean photoBean : photos) {
                    try {
                        photoBean.generateWidthAndHeight();
                    } catch (Exception e) {
                        // 不影响后续逻辑
                    }
                    try {
                        if (!fileBean.isShare()) {
                            CoreRegistry.getCurrent().getPhotoRepository().uploadPhoto(fileBean.getFid(), photoBean.getLocalPath(),
                                    "", photoBean.getTakePhotoTm(), photoBean.getLatitude(), photoBean.getLongitude(), photoBean.getDuration(),
                                    photoBean.getWidth(), photoBean.getHeight());
                            // needRefresh becomes true only after an upload returns without
                            // throwing.
                            needRefresh = true;
                        } else {
                            // 共享目录走文件上传接口
                            CoreRegistry.getCurrent().getFileManager().uploadFile(fileBean.getFid(), "",
                                    photoBean.getLocalPath(), "");
                            needRefresh = true;
                        }
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                        allUploaded = false;
                    }
                }
                if (needRefresh && !TextUtils.isEmpty(fileBean.getFid())) {
                    FileMsgSender.jumpToDir(fileBean);
                }
                // Emits true only when every upload succeeded, false when any upload failed.
                subscriber.onNext(allUploaded);
                subscriber.onCompleted();
            }
        });
    }


}
