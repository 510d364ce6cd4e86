/*
 * Declares the two RxJava mapping functions a subclass supplies: one reshapes a directory listing
 * result, the other reshapes a list of synced file records.
 */
package com.nordenix.newversion.file.model;

import rx.functions.Func1;

import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;

import java.util.List;

public abstract class BaseFilter {

    abstract Func1<DirFileRequestBean, DirFileRequestBean> getFilesFilter();

    abstract Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>> getSyncFilter();

}
