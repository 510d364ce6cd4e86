/*
 * Loads a list of movies for the user to pick from and shares the chosen ones, connecting a model
 * that returns RxJava observables to a list view. Both requests run on the io scheduler and
 * deliver on the Android main thread, so view, toast and dialog calls happen on the UI thread.
 * init moves the view from loading to either the empty or the list state. shareMovies shows a
 * loading dialog; on a result it closes the owning activity, and on an error it keeps the activity
 * open.
 */
package com.nordenix.intergration.module.share.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.bean.movie.MovieListBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.share.model.ShareMovieAdditionModelImpl;
import com.nordenix.ToastUtil;
import com.nordenix.ui.LoadingDialog;

import java.util.List;

public class ShareMovieAdditionPresenter extends BasePresenter {
    private ShareMovieAdditionModel shareMovieAdditionModel;
    private ShareMovieAdditionView shareMovieAdditionView;

    public ShareMovieAdditionPresenter(BaseActivity context, ShareMovieAdditionView shareMovieAdditionView) {
        super(context);
        this.shareMovieAdditionView = shareMovieAdditionView;
        // The model is created here, not passed in; only the view comes from the caller.
        this.shareMovieAdditionModel = new ShareMovieAdditionModelImpl();
    }

    @Override
    public void init() {
        shareMovieAdditionView.showLoading();
        shareMovieAdditionModel.reqMovieList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MovieListBean>() {
            @Override
            public void call(MovieListBean movieListBean) {
                // An empty result shows the empty state and never calls setMovieListData; a
                // non-empty one switches to the list state before the data is handed over.
                if (movieListBean.isEmpty()) {
                    shareMovieAdditionView.showEmpty();
                } else {
                    shareMovieAdditionView.showList();
                    shareMovieAdditionView.setMovieListData(movieListBean);
                }
            }
        }, new Action1<Throwable>() {
            // On failure the view leaves the loading state for the empty state.
            @Override
            public void call(Throwable throwable) {
                shareMovieAdditionView.showEmpty();
            }
        });
    }

    public void shareMovies(List<MovieBean> movieBeanList) {
        // The dialog is static and is dismissed in both the result and the error callback, so
        // neither path leaves it on screen.
        LoadingDialog.showLoading(getContext());
        shareMovieAdditionModel.shareMovies(movieBeanList).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The toast tells whether every movie was shared, and the dialog is hidden
                        // before finishing the activity that owns this presenter.
                        ToastUtil.show(aBoolean ? "共享成功" : "共享失败");
                        LoadingDialog.dismiss();
                        // finish runs on any result, true or false; an error skips it and only
                        // adds the error message to the failure toast.
                        getContext().finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show("共享失败，" + throwable.getMessage());
                    }
                });
    }

    /**
     * The contract this presenter needs from its data source; both calls return observables that
     * the presenter subscribes to on the io scheduler.
     */
    public interface ShareMovieAdditionModel {
        Observable<MovieListBean> reqMovieList();

        Observable<Boolean> shareMovies(List<MovieBean> movieBeanList);
    }

    public interface ShareMovieAdditionView extends CommonListContentView {
        void setMovieListData(MovieListBean movieListBean);
    }

}
