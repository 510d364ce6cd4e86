/*
 * Loads a share item's photos through SharePhotoInfoModel and switches a SharePhotoInfoView
 * between its loading, list and empty states. init shows loading, runs reqFirst on the IO
 * scheduler and handles the result on the main thread. It keeps the album and, when photos exist,
 * the dated photo sections. Those kept values later feed the viewer through getAllPhotoList and
 * the album button through goToAlbum. SharePhotoInfoReqResult carries either a sectioned first
 * page or a plain photo list, plus a start value.
 */
package com.nordenix.intergration.module.share.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.presenter.CommonPhotoListView;
import com.nordenix.intergration.module.share.model.SharePhotoInfoModelImpl;
import com.nordenix.newversion.photo.ActivityAlbumPhotoChild;
import com.nordenix.newversion.photo.ActivityAlbumPhotoNormal;
import com.nordenix.newversion.photo.UIShowPhoto;

import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class SharePhotoInfoPresenter extends BasePresenter {

    /**
     * Both model requests use this one result shape; which fields are filled depends on the
     * request.
     */
    public static class SharePhotoInfoReqResult {
        public DateSectionListBean dateSectionListBean;
        public String start;
        public List<PhotoBean> photoBeanList;
        public AlbumBean albumBean;
    }

    public interface SharePhotoInfoModel {
        Observable<SharePhotoInfoReqResult> reqFirst(long id);

        Observable<SharePhotoInfoReqResult> reqNextPage(long id, String start, int count);
    }

    public interface SharePhotoInfoView extends CommonListContentView, CommonPhotoListView {

    }

    private SharePhotoInfoView sharePhotoInfoView;
    private SharePhotoInfoModel sharePhotoInfoModel;
    private ShareDynamicBean shareDynamicBean;
    /**
     * Assigned only when the first page has photos, and null otherwise.
     */
    private DateSectionListBean dateSectionListBean;
    /**
     * Set by each successful first result, whether or not it has photos; null before that or after
     * an error.
     */
    private AlbumBean albumBean;

    public SharePhotoInfoPresenter(BaseActivity context, SharePhotoInfoView sharePhotoInfoView, ShareDynamicBean shareDynamicBean) {
        super(context);
        this.sharePhotoInfoView = sharePhotoInfoView;
        this.sharePhotoInfoModel = new SharePhotoInfoModelImpl();
        this.shareDynamicBean = shareDynamicBean;
    }

    /**
     *
     * @return 全部照片
     */
    public List<PhotoBean> getAllPhotoList(){
        return dateSectionListBean.getPhotoBeanList();
    }

    @Override
    public void init() {
        sharePhotoInfoView.showLoading();
        sharePhotoInfoModel.reqFirst(shareDynamicBean.getId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<SharePhotoInfoReqResult>() {
            @Override
            public void call(SharePhotoInfoReqResult sharePhotoInfoReqResult) {
                // The album is kept even for an empty share, so the album button still works.
                albumBean = sharePhotoInfoReqResult.albumBean;
                if (!sharePhotoInfoReqResult.dateSectionListBean.isEmpty()) {
                    dateSectionListBean = sharePhotoInfoReqResult.dateSectionListBean;
                    sharePhotoInfoView.setPhotoListViewData(dateSectionListBean);
                    sharePhotoInfoView.showList();
                } else {
                    sharePhotoInfoView.showEmpty();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // A failure only shows a toast; the view stays in its loading state.
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    public void goToAlbum(){
        // Does nothing until a first result has arrived. NORMAL albums open the normal album
        // screen, and any other type opens the child album screen.
        if(albumBean!=null){
            if(albumBean.getAlbumType() == AlbumBean.AlbumType.NORMAL)
                UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), albumBean, ActivityAlbumPhotoNormal.FromType.FROM_SHARE, false);
            else
                UIShowPhoto.showChildAlbumPhotoActivity(getContext(), albumBean, ActivityAlbumPhotoChild.FromType.FROM_SHARE, false);
        }
    }
}
