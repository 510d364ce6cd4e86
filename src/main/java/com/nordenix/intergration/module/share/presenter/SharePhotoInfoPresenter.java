package com.nordenix.intergration.module.share.presenter;

import b.a.b.a_2;
import b.c.b_2;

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

/**
 * Loads the first page of a share entry and switches the view between loading, list and empty. It
 * also opens the album that holds the photos.
 */
public class SharePhotoInfoPresenter extends BasePresenter {

    /**
     * Result from either request. dateSectionListBean and albumBean are filled only by reqFirst;
     * photoBeanList is filled only by reqNextPage.
     */
    public static class SharePhotoInfoReqResult {
        public DateSectionListBean dateSectionListBean;
        public String start;
        public List<PhotoBean> photoBeanList;
        public AlbumBean albumBean;
    }

    public interface SharePhotoInfoModel {
        b.b_2<SharePhotoInfoReqResult> reqFirst(long id);

        b.b_2<SharePhotoInfoReqResult> reqNextPage(long id, String start, int count);
    }

    public interface SharePhotoInfoView extends CommonListContentView, CommonPhotoListView {

    }

    private SharePhotoInfoView sharePhotoInfoView;
    private SharePhotoInfoModel sharePhotoInfoModel;
    private ShareDynamicBean shareDynamicBean;
    private DateSectionListBean dateSectionListBean;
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
        // Null until a non-empty first page has arrived. Before that this call throws, and it also
        // throws when the share has no photos.
        return dateSectionListBean.getPhotoBeanList();
    }

    @Override
    public void init() {
        sharePhotoInfoView.showLoading();
        // The request runs off the main thread and its result is delivered back on the main
        // thread, where the view calls are made.
        sharePhotoInfoModel.reqFirst(shareDynamicBean.getId()).b(b.h.a_2.c()).a(a_2.a()).a(new b_2<SharePhotoInfoReqResult>() {
            @Override
            public void a(SharePhotoInfoReqResult sharePhotoInfoReqResult) {
                // The album is kept even when the page is empty, so goToAlbum still works.
                albumBean = sharePhotoInfoReqResult.albumBean;
                if (!sharePhotoInfoReqResult.dateSectionListBean.isEmpty()) {
                    dateSectionListBean = sharePhotoInfoReqResult.dateSectionListBean;
                    sharePhotoInfoView.setPhotoListViewData(dateSectionListBean);
                    sharePhotoInfoView.showList();
                } else {
                    sharePhotoInfoView.showEmpty();
                }
            }
        }, new b_2<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                // On error the loading view stays on screen; only a toast is shown.
                ToastUtil.show(throwable.getMessage());
            }
        });
    }

    public void goToAlbum(){
        // Before the first page arrives, or if it failed, this does nothing.
        if(albumBean!=null){
            if(albumBean.getAlbumType() == AlbumBean.AlbumType.NORMAL)
                UIShowPhoto.showNormalAlbumPhotoActivity(getContext(), albumBean, ActivityAlbumPhotoNormal.FromType.FROM_SHARE, false);
            else
                UIShowPhoto.showChildAlbumPhotoActivity(getContext(), albumBean, ActivityAlbumPhotoChild.FromType.FROM_SHARE, false);
        }
    }
}
