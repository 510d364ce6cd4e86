/*
 * Loads the shared files, albums and movies and keeps them current while the screen is open. The
 * constructor subscribes to file, album, movie and crumb-jump messages, and init then pulls the
 * data through the model on background threads, delivering it on the main thread. The three list
 * beans are shared state: they stay null until init's data arrives, and every message handler
 * checks for null before editing them, so messages that come earlier are dropped. The view is told
 * about new data and about the empty, list or loading state, and about whether there are new
 * dynamics.
 */
package com.nordenix.newversion.share.presenter;

import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.api.FileEvent;
import com.nordenix.intergration.api.MovieEvent;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.file.FileSorter;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.AlbumListBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.share.model.ShareFileAndAlbumModelImpl;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts both as the presenter for the share screen and as the observer for the file messages
 * registered on itself.
 */
public class ShareFileAndAlbumPresenter extends BasePresenter implements MsgMgr.IObserver {

    /**
     * Created in the constructor as ShareFileAndAlbumModelImpl; every load and sync goes through
     * it.
     */
    private ShareFileModel shareFileModel;
    private ShareFileAndAlbumView shareFileAndAlbumView;

    /**
     * Holds the directory now shown. Its parent bean's fid is what create, move and sync messages
     * are matched against.
     */
    private FileListBean fileListBean;
    private AlbumListBean albumListBean;
    private MovieListBean movieListBean;
    /**
     * Set to MODIFY_TIME in the constructor and passed to every add and update, so entries changed
     * by messages are placed in the same order as the loaded list.
     */
    protected FileSorter fileSorter;
    /**
     * onMessage returns at once while this is false; it starts as true.
     */
    private boolean isInitted = true;

