/*
 * Drives a screen that searches movies by keyword and saves a chosen movie, either as an update or
 * as a collection into the normal or share list. Each action shows a loading indicator, runs the
 * model's Observable off the main thread and handles the result on the main thread. A successful
 * save shows a toast and finishes the activity, while a failure shows the error and leaves it
 * open. The presenter holds no state beyond its view and model, and init does nothing.
 */
package com.nordenix.newversion.more.movie.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.more.movie.bean.MovieListBean;
import com.nordenix.newversion.more.movie.model.VideoAdditionModel;
import com.nordenix.newversion.widget.CommonContentView;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class VideoAdditionPresenter extends BasePresenter {
    private IVideoAdditionModel videoAdditionModel;
    private IVideoAdditionView videoAdditionView;

    public VideoAdditionPresenter(BaseActivity context, IVideoAdditionView videoAdditionView) {
        super(context);
        this.videoAdditionModel = new VideoAdditionModel();
        this.videoAdditionView = videoAdditionView;
    }

    /**
     * The keyword is handed back to the view together with the results. A null or empty result and
     * an error both end in the empty state. Errors are logged but not shown to the user.
     */
    public void searchMovie(final String keyword) {
        videoAdditionView.showLoading();
        videoAdditionModel.searchAppointedMovie(keyword).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<MovieBean>>() {
                    @Override
                    public void call(List<MovieBean> movieBeen) {
                        if (movieBeen != null && !movieBeen.isEmpty()) {
                            // The whole result list is loaded into a new MovieListBean through
                            // init rather than added one item at a time.
                            MovieListBean movieListBean = new MovieListBean();
                            movieListBean.init(movieBeen);
                            videoAdditionView.setSearchResult(keyword, movieListBean);
                            if (movieBeen.size() > 0) {
                                videoAdditionView.showList();
                            } else {
                                videoAdditionView.showEmpty();
                            }
                        } else {
                            videoAdditionView.showEmpty();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.error(throwable.getMessage() + "");
                        videoAdditionView.showEmpty();
                    }
                });
    }

    /**
     * The loading dialog is dismissed on both outcomes. Success toasts a fixed message and
     * finishes the activity; failure toasts the error's message and stays on the screen.
     */
    public void updateMovie(final MovieBean movieBean) {
        LoadingDialog.showLoading(getContext());
        // Saving runs on Schedulers.io() while search runs on Schedulers.newThread(); results come back on
        // AndroidSchedulers.mainThread() in both cases.
        videoAdditionModel.updateMovie(movieBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MovieBean>() {
                    @Override
                    public void call(MovieBean movieBeen) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.VideoAdditionPresenter_update_movie_successful));
                        getContext().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    /**
     * FromType is reduced to a boolean for the model: FROM_SHARE gives true, and FROM_NORMAL or a
     * null fromType gives false. Success and failure are handled like updateMovie, but with a
     * collect-specific success message.
     */
    public void collectMovie(MovieBean movieBean, IVideoAdditionView.FromType fromType) {
        LoadingDialog.showLoading(getContext());
        videoAdditionModel.collectMovie(movieBean, fromType == IVideoAdditionView.FromType.FROM_SHARE)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MovieBean>() {
                    @Override
                    public void call(MovieBean movieBean) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(getContext().getResources().getString(R.string.more_movie_collectSuccess));
                        getContext().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.show(throwable.getMessage());
                        LoadingDialog.dismiss();
                    }
                });
    }

    public interface IVideoAdditionView extends CommonContentView {
        void setSearchResult(String key, MovieListBean result);

        enum AddType {
            AddCover, Search;
        }

        enum FromType {
            FROM_NORMAL, FROM_SHARE;
        }
    }

    /**
     * Each method's Observable is subscribed to by the presenter, which sets its threads. Results
     * are delivered back through the presenter's success and error callbacks.
     */
    public interface IVideoAdditionModel {
        Observable<List<MovieBean>> searchAppointedMovie(String keyword);

        Observable<MovieBean> updateMovie(MovieBean movieBean);

        Observable<MovieBean> collectMovie(MovieBean movieBean, boolean fromShare);
    }

    @Override
    public void init() {

    }

}
