/*
 * Serves file listings for picking a file to bind to a movie, and performs the binding.
 * getRootFiles and getDirFiles reuse the FileLibraryModel listings and pass both their main and
 * head lists through checkFileBeanList, so only folders and videos that are not super disks
 * remain. For super admins and admins, the root listing also gets the disk list placed ahead of
 * its head entries. bindMovie wraps a single addMovieBinding call in an Observable that emits the
 * resulting MovieBean.
 */
package com.nordenix.newversion.more.movie.model;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.model.FileLibraryModel;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.more.movie.presenter.BindStorageMoviePresenter;

import java.util.ArrayList;
import java.util.List;

public class BindStorageMovieModel extends FileLibraryModel implements BindStorageMoviePresenter.IBindStorageMovieModel {
    @Override
    public Observable<MovieBean> bindMovie(final long id, final FileBean file) {
        // Nothing runs until subscription. The binding, keyed by the movie id and the file's fid,
        // is then made; the returned MovieBean is emitted and the stream completes, or a
        // YHSdkException is routed to onError.
        return Observable.create(new Observable.OnSubscribe<MovieBean>() {
            @Override
            public void call(Subscriber<? super MovieBean> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getMovieDownloadManager().addMovieBinding(id, file.getFid()));
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getRootFiles(final FileSorter sorter) {
        return super.getRootFiles(sorter).map(new Func1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean, AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public AbstractFilePresenter.BaseFileModel.DirFileRequestBean call(AbstractFilePresenter.BaseFileModel.DirFileRequestBean bean) {
                List<FileBean> clusterFileList = new ArrayList<>();
                if (AppConfig.currentCluster.isSuperAdmin() || AppConfig.currentCluster.isAdmin()) {
                    // A failed disk listing is printed and swallowed, so the root listing is still
                    // emitted, just without disk entries.
                    try {
                        clusterFileList.addAll(CoreRegistry.getCurrent().getFileManager().listDiskFiles());
                    } catch (YHSdkException e) {
                        e.printStackTrace();
                    }
                }
                // Inserted at index 0 so disks come before the existing head entries; this runs
                // before filtering, so disk entries are filtered like the rest.
                bean.headFileList.addAll(0, clusterFileList);
                bean.fileBeanList = checkFileBeanList(bean.fileBeanList);
                bean.headFileList = checkFileBeanList(bean.headFileList);
                return bean;
            }
        });
    }

    @Override
    public Observable<AbstractFilePresenter.BaseFileModel.DirFileRequestBean> getDirFiles(FileBean parentFileBean, FileSorter sorter) {
        return super.getDirFiles(parentFileBean, sorter).map(new Func1<AbstractFilePresenter.BaseFileModel.DirFileRequestBean, AbstractFilePresenter.BaseFileModel.DirFileRequestBean>() {
            @Override
            public AbstractFilePresenter.BaseFileModel.DirFileRequestBean call(AbstractFilePresenter.BaseFileModel.DirFileRequestBean bean) {
                bean.fileBeanList = checkFileBeanList(bean.fileBeanList);
                bean.headFileList = checkFileBeanList(bean.headFileList);
                return bean;
            }
        });
    }

    /**
     * Builds a new list keeping, in order, each entry that is a directory or a video and is not a
     * super disk; a null input gives null, and the input list is left unchanged. For example,
     * [folder A, image B, video C, super-disk folder D] gives [A, C].
     */
    private static List<FileBean> checkFileBeanList(List<FileBean> fileBeanList) {
        List<FileBean> checkedList = null;
        if (fileBeanList == null) {
            checkedList = null;
        } else {
            checkedList = new ArrayList<>();
            for (FileBean fileBean : fileBeanList) {
                if (!fileBean.isDir() && !fileBean.isVideo()) {
                    continue;
                }
                if (fileBean.isSuperDisk()) {
                    continue;
                }
                checkedList.add(fileBean);
            }
        }
        return checkedList;
    }
}
