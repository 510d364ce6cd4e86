/*
 * Static helpers that wrap blocking file manager and photo repository calls in RxJava Observables,
 * so nothing runs until something subscribes, and it then runs on whatever scheduler the caller
 * picks. getDirCrumb emits a directory's crumb list once. The two upload methods send each item to
 * a target folder and emit a running count after every item, whether or not it succeeded. After
 * the loop they ask the message sender to jump to that folder if at least one upload went through.
 */
package com.nordenix.newversion.file.model;

import android.text.TextUtils;
import android.util.Log;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class FileFunctionModel {

    /**
     * Emits the crumb list once and completes; a file manager error is logged and then delivered
     * through onError.
     */
    public static Observable<List<FileBean>> getDirCrumb(final String dirFid) {
        return Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override
            public void call(Subscriber<? super List<FileBean>> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getFileManager().getLocalCrumbFiles(dirFid));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Emits 1, 2, ... n for n local files. With three files where the second throws, the
     * subscriber still sees 1, 2, 3 and then completion, so the count tracks progress rather than
     * successes.
     */
    public static Observable<Integer> uploadLocalFile(final FileBean fileBean, final List<LocalFileBean> localFiles) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int index = 0;
                boolean isSend = false;
                for (LocalFileBean file : localFiles) {
                    try {
                        // Directories go through uploadDir with their absolute path, and plain
                        // files go through uploadFile with empty strings for its other two string
                        // arguments.
                        if (file.getFile().isDirectory()) {
                            CoreRegistry.getCurrent().getFileManager().uploadDir(fileBean.getFid(), file.getFile().getAbsolutePath());
                        } else {
                            CoreRegistry.getCurrent().getFileManager().uploadFile(fileBean.getFid(), "", file.getFile().getAbsolutePath(), "");
                        }
                        isSend = true;
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                    }
                    Log.d("aaaaa", "call: model " + index);
                    index++;
                    subscriber.onNext(index);
                }
                // The jump happens only when at least one item was sent, so an empty list or a run
                // of failures completes without it.
                if (isSend) {
                    FileMsgSender.jumpToDir(fileBean);
                }
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<Integer> uploadPhotoList(final FileBean fileBean, final List<PhotoBean> photos) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                int index = 0;
                boolean isSend = false;
                for (PhotoBean photo : photos) {
                    // Width and height are computed before the upload because the repository call
                    // passes them along.
                    photo.generateWidthAndHeight();
                    try {
                        // Non-shared targets go through the photo repository with capture time,
                        // location, duration and size, while shared targets take the plain file
                        // upload path.
                        if (!fileBean.isShare()) {
                            CoreRegistry.getCurrent().getPhotoRepository().uploadPhoto(fileBean.getFid(), photo.getLocalPath(), "", photo.getTakePhotoTm(), photo.getLatitude(), photo.getLongitude(), photo.getDuration(), photo.getWidth(), photo.getHeight());
                        } else {
                            CoreRegistry.getCurrent().getFileManager().uploadFile(fileBean.getFid(), "", photo.getLocalPath(), "");
                        }
                        isSend = true;
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                    }
                    index++;
                    subscriber.onNext(index);
                }
                // Unlike uploadLocalFile, this also requires a non-empty fid before jumping.
                if (isSend && !TextUtils.isEmpty(fileBean.getFid())) {
                    FileMsgSender.jumpToDir(fileBean);
                }
                subscriber.onCompleted();
            }
        });
    }


}
