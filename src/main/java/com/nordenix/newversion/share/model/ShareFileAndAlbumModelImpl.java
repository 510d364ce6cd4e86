/*
 * Share-page model that wraps the file, photo, movie and share managers from
 * CoreRegistry.getCurrent() in RxJava Observables built with Observable.create. getShareData lists
 * the share root and, for each page of files, bundles the shared albums and shared movies into one
 * FileAndAlbumData. An info update instead emits a bundle that carries only file infos.
 * syncDirFiles relays file-info results for one folder, syncMovie starts a movie sync, and
 * getNewDynamicInfo reports the share manager's new-activity count. Each Observable repeats its
 * work on every subscription, on whatever scheduler the subscriber chooses.
 */
package com.nordenix.newversion.share.model;

import rx.Observable;
import rx.Subscriber;

import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.widget.FileSorter;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.share.presenter.ShareFileAndAlbumPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ShareFileAndAlbumModelImpl implements ShareFileAndAlbumPresenter.ShareFileModel {
    @Override
    public Observable<ShareFileAndAlbumPresenter.FileAndAlbumData> getShareData() {
        return Observable.create(new Observable.OnSubscribe<ShareFileAndAlbumPresenter.FileAndAlbumData>() {
            @Override
            public void call(final Subscriber<? super ShareFileAndAlbumPresenter.FileAndAlbumData> subscriber) {
                try {
                    // This is a one-element array so that the anonymous callback can set a flag
                    // that the enclosing code reads after getDirFiles returns.
                    final boolean[] failed = new boolean[1];
                    // The listing always starts from the fid of the share root.
                    final FileBean currentDir = CoreRegistry.getCurrent().getFileManager().getShareRootBean();
                    CoreRegistry.getCurrent().getFileManager().getDirFiles(currentDir.getFid(), new FileCallbacks.FileBrowserCallback() {
                        @Override
                        public void onCancel() {
                            // 文件列表为空，仍输出相册与影片数据
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean pageFiles = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            // The empty list with the share root as parent gives the bundle the
                            // same shape as a loaded page, so albums and movies still reach the
                            // subscriber.
                            pageFiles.fileBeanList = new ArrayList<>();
                            pageFiles.parentFileBean = currentDir;
                            ShareFileAndAlbumPresenter.FileAndAlbumData shareData = new ShareFileAndAlbumPresenter.FileAndAlbumData();
                            AlbumListBean albums = new AlbumListBean();
                            // An album failure is only logged. albums stays as it was constructed
                            // and the bundle is still emitted, so one failing source does not fail
                            // the whole load.
                            try {
                                albums.init(CoreRegistry.getCurrent().getPhotoRepository().getSharedAlbums());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            shareData.albumListBean = albums;
                            shareData.fileRequestBean = pageFiles;

                            MovieListBean movieListBean = new MovieListBean();
                            try {
                                // Movie failures are handled the same way: logged only, leaving an
                                // empty MovieListBean in the bundle.
                                movieListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getSharedMovies());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            shareData.movieListBean = movieListBean;

                            subscriber.onNext(shareData);
                        }

                        @Override
                        public void onPageLoaded(List<FileBean> toLoadFileList) {
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean pageFiles = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            pageFiles.fileBeanList = toLoadFileList;
                            pageFiles.parentFileBean = currentDir;
                            // The list is sorted in place, and pageFiles holds the same list
                            // object, so the emitted bundle sees the modification-time order.
                            FileSorter.MODIFY_TIME.sortList(toLoadFileList, true);
                            ShareFileAndAlbumPresenter.FileAndAlbumData shareData = new ShareFileAndAlbumPresenter.FileAndAlbumData();
                            AlbumListBean albums = new AlbumListBean();
                            try {
                                albums.init(CoreRegistry.getCurrent().getPhotoRepository().getSharedAlbums());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            shareData.fileRequestBean = pageFiles;
                            shareData.albumListBean = albums;

                            MovieListBean movieListBean = new MovieListBean();
                            try {
                                movieListBean.init(CoreRegistry.getCurrent().getMovieDownloadManager().getSharedMovies());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                            }
                            shareData.movieListBean = movieListBean;

                            // Each loaded page fetches albums and movies again and emits a full
                            // bundle, so a folder that loads in several pages produces several
                            // onNext calls.
                            subscriber.onNext(shareData);
                        }

                        @Override
                        public void onInfosLoaded(AppModuleFileInfo[] appModuleFileInfos) {
                            ShareFileAndAlbumPresenter.FileAndAlbumData shareData = new ShareFileAndAlbumPresenter.FileAndAlbumData();
                            AbstractFilePresenter.BaseFileModel.DirFileRequestBean pageFiles = new AbstractFilePresenter.BaseFileModel.DirFileRequestBean();
                            // A null array becomes an empty list, and copying into an ArrayList
                            // makes the result resizable.
                            List<AppModuleFileInfo> fileInfos = new ArrayList<>(Arrays.asList(appModuleFileInfos == null ? new AppModuleFileInfo[0] : appModuleFileInfos));
                            pageFiles.updateInfos = fileInfos;
                            pageFiles.parentFileBean = currentDir;
                            // This bundle sets only fileRequestBean and leaves albumListBean and
                            // movieListBean at the FileAndAlbumData defaults. Its pageFiles
                            // carries updateInfos rather than fileBeanList.
                            shareData.fileRequestBean = pageFiles;
                            subscriber.onNext(shareData);
                        }

                        @Override
                        public void onError(String message) {
                            failed[0] = true;
                            // The callback supplies only a String, so it is wrapped in a plain
                            // Exception for onError.
                            subscriber.onError(new Exception(message));
                        }
                    });
                    // onCompleted is called once loadDir returns, unless an error was reported.
                    if (!failed[0]) {
                        subscriber.onCompleted();
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    // If the share root cannot be fetched or the listing cannot start, the stream
                    // ends with the SDK exception.
                    subscriber.onError(e);
                }
            }
        });
    }

    @Override
    public Observable<List<AppModuleFileInfo>> syncDirFiles(final String fid) {
        return Observable.create(new Observable.OnSubscribe<List<AppModuleFileInfo>>() {
            @Override
            public void call(final Subscriber<? super List<AppModuleFileInfo>> subscriber) {
                try {
                    // This flag uses the same one-element-array pattern as getShareData so the
                    // callback can block the completion below.
                    final boolean[] warned = new boolean[1];
                    CoreRegistry.getCurrent().getFileManager().syncDirFiles(fid, new FileCallbacks.FileInfoCallback() {
                        @Override
                        public void onFileInfoLoaded(AppModuleFileInfo[] infos) {
                            // Each delivery is copied into a new ArrayList, giving one onNext per
                            // callback call.
                            subscriber.onNext(new ArrayList<AppModuleFileInfo>(Arrays.asList(infos)));
                        }

                        @Override
                        public void onWarning(String message) {
                            warned[0] = true;
                            // A warning is reported as an error and ends the stream.
                            subscriber.onError(new Exception(message));
                        }
                    });
                    // Completion follows loadDirInfos returning, unless a warning was signalled.
                    if (!warned[0]) {
                        subscriber.onCompleted();
                    }
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public Observable<Boolean> syncMovie() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // No item is emitted: the subscriber sees only completion after
                    // syncMovies(true) returns, or the SDK error.
                    CoreRegistry.getCurrent().getMovieDownloadManager().syncMovies(true);
                    subscriber.onCompleted();
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        });
    }


    @Override
    public Observable<Integer> getNewDynamicInfo() {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    Logger2.debug("DynamicChange -> ShareModel  getNewDynamicInfo");
                    // One count is emitted per subscription, followed by completion. Catching
                    // Exception sends any failure from the share manager to onError.
                    subscriber.onNext(CoreRegistry.getCurrent().getShareManager().getShareNewDynamicCount());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
}
