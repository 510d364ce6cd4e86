/*
 * Runs file searches through the file manager as one-shot streams, either within one folder or
 * across a whole file space. Each search wraps the result list and the key in a bean sorted by
 * modification time, emits it once and completes. An SDK exception is printed and sent as the
 * stream's error, so no bean is emitted in that case.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.bean.file.SearchFileListBean;
import com.nordenix.intergration.module.file.presenter.FileSearchPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.List;

public class FileSearchModelImpl implements FileSearchPresenter.FileSearchModel {

    @Override
    public Observable<SearchFileListBean> searchInPresentFileList(final String parentFid, final String key) {
        return Observable.create(new Observable.OnSubscribe<SearchFileListBean>() {
            @Override
            public void call(Subscriber<? super SearchFileListBean> emitter) {
                try {
                    // The search is limited to the folder whose id is parentFid and matches
                    // entries against key.
                    List<FileBean> fileBeanList = CoreRegistry.getCurrent().getFileManager().searchDirFiles(parentFid, key);
                    SearchFileListBean searchFileListBean = new SearchFileListBean();
                    searchFileListBean.setFileBeanList(fileBeanList);
                    searchFileListBean.setKey(key);
                    // The key is kept with the results for later use by the bean's holder. The
                    // order is always modification time, however the folder itself was sorted.
                    searchFileListBean.sort(FileSorter.MODIFY_TIME);
                    emitter.onNext(searchFileListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<SearchFileListBean> searchInGlobalFileList(final boolean isLocal, final String key) {
        return Observable.create(new Observable.OnSubscribe<SearchFileListBean>() {
            @Override
            public void call(Subscriber<? super SearchFileListBean> emitter) {
                try {
                    List<FileBean> fileBeanList = null;
                    // When isLocal is true, the shared-file search runs. When it is false, the
                    // personal-file search runs. Both receive the same key.
                    if(isLocal){
                        fileBeanList = CoreRegistry.getCurrent().getFileManager().searchSharedFiles(key);
                    }else{
                        fileBeanList = CoreRegistry.getCurrent().getFileManager().searchPersonalFiles(key);
                    }
                    SearchFileListBean searchFileListBean = new SearchFileListBean();
                    searchFileListBean.setFileBeanList(fileBeanList);
                    searchFileListBean.setKey(key);
                    // Both search kinds end with the same packaging, so subscribers cannot tell
                    // from the bean which space was searched.
                    searchFileListBean.sort(FileSorter.MODIFY_TIME);
                    emitter.onNext(searchFileListBean);
                    emitter.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.onError(e);
                }
            }
        });
    }
}
