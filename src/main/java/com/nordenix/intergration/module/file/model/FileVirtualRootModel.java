/*
 * Builds a virtual root whose listing has a virtual photo folder as parent, the user's own root
 * and the share root as header entries, and no files. Deeper listings are routed by the bean's
 * share flag to filtered normal or share models, both built with the one filter given to the
 * constructor.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;
import rx.Subscriber;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;

import java.util.ArrayList;
import java.util.List;

public class FileVirtualRootModel extends BaseFileModel {

    public FileVirtualRootModel(BaseFilter baseFilter){
        normalFileFilterFilesModel = new NormalFileFilterFilesModel(baseFilter);
        shareFileFilterFilesModel = new ShareFileFilterFilesModel(baseFilter);
    }

    private NormalFileFilterFilesModel normalFileFilterFilesModel;

    private ShareFileFilterFilesModel shareFileFilterFilesModel;

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return Observable.create(new Observable.OnSubscribe<AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(Subscriber<? super DirFileRequestBean> subscriber) {
                DirFileRequestBean dirFileRequestBean = new DirFileRequestBean();
                dirFileRequestBean.parentFileBean = CoreRegistry.getCurrent().getFileManager().createVirtualPhotoFolder();
                List<FileBean> headFileList = new ArrayList<>();
                // Both lookups share one try block, so if the own root fails neither header is
                // added, and if only the share root fails the list holds just the own root.
                try {
                    headFileList.add(CoreRegistry.getCurrent().getFileManager().getMyRootBean());
                    headFileList.add(CoreRegistry.getCurrent().getFileManager().getShareRootBean());
                } catch (YHSdkException e) {
                    e.printStackTrace();
                }
                dirFileRequestBean.headerFileBeanList = headFileList;
                dirFileRequestBean.fileBeanList = new ArrayList<>();
                subscriber.onNext(dirFileRequestBean);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(final FileBean parentBean, final FileSorter sorter) {
        // Routing depends only on isShare; the share model also sends a request for the share root
        // itself back through its filtered root listing.
        if (parentBean.isShare()) {
            return shareFileFilterFilesModel.getDirFiles(parentBean, sorter);
        } else {
            return normalFileFilterFilesModel.getDirFiles(parentBean, sorter);
        }
    }
}
