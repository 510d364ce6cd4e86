package com.nordenix.newversion.file.model;

import c.f_2;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreManager;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.FileSearchPresenter;
import com.nordenix.newversion.file.widget.FileSorter;

import java.util.List;

/**
 * Description : 文件资源库 查询功能
 */
public class FileSearchModel implements FileSearchPresenter.IFileSearchModel {
    @Override
    public c.b_2<FileListBean> searchInPresentFileList(final String dirFid, final String keyword, final FileSorter fileSorter) {
        return c.b_2.a(new c.b_2.a_2<FileListBean>() {
            @Override
            public void a(f_2<? super FileListBean> subscriber) {
                try {
                    List<FileBean> fileBeanList = CoreManager.getInstance().getFileManager().searchFileInDir(dirFid,keyword);
                    FileListBean fileListBean = new FileListBean();
                    fileSorter.sortList(fileBeanList,true);
                    fileListBean.setFileBeanList(fileBeanList);
                    subscriber.a(fileListBean);
                    subscriber.a();
                } catch (YHSdkException e) {
                    subscriber.a(e);
                    Logger2.e(e.toString());
                }
            }
        });
    }

    @Override
    public c.b_2<FileListBean> searchInGlobalFileList(final boolean isShare, final String keyword, final FileSorter fileSorter) {
        return c.b_2.a(new c.b_2.a_2<FileListBean>() {
            @Override
            public void a(f_2<? super FileListBean> subscriber) {
                try {
                    FileListBean fileListBean = new FileListBean();
                    List<FileBean> fileBeanList = isShare ? CoreManager.getInstance().getFileManager().searchShareFile(keyword) : CoreManager.getInstance().getFileManager().searchFile(keyword);
                    fileSorter.sortList(fileBeanList,true);
                    fileListBean.setFileBeanList(fileBeanList);
                    subscriber.a(fileListBean);
                    subscriber.a();
                } catch (YHSdkException e) {
                    subscriber.a(e);
                    Logger2.e(e.toString());
                }
            }
        });
    }


}
