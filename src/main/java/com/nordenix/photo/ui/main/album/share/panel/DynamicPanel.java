/*
 * Lists an album's share activity page by page. loadData requests the page named by the list
 * model's page key, merges the result, then shows either the list or the no-data view and enables
 * pull-to-load only while more pages remain. The pull-load, refresh and activity resume listeners
 * in this package drive it: refresh resets the list model before loading, and onMessage sets
 * needsRefresh when photos are added to this album so the resume listener reloads later. A click
 * opens the album itself.
 */
package com.nordenix.photo.ui.main.album.share.panel;

import android.view.View;

import com.nordenix.PanelView;
import com.nordenix.ListModel;
import com.nordenix.R;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.photo.bean.ShareDynamicBean;
import com.nordenix.photo.bean.ShareDynamicListBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.main.album.share.adapter.DynamicAdapter;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.PtrRefreshView;

import java.util.ArrayList;

public class DynamicPanel extends PanelView implements View.OnClickListener, MsgMgr.IObserver{

    PtrRefreshView refreshView;
    DynamicAdapter adapter;
    /**
     * Holds the loaded pages; its page key names the next page to request, and reset starts again
     * from the first page.
     */
    ListModel<ShareDynamicBean> dataList;
    CustomFrameLayout frameLayout;
    /**
     * Set by onMessage and cleared by DynamicPanelActivityListener.onResume, which reloads the
     * list when it finds it set.
     */
    boolean needsRefresh;
    private AlbumBean albumBean;

    public void loadData(boolean isRefresh) {
        // The key is captured before the request so the response is stored under the page it was
        // asked for.
        final String pageKey = dataList.getPageKey();
        CoreRegistry.getCurrent().getPhotoRepository().getShareDynamicList(this.albumBean.getId(),pageKey,new IRequestSdkCallBack() {
            @Override
            public void callBack(ResponseSdk sdk) {
                if (sdk.isOk()){
                    ShareDynamicListBean shareDynamicListBean = (ShareDynamicListBean) sdk.getBaseBean();
                    dataList.addPage(pageKey,shareDynamicListBean.getPageInfo());
                    ArrayList<ShareDynamicBean> data = dataList.getList();
                    // If the merged list is still empty, the no-data child is shown instead of the
                    // list.
                    if (data.size() > 0){
                        frameLayout.showForeground(R.id.ptr_refresh_view);
                        refreshView.showList();
                        adapter.setData(data);
                        refreshView.getListView().setPullLoadEnable(dataList.hasMore());
                    }else {
                        frameLayout.showForeground(R.id.no_data);
                    }
                }else {
                    // On a failed request the list view stays visible but shows a no-data message.
                    frameLayout.showForeground(R.id.ptr_refresh_view);
                    refreshView.showNoDataView("没有请求到数据",null);
                }
                // The load-more and refresh indicators stop only on a non-cache response; a cached
                // result leaves them running.
                if (!sdk.resultIsCache){
                    refreshView.getListView().stopLoadMore();
                    refreshView.refreshComplete();
                }
            }
        });
    }

    @Override
    public void onMessage(String messageName, Msg msg) {
        //相册中添加了照片时标记需要刷新
        if (messageName.equals(PhotoEventType.photo_addPhotoToAlbum.toString())){
            // Only add-photo events for this panel's album set the flag; events for other albums
            // are ignored.
            if (msg.getInt("album_id") == this.albumBean.getId()){
                needsRefresh = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        UIShowPhoto.showAlbum(getContext(),this.albumBean);
    }

    protected DynamicPanel() {
        super(null);
    }

}
