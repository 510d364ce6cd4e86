/*
 * Narrows folder listings and sync results to video files. Both functions walk their list from the
 * end, so a removal never shifts an item still waiting to be checked. They keep every directory so
 * browsing can continue, and they drop any file whose name does not classify as video. Lists are
 * edited in place and returned.
 */
package com.nordenix.intergration.module.file.model;

import rx.functions.Func1;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter.BaseFileModel.DirFileRequestBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.newversion.file.bean.FileClassification;

import java.util.List;

public class PickVideoFilter extends BaseFilter {

    @Override
    Func1<DirFileRequestBean, DirFileRequestBean> getFilesFilter() {
        return new Func1<DirFileRequestBean, DirFileRequestBean>() {
            @Override
            public DirFileRequestBean call(DirFileRequestBean input) {
                // Beans without a file page, such as info batches, pass through unchanged.
                if(input.fileBeanList != null){
                    for (int i = input.fileBeanList.size() -1 ; i >= 0 ; i--) {
                        if(input.fileBeanList.get(i).isDir()){
                            continue;
                        }
                        // The classification comes only from the file name's extension. For
                        // example, a name with an extension outside the video group is removed.
                        if(FileClassification.getFileExtend(input.fileBeanList.get(i).getName())!= FileClassification.VIDEO){
                            input.fileBeanList.remove(i);
                        }
                    }
                }
                return input;
            }
        };
    }

    @Override
    Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>> getSyncFilter() {
        return new Func1<List<AppModuleFileInfo>, List<AppModuleFileInfo>>() {
            @Override
            public List<AppModuleFileInfo> call(List<AppModuleFileInfo> appModuleFileInfos) {
                // This loop has no null check, so the sync list must be non-null.
                for (int i = appModuleFileInfos.size()-1; i >=0 ; i--) {
                    // Each info is wrapped in a FileBean only to read its directory flag and its
                    // name.
                    FileBean fileBean = new FileBean(appModuleFileInfos.get(i));
                    if(fileBean.isDir()){
                        continue;
                    }
                    if(FileClassification.getFileExtend(fileBean.getName())!= FileClassification.VIDEO){
                        appModuleFileInfos.remove(i);
                    }
                }
                return appModuleFileInfos;
            }
        };
    }
}
