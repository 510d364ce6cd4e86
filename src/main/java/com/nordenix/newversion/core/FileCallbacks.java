/*
 * Groups the callback interfaces that file operations report through. They cover loading SDK file
 * info with warnings, loading file lists until finished, paging a browser with cancel and error,
 * tracking selections with counts and names, and reporting path changes, picked files and
 * progress.
 */
package com.nordenix.newversion.core;

import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.library.appmodule.AppModuleFileInfo;

import java.util.List;

/**
 * 文件回调返回集合
 * 该类声明各种业务所需的回调方法接口，供业务类对象使用
 */
public interface FileCallbacks {

    interface FileInfoCallback {
        void onWarning(String info);

        void onFileInfoLoaded(AppModuleFileInfo[] infos);
    }

    interface FileListCallback {
        void onFinish();

        void onFilesLoaded(List<FileBean> files);
    }

    interface FileBrowserCallback {
        void onCancel();

        void onError(String info);

        void onPageLoaded(List<FileBean> files);

        void onInfosLoaded(AppModuleFileInfo[] infos);
    }

    interface FileSelectCallback {
        void onItemSelected(FileBean file);

        void onCount(int size);

        void onNameChanged(String name);

        void onDone();
    }

    interface FileActionCallback {
        void onPathChanged(String path);

        void onFileSelected(FileBean file);

        void onProgress(int progress);
    }
}
