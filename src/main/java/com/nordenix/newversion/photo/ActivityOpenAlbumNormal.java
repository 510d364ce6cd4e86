/*
 * Shows the photos of one album and manages a multi-select mode over them. The album kind and
 * album data come from intent extras and are read before the views are built, because the toolbar
 * title depends on both. The toolbar, the stacked list/empty/loading container, the photo list and
 * the top tab are set up next, and only then is PhotoOpenAlbumNormalPresenter created and
 * initialised; it drives this screen through the view callbacks at the bottom. Selection mode is
 * turned on from the toolbar menu. It is turned off by the top tab's cancel button, the back key
 * or the photo_close_select message, and the list's selection callbacks keep the top tab, footer
 * and popup menu in step.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.photo.presenter.PhotoOpenAlbumNormalPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoFunctionTopTab;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.newversion.widget.PhotoMenuPartCustom;
import com.nordenix.ui.CustomFrameLayout;

import java.io.Serializable;
import java.util.Calendar;

public class ActivityOpenAlbumNormal extends BaseActivity implements PhotoOpenAlbumNormalPresenter.PhotoNormalAlbumView {
    private PhotoMenuPartCustom alert;
    private PhotoFunctionTopTab topTab;
    /**
     * Album kinds passed serialized in the intent; here only TYPE_TIME changes behaviour, and the
     * value is also handed to the presenter.
     */
    public enum AlbumType implements Serializable {
        TYPE_TIME,
        TYPE_LOCALE,
        TYPE_VIDEO,
        TYPE_SCREEN,
        TYPE_SELFIE,
        TYPE_ALL_PHOTO,
        TYPE_UNKNOW
    }
    /**
     * Overwritten in onCreate by the "AlbumType" extra, so this default only holds if that extra
     * is absent.
     */
    private AlbumType albumType = AlbumType.TYPE_UNKNOW;
    private CustomFrameLayout albumPhotoCustom;
    private PhotoListViewNormal normalListView;
    private PhotoOpenAlbumNormalPresenter albumNormalPresenter;
    private AlbumBean albumBean;
    /**
     * True from showLoading until showEmpty or showList runs; while true the multi-select menu
     * does nothing.
     */
    private boolean isLoading;
    /**
     * Item view of the last tapped photo, returned to the photo display through
     * fromBinder.getSelectView.
     */
    private View selectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_album_normal);
        albumType = (AlbumType)getIntent().getSerializableExtra("AlbumType");
        albumBean = (AlbumBean)getIntent().getSerializableExtra("AlbumBean");
        initAlbumPhoto();
        // Created after the views; the listeners that use alert only fire on later user actions or
        // messages.
        alert = new PhotoMenuPartCustom(this,0,albumBean);
        albumNormalPresenter = new PhotoOpenAlbumNormalPresenter(this,this,albumBean,albumType);
        bindPresenter(albumNormalPresenter);
        // Runs last so that the list view and container fields are already assigned when the
        // presenter calls back.
        albumNormalPresenter.init();
    }



    private void initAlbumPhoto(){
        initAlbumPhotoToolbar();
        initAlbumPhotoCustom();
        initAlbumPhotoList();
        initTopFunctionTab();
    }

    private void initAlbumPhotoToolbar(){
        // A name equal to the current calendar year gets all_currentYear, exactly "1970" gets
        // all_other, and any other name gets the name followed by all_year. Non-time albums use
        // the raw name.
        if (albumType == AlbumType.TYPE_TIME) {
            if (String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).equals(albumBean.getName())) {
                initToolBar(getResources().getString(R.string.all_currentYear));
            } else {
                if (albumBean.getName().equals("1970")) {
                    initToolBar(getResources().getString(R.string.all_other));
                } else {
                    initToolBar(albumBean.getName() + getResources().getString(R.string.all_year));
                }
            }

        } else {
            initToolBar(albumBean.getName());
        }
        isLoading = false;
        addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect) ,new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                setSelectListener();
                return true;
            }
        });

    }

    private void setSelectListener(){
        // Taps on the multi-select menu are ignored while the loading foreground is showing.
        if(!isLoading){
            normalListView.setSelecting(true);
        }

    }

    private void initAlbumPhotoCustom(){
        albumPhotoCustom = (CustomFrameLayout)findViewById(R.id.v3_album_photo_custom);
        // Registers the three stacked children so that showForeground can bring one of them to the
        // front by id.
        int[] list = new int[3];
        list[0] = R.id.v3_album_photo_list;
        list[1] = R.id.v3_album_photo_empty;
        list[2] = R.id.v3_album_photo_loading;
        albumPhotoCustom.setList(list);

        // When the photo_close_select message arrives, selection mode is cleared and the operation
        // popup is closed.
        addMessageListener(PhotoEvent.photo_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String name, Msg msg) {

                if(normalListView != null) {
                    normalListView.setSelecting(false);//跳转图片详情页返回时，取消选择模式
                }

                alert.closeAlert();
            }
        });
    }

    private void initAlbumPhotoList(){
        normalListView = (PhotoListViewNormal)findViewById(R.id.v3_album_photo_list);
        //跳转到原生图片浏览页顶部按钮的通信
        PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder toBinder) {
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return normalListView;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        normalListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View itemView, boolean isCurrentPager, PhotoBean photoBean) {
                // The last argument is true only when the photo's thumbnail exists and the item is
                // on the current pager.
                UIShowPhoto.showPhotoDisplay(ActivityOpenAlbumNormal.this, itemView, fromBinder, photoBean,
                        albumNormalPresenter.getAllPhotoList(), albumBean, com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu.FromType.FROM_LIBRARY, (photoBean.isThumbExist()&&isCurrentPager));
                selectView = itemView;
            }
        });
        normalListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean selecting) {
                if (selecting){
                    showFunctionTab();
                }else{
                    hideFunctionTab();
                }
            }
            @Override
            public void onSelectNumChange(int number) {
                topTab.setInfoNumber(number);
                // A count of zero closes the popup; otherwise its items are rebuilt from the
                // current selection and it is shown over the decor view.
                if (number == 0){
                    alert.closeAlert();
                }else{
                    alert.setOperationItems(PhotoMenuPartCustom.PhotoSystemType.gallery,normalListView.getSelectList());
                    alert.showAlert(ActivityOpenAlbumNormal.this.getWindow().getDecorView(),normalListView);
                }
                // Compares the selected count with the section bean's photo count: 12 of 12
                // selected shows the unselect-all text, 11 of 12 shows select-all.
                if(normalListView != null&&normalListView.getSelectList().size() == normalListView.getSectionListBean().getPhotoBeanList().size()){
                    topTab.setSelectText(getResources().getString(R.string.file_multiSelect_unselectAll));
                }else {
                    topTab.setSelectText(getResources().getString(R.string.all_selectAll));
                }
            }
        });
        normalListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                if(isEmpty){
                    showEmpty();
                }else{
                    showList();
                }
            }
        });
    }

    private void initTopFunctionTab(){
        topTab = (PhotoFunctionTopTab) findViewById(R.id.v3_album_photo_top_tab);
        topTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                normalListView.setSelecting(false);
            }
        });
        topTab.setOnSelectClickListener(new PhotoFunctionTopTab.OnSelectClickListener() {
            @Override
            public void onSelectClick() {
                if(normalListView != null) {
                    // Uses the same full-selection test as the label: when every photo is selected
                    // it calls invertAll, otherwise selectAll.
                    if(normalListView.getSelectList().size() == normalListView.getSectionListBean().getPhotoBeanList().size()) {
                        normalListView.invertAll();
                    }else{
                        normalListView.selectAll();
                    }

                }
            }
        });

    }

    private void showFunctionTab(){
        topTab.showFunctionTab();//顶部返回按钮
        normalListView.showFootView();//底部按钮
    }

    private void hideFunctionTab(){
        topTab.hideFunctionTab();
        normalListView.hideFootView();
    }


    @Override
    public void setPhotoListViewData(AbsSectionListBean absSectionListBean) {

        normalListView.setSectionListBean(absSectionListBean);
    }

    /**
     * Sets the raw album name as the title, without the year wording used by
     * initAlbumPhotoToolbar.
     */
    @Override
    public void setAlbum(AlbumBean albumBean) {
        this.albumBean = albumBean;
        getToolbar().setTitle(albumBean.getName());
    }

    @Override
    public void shareAlbumFinish(){
        finish();
    }

    @Override
    public void showEmpty() {
        // All three foreground methods also update isLoading, which gates the multi-select menu.
        albumPhotoCustom.showForeground(R.id.v3_album_photo_empty);
        isLoading = false;
    }

    @Override
    public void showList() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_list);

        isLoading = false;
    }

    @Override
    public void showLoading() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_loading);
        isLoading = true;
    }

    /**
     * While selection mode is on, the back key leaves selection mode and the event is consumed.
     * Otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean isDone;
        // Only consumes the back key while the list reports selection mode; the null check covers
        // a key event before the list is bound.
        if(keyCode == KeyEvent.KEYCODE_BACK && normalListView != null&&normalListView.getSelectStatus()) {
            normalListView.setSelecting(false);
            isDone = true;
        }else {
            isDone = super.onKeyDown(keyCode, event);
        }
        return isDone;
    }
}
