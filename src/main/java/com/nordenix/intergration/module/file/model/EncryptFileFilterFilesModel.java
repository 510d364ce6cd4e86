/*
 * Wraps the encrypted-file model so each result it emits passes through a filter supplied at
 * construction. Root and folder listings are mapped through the filter's files function, and sync
 * results through its sync function, after the parent class produces them. The filter alone
 * decides which entries are dropped.
 */
package com.nordenix.intergration.module.file.model;

import rx.Observable;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

public class EncryptFileFilterFilesModel extends BaseEncryptFileModel {
    /**
     * Shared by all three overrides. Each override fetches the filter's function when the method
     * is called, not on subscription, so a null filter fails at that call.
     */
    private BaseFilter filter;

    public EncryptFileFilterFilesModel(BaseFilter filter) {
        this.filter = filter;
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(FileSorter sorter) {
        return super.getRootFiles(sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean parentFile, FileSorter sorter) {
        return super.getDirFiles(parentFile, sorter).map(filter.getFilesFilter());
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(String parentFid) {
        return super.syncDirFiles(parentFid).map(filter.getSyncFilter());
    }

}
