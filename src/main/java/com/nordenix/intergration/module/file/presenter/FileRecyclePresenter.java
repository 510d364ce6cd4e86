/*
 * Presents the items of a recycle-bin list. visitFile decides what tapping an item does, and the
 * list methods and the view contract cover restoring, deleting and emptying the bin.
 */
package com.nordenix.intergration.module.file.presenter;

import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.ToastUtil;
import com.nordenix.ui.CommonAlertDialog;

import java.util.List;

public class FileRecyclePresenter extends BasePresenter {

    private FileListBean fileListBean;

    public FileRecyclePresenter(BaseActivity context, FileRecycleView view) {
        super(context);
    }

    @Override
    public void init() {

    }

    /**
     * Photos only get a toast. Folders and every other file type get a two-button dialog (cancel,
     * restore) whose message says the item must be restored before use, so nothing is opened
     * straight from the bin.
     */
    public void visitFile(FileBean fileBean) {
        if (fileBean.isPhoto()) {
            ToastUtil.show("查看大图");
        } else if (fileBean.isDir()) {
            new CommonAlertDialog(getContext(), "回收站不支持打开文件夹，请还原后使用")
                    .addButtonNoListener("取消")
                    .addButton("还原", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show4();
        } else {
            new CommonAlertDialog(getContext(), "回收站不支持打开该文件，请还原后使用")
                    .addButtonNoListener("取消")
                    .addButton("还原", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    })
                    .show4();
        }
    }

    public void recycleFileList(List<FileBean> fileList) {

    }

    public void deleteFileList(List<FileBean> fileList) {

    }

    public void clearFileList() {
    }

    /**
     * Implemented by the screen that shows the bin; setFileData hands over the list to display.
     */
    public interface FileRecycleView {

        void showLoading(); //显示加载进度条

        void showEmpty();   //显示空页面

        void setFileData(FileListBean fileListBean);

        void showFileList();    //显示文件列表
    }

}
