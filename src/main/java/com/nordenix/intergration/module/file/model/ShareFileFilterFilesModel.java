/*
 * Applies the supplied filter to every root listing, directory listing and sync result from
 * BaseShareFileModel by mapping each emitted value through the filter's functions.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

public class ShareFileFilterFilesModel extends BaseShareFileModel {
    private BaseFilter filter;

    public ShareFileFilterFilesModel(BaseFilter filter) {
        this.filter=filter;
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(FileSorter sorter) {
        return super.getRootFiles(sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean parentBean, FileSorter sorter) {
        // For the share root, the inherited getDirFiles calls the overridden getRootFiles above,
        // so those beans pass through the filter twice. Filters used here must give the same
        // result when reapplied, as ExceptFileListFilter does.
        return super.getDirFiles(parentBean, sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(String rootPath) {
        return super.syncDirFiles(rootPath).map(filter.getSyncFilter());
    }
}
