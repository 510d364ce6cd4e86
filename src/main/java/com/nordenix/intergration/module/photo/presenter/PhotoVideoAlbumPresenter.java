package com.nordenix.intergration.module.photo.presenter;

import com.nordenix.BaseActivity;
import com.nordenix.BasePresenter;
import com.nordenix.intergration.event.PhotoEvent;
import com.nordenix.intergration.bean.photo.DateSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.common.CommonListContentView;
import com.nordenix.intergration.module.photo.model.PhotoVideoAlbumModelImpl;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;

import java.util.List;

/**
 * Presenter for the album of videos stored on the device, holding the loaded section list so
 * deletions can be applied to it.
 */
public class PhotoVideoAlbumPresenter extends BasePresenter {
    public interface PhotoVideoAlbumView extends CommonListContentView, CommonPhotoListView {

    }

    public interface PhotoVideoAlbumModel {
        c.b_2<DateSectionListBean> reqData();
    }

    private PhotoVideoAlbumModel photoVideoAlbumModel;
    private PhotoVideoAlbumView photoVideoAlbumView;
    private DateSectionListBean dateSectionListBean;

    public PhotoVideoAlbumPresenter(BaseActivity baseActivity, PhotoVideoAlbumView photoVideoAlbumView) {
        super(baseActivity);

        this.photoVideoAlbumView = photoVideoAlbumView;
        this.photoVideoAlbumModel = new PhotoVideoAlbumModelImpl();
        // Photos deleted in storage are removed from the cached list in place. The event is
        // ignored until the first load finishes.
        addMessageListener(PhotoEvent.photo_DeletePhotoInStorage.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                List<PhotoBean> photoBeanList = (List<PhotoBean>) msg.getObject("photoBeanList");
                if (null != dateSectionListBean) {
                    dateSectionListBean.delete(photoBeanList);
                }
            }
        });
    }

    @Override
    public void init() {
        photoVideoAlbumView.showLoading();
        photoVideoAlbumModel.reqData()
                .b(c.h.a_2.c())
                .a(c.a.b.a_2.a())
                .a(new c.c.b_2<DateSectionListBean>() {
                    @Override
                    public void a(DateSectionListBean dateSectionListBean) {
                        // The list must be cached before the view gets it, so later delete events
                        // change the same instance that is displayed.
                        PhotoVideoAlbumPresenter.this.dateSectionListBean = dateSectionListBean;
                        photoVideoAlbumView.setPhotoListViewData(dateSectionListBean);
                    }
                }, new c.c.b_2<Throwable>() {
                    @Override
                    public void a(Throwable throwable) {

                    }
                });
    }

    public List<PhotoBean> getAllPhotoList() {
        // This assumes init() has finished loading. Called earlier, dateSectionListBean is still
        // null.
        List<PhotoBean> list = dateSectionListBean.getPhotoBeanList();
        return list;
    }
}
