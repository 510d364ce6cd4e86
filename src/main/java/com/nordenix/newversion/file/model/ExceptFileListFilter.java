/*
 * Strips the entries named in an exception list out of file-list results. getFilesFilter returns a
 * function that removes matching directory entries from a DirFileRequestBean. getSyncFilter
 * returns one that removes AppModuleFileInfo entries by fid. Both functions edit the incoming list
 * in place and return the same object.
 */
package com.nordenix.newversion.file.model;

import rx.functions.Func1;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;

import java.util.List;

/**
 * Description : 移除指定文件
 */
public class ExceptFileListFilter extends BaseFilter {

    /**
     * May be null, in which case both filters return their input unchanged.
     */
    private List<FileBean> exceptList;

    public ExceptFileListFilter(List<FileBean> exceptList){
        this.exceptList = exceptList;
    }

    @Override
    Func1<DirFileRequestBean, DirFileRequestBean> getFilesFilter() {
        return new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean dirFileRequestBean) {
                DirFileRequestBean result = dirFileRequestBean;
                if(result.fileBeanList != null){
                    // Walks from the last index down, so removing element i never shifts an
                    // element that is still to be checked; for example, removing index 3 of 5
                    // leaves indices 0 to 2 where they were.
                    for (int i = result.fileBeanList.size()-1; i >= 0 ; i--) {
                        // Only directories are compared against the exception list; plain files
                        // always stay.
                        if(!result.fileBeanList.get(i).isDir()){
                           continue; //非文件夹 跳过
                        }
                        if(exceptList != null){
                            for (FileBean bean : exceptList) {
                                // Matching relies on FileBean.equals, and the break is needed
                                // because index i no longer holds this entry once it is removed.
                                if(bean.equals(result.fileBeanList.get(i))){
                                    result.fileBeanList.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                }
                return result;
            }
        };
    }

    @Override
    Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>> getSyncFilter() {
        return new Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>>() {
            @Override
            public List<AppModuleFileInfo> call(List<AppModuleFileInfo> appModuleFileInfos) {
                // Unlike the file filter, every entry is checked whatever its type, and matching
                // compares fid strings rather than calling equals.
                for (int i = appModuleFileInfos.size()-1; i >= 0 ; i--) {
                    if(exceptList != null){
                        for (FileBean bean : exceptList) {
                            if(bean.getFid().equals(appModuleFileInfos.get(i).fid)){
                                appModuleFileInfos.remove(i);
                                break;
                            }
                        }
                    }
                }
                return appModuleFileInfos;
            }
        };
    }
}
