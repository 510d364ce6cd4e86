/*
 * Searches shared content by key and shows the matching movies and files. init does no work. Each
 * search call puts the view in the loading state, queries the model on the io scheduler, and on
 * the main thread shows either the empty state or the results. A failed search shows a toast with
 * the error message and then the empty state.
 */
package com.nordenix.intergration.module.share.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.movie.MovieBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.share.model.ShareSearchModelImpl;
import com.nordenix.ToastUtil;

import java.util.List;

public class ShareSearchPresenter extends BasePresenter {

    private ShareSearchModel shareSearchModel;
    private ShareSearchView shareSearchView;

    public interface ShareSearchModel {
        Observable<ShareSearchBean> searchData(String key);
    }

    public interface ShareSearchView extends CommonListContentView {
        void setSearchResult(String key, List<MovieBean> movieBeanList, List<FileBean> fileBeanList);
    }

    public ShareSearchPresenter(BaseActivity context, ShareSearchView shareSearchView) {
        super(context);
        this.shareSearchView = shareSearchView;
        this.shareSearchModel = new ShareSearchModelImpl();
    }

    @Override
    public void init() {
    }

    /**
     * key is final so the result callback can pass it back to the view with the lists; each call
     * starts a new subscription, and no earlier one is cancelled.
     */
    public void search(final String key) {
        shareSearchView.showLoading();
        shareSearchModel.searchData(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShareSearchBean>() {
            @Override
            public void call(ShareSearchBean shareSearchBean) {
                // The result counts as empty only when both lists are empty, so one movie and zero
                // files still shows the list; both lists are read without null checks, so the
                // model has to return non-null lists.
                if (shareSearchBean.movieBeanList.isEmpty() && shareSearchBean.fileBeanList.isEmpty()) {
                    shareSearchView.showEmpty();
                } else {
                    // Results are set before showList, so the list already has data when it
                    // becomes visible.
                    shareSearchView.setSearchResult(key, shareSearchBean.movieBeanList, shareSearchBean.fileBeanList);
                    shareSearchView.showList();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show("搜索失败:" + throwable.getMessage());
                shareSearchView.showEmpty();
            }
        });
    }

    /**
     * Plain holder that the model fills; the presenter reads only the two lists, never key.
     */
    public static class ShareSearchBean {
        public String key;
        public List<MovieBean> movieBeanList;
        public List<FileBean> fileBeanList;
    }

}
