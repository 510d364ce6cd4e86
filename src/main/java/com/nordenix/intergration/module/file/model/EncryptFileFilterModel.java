/*
 * Applies the supplied filter to every root listing, directory listing and sync result from
 * BaseEncryptFileModel by mapping each emitted value through the filter's functions before it
 * reaches subscribers.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

public class EncryptFileFilterModel extends BaseEncryptFileModel {

    /**
     * Decides which entries survive; the same instance is used for listings and for sync results.
     */
    private BaseFilter filter;

    public EncryptFileFilterModel(BaseFilter filter) {
      this.filter=filter;
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(FileSorter sorter) {
        // getFilesFilter is called once when the chain is built; the returned function then runs
        // on each emitted bean.
        return super.getRootFiles(sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean parentBean, FileSorter sorter) {
        return super.getDirFiles(parentBean, sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(String rootPath) {
        return super.syncDirFiles(rootPath).map(filter.getSyncFilter());
    }
}
