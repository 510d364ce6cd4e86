/*
 * Drives the share dynamic list: it fetches the first page through ShareDynamicModelImpl and
 * deletes single entries. Model work runs on Schedulers.io() and results come back on the main
 * thread. init() only asks the view to start refreshing; the fetch itself happens in reqData().
 * The last fetched ShareDynamicListBean is kept so that a successful delete can remove the entry
 * from it.
 */
package com.nordenix.intergration.module.share.presenter;

import android.app.ProgressDialog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.bean.share.ShareDynamicListBean;
import com.nordenix.intergration.module.share.model.ShareDynamicModelImpl;
import com.nordenix.ToastUtil;
import rx.Observable;
import rx.schedulers.Schedulers;

public class ShareDynamicPresenter extends BasePresenter {

    private ShareDynamicView shareDynamicView;
    private ShareDynamicModel shareDynamicModel;
    /**
     * Null until reqData() succeeds; replaced by each later successful fetch.
     */
    private ShareDynamicListBean shareDynamicListBean;

    public ShareDynamicPresenter(BaseActivity baseActivity, ShareDynamicView shareDynamicView) {
        super(baseActivity);
        this.shareDynamicView = shareDynamicView;
        shareDynamicModel = new ShareDynamicModelImpl();
    }

    @Override
    public void init() {
        shareDynamicView.startRefresh();
    }

    public void reqData() {
        // Both outcomes stop the refresh indicator. On error, the throwable's message is shown as
        // a toast and the throwable is logged.
        shareDynamicModel.reqFirst().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ShareDynamicListBean>() {
            @Override
            public void call(ShareDynamicListBean shareDynamicListBean) {
                shareDynamicView.stopRefresh();
                ShareDynamicPresenter.this.shareDynamicListBean = shareDynamicListBean;
                shareDynamicView.setData(shareDynamicListBean);
                // Logs the whole page through getDataList().toString().
                Logger2.info("reqShareDynamic success In Presenter:" + shareDynamicListBean.getDataList().toString());
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                ToastUtil.show(throwable.getMessage());
                shareDynamicView.stopRefresh();
                Logger2.error("reqShareDynamic error In Presenter:", throwable);
            }
        });
    }

    public void deleteDynamic(final ShareDynamicBean shareDynamicBean) {
        // A progress dialog that a touch outside will not dismiss; both result paths dismiss it.
        final ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("删除中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        shareDynamicModel.deleteDynamic(shareDynamicBean).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                ToastUtil.show("删除成功");
                progressDialog.dismiss();
                // Removes the entry from the held bean, the same one the view received in setData,
                // instead of fetching again. This is skipped if no page has loaded yet.
                if (null != shareDynamicListBean) {
                    shareDynamicListBean.removeShareDynamic(shareDynamicBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                progressDialog.dismiss();
                ToastUtil.show("删除失败：" + throwable.getMessage());
            }
        });


    }


    public interface ShareDynamicView {
        void showList();

        void showEmpty();

        void setData(ShareDynamicListBean shareDynamicListBean);

        void startRefresh();

        void stopRefresh();
    }

    /**
     * reqAppend is part of the contract, but this presenter calls only reqFirst and deleteDynamic.
     */
    public interface ShareDynamicModel {
        Observable<ShareDynamicListBean> reqFirst();

        Observable<ShareDynamicListBean> reqAppend(long lastId, String key, int count);

        Observable<Boolean> deleteDynamic(ShareDynamicBean shareDynamicBean);
    }

}
