/*
 * Lets the user pick a video file and bind it as the source of one movie. init lists the root
 * files through a NormalFileFilterFilesModel built with a PickVideoFilter. It then feeds each
 * listing into the directory state inherited from AbstractFilePresenter, or applies update infos
 * to a listing already held. bindMovie sends the chosen file and the stored movieId to
 * MovieBindModelImpl. The base class reaches the view and the file model through getFileView and
 * getFileModel, which return the instances built in the constructor.
 */
package com.nordenix.intergration.module.movie.presenter;

import rx.Observable;
import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.FileListBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.file.model.NormalFileFilterFilesModel;
import com.nordenix.intergration.module.file.model.PickVideoFilter;
import com.nordenix.intergration.module.file.presenter.AbstractFilePresenter;
import com.nordenix.intergration.module.movie.model.MovieBindModelImpl;
import com.nordenix.ui.LoadingDialog;

public class MovieBindPresenter extends AbstractFilePresenter {

    /**
     * Target movie for every bind. It is set once in the constructor.
     */
    private long movieId;
    private MovieBindView movieBindView;
    private BaseFileModel fileModel;
    private MovieBindModel movieBindModel;

    public MovieBindPresenter(BaseActivity context, MovieBindView movieBindView, long movieId) {
        super(context);
        this.movieBindView = movieBindView;
        // The file model is given a PickVideoFilter instance. Which files pass is decided inside
        // that filter.
        fileModel = new NormalFileFilterFilesModel(new PickVideoFilter());
        movieBindModel = new MovieBindModelImpl();
        this.movieId = movieId;
    }

    @Override
    protected BaseFileView getFileView() {
        return movieBindView;
    }

    @Override
    protected BaseFileModel getFileModel() {
        return fileModel;
    }

    @Override
    public void init() {
        movieBindView.showLoading();
        // fileSorter is inherited from the base class. The same sorter is reused in the update
        // branch, so updated listings are ordered the same way as fresh ones.
        fileModel.getRootFiles(fileSorter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseFileModel.DirFileRequestBean>() {
                    @Override
                    public void call(BaseFileModel.DirFileRequestBean bean) {
                        // A bean carries either a full listing or update infos. fileBeanList is
                        // checked first, so a bean that has both is handled as a listing.
                        if (bean.fileBeanList != null) {
                            movieBindView.showContent();
                            FileListBean listBean = new FileListBean();
                            if (bean.parentFileBean != null) {
                                listBean.setParentFileBean(bean.parentFileBean);
                            }
                            if (bean.headerFileBeanList != null) {
                                listBean.setHeadFileList(bean.headerFileBeanList);
                            }
                            listBean.setFileBeanList(bean.fileBeanList);
                            // The parent directory is pushed to the view before its file list is
                            // set. addFileList then hands the listing to the base class.
                            movieBindView.addDirAndLoading(listBean.getParentFileBean());
                            movieBindView.setFileListToDir(listBean);
                            addFileList(listBean);
                        } else if (bean.updateInfos != null) {
                            // This branch needs bean.parentFileBean to be set and a listing
                            // already stored under its fid in fileListBeanHashMap, because the
                            // lookup result is used without a null check.
                            FileListBean fileListBean = fileListBeanHashMap.get(bean.parentFileBean.getFid());
                            fileListBean.updateByFileOperation(bean.updateInfos, fileSorter);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Listing errors are printed and shown to the user, and the loading state ends.
                        throwable.printStackTrace();
                        movieBindView.showContent();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    /**
     * Only the fid of fileBean reaches the model, paired with the movieId given at construction.
     */
    public void bindMovie(FileBean fileBean) {
        // The dialog is shown here; a failure dismisses it, a success closes the screen it is on.
        LoadingDialog.showLoading(getContext());
        movieBindModel.bindMovie(movieId, fileBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MovieBean>() {
                    @Override
                    public void call(MovieBean movieBean) {
                        // The success path finishes the activity and then shows a fixed toast
                        // saying the source was bound.
                        getContext().finish();
                        ToastUtil.show("片源绑定成功");
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
    }

    public interface MovieBindView extends BaseFileView {
    }

    public interface MovieBindModel {
        /**
         * 绑定电影片源
         */
        Observable<MovieBean> bindMovie(long movieId, FileBean fileBean);
    }
}
