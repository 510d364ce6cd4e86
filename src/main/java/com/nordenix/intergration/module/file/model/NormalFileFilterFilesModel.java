/*
 * Applies the supplied filter to every root listing, directory listing and sync result from
 * BaseNormalFileModel by mapping each emitted value through the filter's functions.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

public class NormalFileFilterFilesModel extends BaseNormalFileModel {

    private BaseFilter filter;

    public NormalFileFilterFilesModel(BaseFilter filter) {
        this.filter=filter;
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(FileSorter sorter) {
        return super.getRootFiles(sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean parentBean, FileSorter sorter) {
        // The filter runs after the inherited listing, so it sees each list as the base model
        // emitted it.
        return super.getDirFiles(parentBean, sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(String rootPath) {
        return super.syncDirFiles(rootPath).map(filter.getSyncFilter());
    }
}
