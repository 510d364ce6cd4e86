/*
 * Loads photos grouped into date sections for the user to add to a share, and moves the view from
 * loading to either the empty or the list state. The model request runs on the io scheduler and
 * its result arrives on the main thread. The view combines the common list states with the
 * photo-list data setter.
 */
package com.nordenix.intergration.module.share.presenter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.presenter.CommonPhotoListView;
import com.nordenix.intergration.module.share.model.SharePhotoAdditionModelImpl;
import com.nordenix.ToastUtil;

public class SharePhotoAdditionPresenter extends BasePresenter {
    private SharePhotoAdditionModel sharePhotoAdditionModel;
    private SharePhotoAdditionView sharePhotoAdditionView;

    public SharePhotoAdditionPresenter(BaseActivity context, SharePhotoAdditionView sharePhotoAdditionView) {
        super(context);
        this.sharePhotoAdditionView = sharePhotoAdditionView;
        this.sharePhotoAdditionModel = new SharePhotoAdditionModelImpl();
    }

    @Override
    public void init() {
        sharePhotoAdditionView.showLoading();
        sharePhotoAdditionModel.reqData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<DateSectionListBean>() {
            @Override
            public void call(DateSectionListBean dateSectionListBean) {
                // An empty result shows the empty state and skips setPhotoListViewData.
                if (dateSectionListBean.isEmpty()) {
                    sharePhotoAdditionView.showEmpty();
                } else {
                    sharePhotoAdditionView.showList();
                    sharePhotoAdditionView.setPhotoListViewData(dateSectionListBean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // On an error only a toast with the message is shown; nothing here moves the view
                // out of the loading state.
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    public interface SharePhotoAdditionModel {
        Observable<DateSectionListBean> reqData();
    }

    /**
     * Adds no methods of its own and only joins the list-state and photo-list contracts.
     */
    public interface SharePhotoAdditionView extends CommonListContentView, CommonPhotoListView {

    }

}