    public ShareFileAndAlbumPresenter(BaseActivity activity, ShareFileAndAlbumView shareFileAndAlbumView) {
        super(activity);
        this.shareFileAndAlbumView = shareFileAndAlbumView;
        this.shareFileModel = new ShareFileAndAlbumModelImpl();
        this.fileSorter = FileSorter.MODIFY_TIME;
        // The five file events all go to this class's onMessage, which tells them apart by key.
        // Album, movie and crumb events get their own anonymous observers below.
        addMessageListener(FileEvent.file_sync_dir_files.toString(), this);
        addMessageListener(FileEvent.file_create.toString(), this);
        addMessageListener(FileEvent.file_move.toString(), this);
        addMessageListener(FileEvent.file_delete.toString(), this);
        addMessageListener(FileEvent.file_update.toString(), this);
        // A created album is added only when the album list is already loaded and the album is
        // flagged as in the share list.
        addMessageListener(PhotoEvent.photo_CreateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                AlbumBean albumBean = (AlbumBean) msg.getObject("albumBean");
                if (albumListBean != null && albumBean.isInShareList()) {
                    albumListBean.add(albumBean);
                }
            }
        });
        addMessageListener(PhotoEvent.photo_DeleteAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                long albumId = msg.getLong("albumId");
                if (albumListBean != null) {
                    albumListBean.delete(albumId);
                }
            }
        });
        // An updated album that is no longer in the share list is removed by its aid instead of
        // being updated, so unshared albums drop out of the list.
        addMessageListener(PhotoEvent.photo_UpdateAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                AlbumBean albumBean = (AlbumBean) msg.getObject("albumBean");
                if (albumListBean != null) {
                    if (albumBean.isInShareList()) {
                        albumListBean.update(albumBean);
                    } else {
                        albumListBean.delete(albumBean.getAid());
                    }
                }
            }
        });
        // Movie messages follow the same rules as the album ones: add only shared movies, delete
        // by id, and turn an update that leaves the share list into a delete.
        addMessageListener(MovieEvent.movie_add.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (movieListBean != null && movieBean.isInShareList()) {
                    movieListBean.add(movieBean);
                }
            }
        });
        addMessageListener(MovieEvent.movie_delete.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                long id = msg.getLong("id");
                if (movieListBean != null) {
                    movieListBean.delete(id);
                }
            }
        });
        addMessageListener(MovieEvent.movie_update.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                MovieBean movieBean = (MovieBean) msg.getObject("movieBean");
                if (movieListBean != null) {
                    if (movieBean.isInShareList()) {
                        movieListBean.update(movieBean);
                    } else {
                        movieListBean.delete(movieBean.getId());
                    }
                }
            }
        });
        addMessageListener(FileEvent.file_jump_by_crumbs.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String msgKey, Msg msg) {
                List<FileBean> jumpList = (List<FileBean>) msg.getObject("fileBeanList");
                Logger2.debug("FileMsg-> FileSharePresenter -> jump_by_crumbs  jumpNum -> " + jumpList.size());
                // Acts only when the path has at least two entries and the first is a shared file.
                // A single-entry path, or one whose first entry is not shared, is ignored.
                if (jumpList.size() > 1) {
                    FileBean firstFile = jumpList.get(0);
                    if (firstFile.isShare()) {
                        UIShowFile.showDirDisplayActivity(ShareFileAndAlbumPresenter.this.getContext(), FileDirPresenter.IFileDirView.DirectoryType.SHARE, true, jumpList.get(1));
                        // With entries A,B,C,D this opens B and sends B,C,D.
                        FileMsgSender.jumpByCrumbs(jumpList.subList(1, jumpList.size()));
                    }
                }
            }
        });
    }

    @Override
    public void init() {
        // The loading state stays until the share data arrives. On a load error the toast is shown
        // but no other state is set.
        shareFileAndAlbumView.showLoading();
        // Movie sync runs on an io thread. Its result and its error are both ignored, so it does
        // not hold up or change the share data load.
        shareFileModel.syncMovie().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                });
        // Each emitted FileAndAlbumData may carry any mix of files, albums and movies. Only the
        // non-null parts replace the stored beans, and the others keep their earlier value.
        shareFileModel.getShareData().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Action1<FileAndAlbumData>() {
            @Override
            public void call(FileAndAlbumData fileAndAlbumData) {
                if (fileAndAlbumData.fileRequestBean != null) {
                    AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean = fileAndAlbumData.fileRequestBean;
                    // A full file list builds a new FileListBean and replaces the old one. Without
                    // one, updateInfos are merged into the existing bean, which relies on an
                    // earlier emission having created it.
                    if (fileRequestBean.fileBeanList != null) {
                        fileListBean = new FileListBean();
                        shareFileAndAlbumView.showList();
                        if (fileRequestBean.parentFileBean != null) {
                            fileListBean.setParentFileBean(fileRequestBean.parentFileBean);
                        }
                        if (fileRequestBean.headerFileBeanList != null) {
                            fileListBean.setHeadFileList(fileRequestBean.headerFileBeanList);
                        }
                        fileListBean.setFileBeanList(fileRequestBean.fileBeanList);
                        shareFileAndAlbumView.setFileData(fileListBean);
                    } else if (fileRequestBean.updateInfos != null) {
                        fileListBean.updateByFileOperation(fileRequestBean.updateInfos, fileSorter);
                    }
                }
                Logger2.debug(getClass().getSimpleName() + " fileAndAlbumData.albumListBean " + fileAndAlbumData.albumListBean);
                if (fileAndAlbumData.albumListBean != null) {
                    albumListBean = fileAndAlbumData.albumListBean;
                    shareFileAndAlbumView.setAlbumData(albumListBean);
                }
                if (fileAndAlbumData.albumListBean != null) {
                    albumListBean = fileAndAlbumData.albumListBean;
                    shareFileAndAlbumView.setAlbumData(albumListBean);
                }
                if (fileAndAlbumData.movieListBean != null) {
                    movieListBean = fileAndAlbumData.movieListBean;
                    shareFileAndAlbumView.setMovieData(movieListBean);
                }
                // Null counts as empty for each of the three lists. For example, files empty,
                // albums null and one movie still gives the list state, and only all three being
                // empty or null gives the empty state.
                if ((fileListBean == null || fileListBean.isEmpty())
                        && (albumListBean == null || albumListBean.isEmpty())
                        && (movieListBean == null || movieListBean.isEmpty())) {
                    shareFileAndAlbumView.showEmpty();
                } else {
                    shareFileAndAlbumView.showList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger2.error(getClass().getSimpleName() + "，获取数据失败", throwable);
                ToastUtil.show("获取共享数据失败");
            }
        });
        // Started right after the data load is subscribed, without waiting for it; the two results
        // come back independently.
        loadDynamicCount();
    }

    public void loadDynamicCount() {
        // Subscribes on a new thread and observes on the main thread. An error is only logged, so
        // the dynamic icon keeps its old state.
        shareFileModel.getNewDynamicInfo().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                Logger2.debug("DynamicChange -> SharePresenter load_count：" + integer);
                // Any positive count lights the icon: a count of 3 gives true, and 0 gives false.
                shareFileAndAlbumView.refreshDynamicIcon(integer > 0);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger2.debug("DynamicChange -> SharePresenter load_error：" + throwable.getMessage());
            }
        });
    }

    private ShareFileModel getModel() {
        return shareFileModel;
    }

    @Override
    public void onMessage(String msgKey, Msg msg) {
        if (!isInitted) return;
        if (msgKey.equals(FileEvent.file_create.toString())) {
            FileBean fileBean = (FileBean) msg.getObject("fileBean");
            Logger2.debug("FileOperationMsg-" + FileEvent.file_create.toString() + " " + fileBean.toSimpleString());
            // A new file is added only when its parent fid equals that of the directory shown.
            // Files created elsewhere are ignored.
            if (fileListBean != null && fileListBean.getParentFileBean().getFid().equals(fileBean.getParentFid())) {
                fileListBean.add(fileBean, fileSorter);
            }
        } else if (msgKey.equals(FileEvent.file_update.toString())) {
            String parentFid = msg.getString("parentFid");
            List<FileBean> beanList = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : beanList) {
                Logger2.debug("FileOperationMsg-" + FileEvent.file_update.toString() + " " + fileBean.toSimpleString());
            }
            // Updates and deletes are applied to the loaded list without checking parentFid; the
            // bean is given the whole list of changed files.
            if (fileListBean != null) {
                fileListBean.update(beanList, fileSorter);
            }
        } else if (msgKey.equals(FileEvent.file_delete.toString())) {
            String parentFid = msg.getString("parentFid");
            List<FileBean> beanList = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : beanList) {
                Logger2.debug("FileOperationMsg-" + FileEvent.file_delete.toString() + " " + fileBean.toSimpleString());
            }
            if (fileListBean != null) {
                fileListBean.delete(beanList);
            }
        } else if (msgKey.equals(FileEvent.file_move.toString())) {
            List<FileBean> moveList = (List<FileBean>) msg.getObject("fileBeanList");
            for (FileBean fileBean : moveList) {
                Logger2.debug("FileOperationMsg-" + FileEvent.file_move.toString() + " " + fileBean.toSimpleString());
            }
            // Each moved file whose new parent is the shown directory is added, and any other is
            // removed as having left it. Moving files X and Y with only X landing here adds X and
            // deletes Y.
            for (FileBean fileBean : moveList) {
                if (fileListBean != null) {
                    if (fileBean.getParentFid().equals(fileListBean.getParentFileBean().getFid())) {
                        fileListBean.add(fileBean, fileSorter);
                    } else {
                        fileListBean.deleteSingle(fileBean);
                    }
                }
            }
        } else if (msgKey.equals(FileEvent.file_sync_dir_files.toString())) {
            // With no directory loaded there is no fid to sync, so the message is ignored.
            if (fileListBean == null) {
                return;
            }
            // Fetches the shown directory's files again by its fid and merges them into the list
            // with the current sorter. A failure is only logged.
            getModel().syncDirFiles(fileListBean.getParentFileBean().getFid()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<List<AppModuleFileInfo>>() {
                @Override
                public void call(List<AppModuleFileInfo> fileInfos) {
                    fileListBean.updateByFileOperation(fileInfos, fileSorter);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Logger2.debug(fileListBean.getParentFileBean().getFid() + "目录同步失败", throwable);
                }
            });
        }
    }

    /**
     * Valid only after a file list has been received, since fileListBean is null until then.
     */
    public FileBean getParentFileBean() {
        return fileListBean.getParentFileBean();
    }

    /**
     * The data source behind the presenter. Each method returns an Observable that the presenter
     * runs off the main thread.
     */
    public interface ShareFileModel {
        Observable<FileAndAlbumData> getShareData();

        Observable<List<AppModuleFileInfo>> syncDirFiles(String dirFid);

        Observable<Boolean> syncMovie();

        Observable<Integer> getNewDynamicInfo();
    }

    /**
     * The screen driven by the presenter: it receives the three lists and the dynamic flag, and
     * switches between loading, list and empty states.
     */
    public interface ShareFileAndAlbumView {
        void setFileData(FileListBean fileListBean);

        void setAlbumData(AlbumListBean albumListBean);

        void setMovieData(MovieListBean movieListBean);

        void refreshDynamicIcon(boolean hasNewDynamic);

        void showLoading();

        void showList();

        void showEmpty();
    }

    /**
     * One emission of share data. Any field may be null, and init then leaves that part of its
     * state unchanged.
     */
    public static class FileAndAlbumData {
        public AbstractFilePresenter.BaseFileModel.DirFileRequestBean fileRequestBean;
        public AlbumListBean albumListBean;
        public MovieListBean movieListBean;
    }
}
