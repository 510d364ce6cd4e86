package com.nordenix.intergration.module.file.model;

import c.b_2;
import c.f_2;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.bean.file.SearchFileListBean;
import com.nordenix.intergration.module.file.presenter.FileSearchPresenter;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreManager;

import java.util.List;

public class FileSearchModelImpl implements FileSearchPresenter.FileSearchModel {

    @Override
    public b_2<SearchFileListBean> searchInPresentFileList(final String parentFid, final String key) {
        return b_2.a(new b_2.a_2<SearchFileListBean>() {
            @Override
            public void a(f_2<? super SearchFileListBean> emitter) {
                try {
                    // Searches only within the given directory. Results are sorted by modification
                    // time before they are emitted.
                    List<FileBean> fileBeanList = CoreManager.getInstance().getFileManager().searchInDir(parentFid, key);
                    SearchFileListBean searchFileListBean = new SearchFileListBean();
                    searchFileListBean.setFileBeanList(fileBeanList);
                    searchFileListBean.setKey(key);
                    searchFileListBean.sort(FileSorter.MODIFY_TIME);
                    emitter.a(searchFileListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }

    @Override
    public b_2<SearchFileListBean> searchInGlobalFileList(final boolean isLocal, final String key) {
        return b_2.a(new b_2.a_2<SearchFileListBean>() {
            @Override
            public void a(f_2<? super SearchFileListBean> emitter) {
                try {
                    List<FileBean> fileBeanList = null;
                    if(isLocal){
                        fileBeanList = CoreManager.getInstance().getFileManager().searchLocal(key);
                    }else{
                        fileBeanList = CoreManager.getInstance().getFileManager().searchGlobal(key);
                    }
                    SearchFileListBean searchFileListBean = new SearchFileListBean();
                    searchFileListBean.setFileBeanList(fileBeanList);
                    searchFileListBean.setKey(key);
                    searchFileListBean.sort(FileSorter.MODIFY_TIME);
                    emitter.a(searchFileListBean);
                    emitter.a();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    emitter.a(e);
                }
            }
        });
    }
}
