/*
 * Uploads a list of local photos into one folder as a cold Rx Observable, doing all the work
 * inside the subscribe call each time it is subscribed, on the subscribing thread unless the
 * caller applies a scheduler. Each photo has its size measured, then goes to the photo repository
 * or the file manager depending on the folder's share flag. An upload that throws YHSdkException
 * is logged and skipped rather than ending the stream. After the loop a jump to the folder may be
 * sent, then a single Boolean is emitted and the stream completes.
 */
package com.nordenix.newversion.photo.model;

import android.text.TextUtils;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;

import java.util.List;

public class PhotoUploadModel {


    public Observable<Boolean> uploadPhotoList(final FileBean fileBean, final List<PhotoBean> photoList) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Starts false, so an empty photo list emits false and sends no jump.
                boolean isJump = false;
                for (PhotoBean bean : photoList) {
                    try {
                        // Runs before the upload so that getWidth and getHeight hold the measured
                        // values passed to the repository.
                        bean.generateWidthAndHeight();
                    } catch (Exception e) {
                        // size is optional, the upload goes on without it
                    }
                    try {
                        // Shared folders go through the plain file upload, which is given no time,
                        // location, duration or size.
                        if (!fileBean.isShare()) {
                            com.nordenix.newversion.core.CoreRegistry.getCurrent().getPhotoRepository()
                                    .uploadPhoto(fileBean.getFid(), bean.getLocalPath(), "", bean.getTakePhotoTm(), bean.getLatitude(), bean.getLongitude(), bean.getDuration(), bean.getWidth(), bean.getHeight());
                        } else {
                            com.nordenix.newversion.core.CoreRegistry.getCurrent().getFileManager()
                                    .uploadFile(fileBean.getFid(), "", bean.getLocalPath(), "");
                        }
                        // Reached only when the upload call returns without throwing; with three
                        // photos where the first two fail and the third succeeds, the result is
                        // still true.
                        isJump = true;
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                    }
                }
                // Both checks are required: an empty folder id skips the jump even after
                // successful uploads.
                if (isJump && !TextUtils.isEmpty(fileBean.getFid())) {
                    FileMsgSender.jumpToDir(fileBean);
                }
                // true is emitted only when at least one upload succeeded.
                subscriber.onNext((isJump));
                subscriber.onCompleted();
            }
        });
    }

}
