/*
 * Declares two package-private filter hooks a model can map over its streams: one for synced
 * file-info lists, one for directory listing results.
 */
package com.nordenix.intergration.module.file.model;

import rx.functions.Func1;

import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

public abstract class BaseFilter {

    abstract Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>> getSyncFilter();

    abstract Func1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean, AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getFilesFilter();

}
