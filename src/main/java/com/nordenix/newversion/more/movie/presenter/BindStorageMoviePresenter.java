/*
 * Lets the user pick a file to bind to a movie. init asks the model for the root file list on an
 * IO thread and handles the result on the main thread. That result is either a fresh listing,
 * which is cached and shown, or a set of updates applied to a cached listing. bindStorageMovie
 * then sends the chosen file with the movie id given to the constructor, and closes the screen on
 * success.
 */
package com.nordenix.newversion.more.movie.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.file.bean.FileListBean;
import com.nordenix.newversion.file.presenter.AbstractFilePresenter;
import com.nordenix.newversion.more.movie.model.BindStorageMovieModel;
import com.nordenix.ui.LoadingDialog;
import rx.Observable;
import rx.schedulers.Schedulers;

public class BindStorageMoviePresenter extends AbstractFilePresenter {

    /**
     * Created in the constructor and also handed to the base class through getFileModel, so the
     * base presenter's file operations and this class share one model.
     */
    private IBindStorageMovieModel movieModel;
    private BaseFileView fileView;
    /**
     * Stays null until init's first file listing arrives, so getRootDir returns null before then.
     */
    private FileBean rootDir;
    /**
     * Fixed at construction and sent with every bindMovie request.
     */
    private long movieId;

    public BindStorageMoviePresenter(BaseActivity activity, BaseFileView fileLibraryView, long movieId) {
        super(activity);
        movieModel = new BindStorageMovieModel();
        this.fileView = fileLibraryView;
        this.movieId = movieId;
    }

    @Override
    protected BaseFileView getFileView() {
        return this.fileView;
    }

    @Override
    protected BaseFileModel getFileModel() {
        return this.movieModel;
    }

    @Override
    protected FileBean getRootDir() {
        return this.rootDir;
    }

    @Override
    public void init() {
        //显示 loading
        this.fileView.showLoading();

        // fileSorter comes from the base presenter. Each emitted bean is read in one of three
        // ways: a non-null fileBeanList is a new listing, otherwise a non-null updateInfoList is a
        // change to a cached listing, otherwise the view shows empty.
        this.movieModel.getRootFiles(fileSorter).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
            @Override
            public void call(BaseFileModel.DirFileRequestBean fileListBeanList) {
                //返回文件列表
                if (fileListBeanList.fileBeanList != null) {
                    // Copies the request bean into a FileListBean; its start value becomes
                    // nextStart, which is where the next page begins.
                    FileListBean fileList = new FileListBean();
                    fileList.setParentFileBean(fileListBeanList.parentFileBean);
                    fileList.setFileBeanList(fileListBeanList.fileBeanList);
                    fileList.setHeadFileList(fileListBeanList.headFileList);
                    fileList.setHasNext(fileListBeanList.hasNext);
                    fileList.setNextStart(fileListBeanList.start);

                    //获取根目录
                    rootDir = fileListBeanList.parentFileBean;
                    //加入文件集到文件缓存
                    addNewFileList(fileList);

                    //通知视图显示列表
                    fileView.showList();

                    // showList has already been called above, so an empty listing switches the
                    // view from the list to the empty state.
                    if (fileList.isEmpty()) {
                        fileView.showEmpty();
                    } else {
                        fileView.visitAppointedDir(fileList.getParentFileBean());
                        fileView.setFileListBeanToDir(fileList);
                        fileView.showList();
                    }
                    Logger2.debug("GetDirFiles -> FileLibraryPresenter  FileCount  " + fileList.getFileBeanList().size());
                }
                //返回更新列表，用于通知库文件有更新
                else if (fileListBeanList.updateInfoList != null) {
                    //获取缓存的列表
                    FileListBean fileListBean = fileListBeanMap.get(fileListBeanList.parentFileBean.getFid());
                    //更新
                    fileListBean.updateByFileOperation(fileListBeanList.updateInfoList, fileSorter);
                    //有文件
                    if (!fileListBean.isEmpty()) {
                        // The cached listing was found in the inherited map by the parent's fid
                        // and updated in place with the sorter, so the view gets the same cached
                        // object back.
                        fileView.setFileListBeanToDir(fileListBean);
                        fileView.showList();
                    }
                    //无文件 显示 empty
                    else {
                        fileView.showEmpty();
                    }
                }
                else {
                    // Reached when the bean carries neither a listing nor updates.
                    fileView.showEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Any failure in loading or mapping ends here, and the error text is shown in the
                // view.
                fileView.showErrorEmpty(throwable.toString());
                Logger2.error(throwable.toString());
            }
        });
    }

    /**
     * Shows an app-context loading dialog and runs bindMovie on a new thread. Both callbacks
     * dismiss the dialog. On success the activity finishes; on failure it stays open so another
     * file can be chosen.
     */
    public void bindStorageMovie(FileBean selectedFileBean) {
        LoadingDialog.showLoadingInAppContext();
        movieModel.bindMovie(movieId, selectedFileBean).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MovieBean>() {
            @Override
            public void call(MovieBean movieBean) {
                LoadingDialog.dismiss();
                ToastUtil.show(getContext().getResources().getString(R.string.operated_successfully));
                getContext().finish();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    /**
     * Adds the bind call to the base file model contract, so one model serves both browsing and
     * binding.
     */
    public interface IBindStorageMovieModel extends BaseFileModel {
        //绑定影视关联文件
        Observable<MovieBean> bindMovie(long movieId, FileBean selectedFileBean);
    }
}
