/*
 * Drops entries that match an exclusion list. In directory listings only folders equal to an
 * excluded bean are removed, while in sync results any info whose fid equals an excluded bean's
 * fid is removed. Both functions edit the incoming list in place and return the same object.
 */
package com.nordenix.intergration.module.file.model;

import rx.functions.Func1;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

public class ExceptFileListFilter extends BaseFilter {
    /**
     * May be null, in which case both functions keep every entry.
     */
    private List<FileBean> exceptList;

    public ExceptFileListFilter(List<FileBean> exceptList) {
        this.exceptList = exceptList;
    }


    @Override
    Func1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean, AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getFilesFilter() {
        return new Func1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean, AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {

            @Override
            public AbstractFilePresenter.BaseFileModel.DirFileRequestBean call(AbstractFilePresenter.BaseFileModel.DirFileRequestBean dirFileRequestBean) {
                // A bean without a file list passes through unchanged.
                if (dirFileRequestBean.fileBeanList != null) {
                    // Walks backwards so that removing index i never shifts entries still to be
                    // visited. For example, with [A, B, C] and B excluded, i=2 keeps C, i=1
                    // removes B giving [A, C], and i=0 checks A.
                    for (int i = dirFileRequestBean.fileBeanList.size() - 1; i >= 0; i--) {
                        // Plain files are kept even if they appear in the exclusion list; matching
                        // uses FileBean.equals.
                        if (dirFileRequestBean.fileBeanList.get(i).isDir() && exceptList != null) {
                            for (FileBean exceptBean : exceptList) {
                                if (exceptBean.equals(dirFileRequestBean.fileBeanList.get(i))) {
                                    dirFileRequestBean.fileBeanList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                return dirFileRequestBean;
            }
        };
    }

    @Override
    Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>> getSyncFilter() {
        return new Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>>() {
            @Override
            public List<AppModuleFileInfo> call(List<AppModuleFileInfo> appModuleFileInfoList) {
                for (int i = appModuleFileInfoList.size() - 1; i >= 0; i--) {
                    if (exceptList != null) {
                        for (FileBean exceptBean : exceptList) {
                            // Unlike the listing filter, this matches by fid and does not check
                            // whether the entry is a folder.
                            if (exceptBean.getFid().equals(appModuleFileInfoList.get(i).fid)) {
                                appModuleFileInfoList.remove(i);
                                break;
                            }
                        }
                    }
                }
                return appModuleFileInfoList;
            }
        };
    }
}
