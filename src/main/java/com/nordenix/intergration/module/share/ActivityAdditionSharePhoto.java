/*
 * Builds a photo picker for adding the user's photos to the share space, with a list that starts
 * in selection mode and a bottom text button. The presenter drives the screen through the
 * SharePhotoAdditionView callbacks: showLoading, showEmpty and showList switch which child of the
 * state layout is visible, and setPhotoListViewData hands the sections to the list. Every change
 * in the selection count enables or disables the bottom button. Tapping it opens the add-to-album
 * page with target ADD_TO_SHARE and the current selection. The views are set up before the
 * presenter is created and initialised, so its callbacks find their fields assigned.
 */
package com.nordenix.intergration.module.share;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.module.photo.ActivityAddPhotoToAlbum;
import com.nordenix.intergration.module.photo.UIShowPhoto;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoListViewNormal;
import com.nordenix.intergration.module.share.presenter.SharePhotoAdditionPresenter;
import com.nordenix.ui.CustomFrameLayout;

/**
 * 选择要共享的照片
 */
public class ActivityAdditionSharePhoto extends BaseActivity implements SharePhotoAdditionPresenter.SharePhotoAdditionView {
    private PhotoListViewNormal photoListViewNormal;
    private CustomFrameLayout additionCustom;
    private TextView shareClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_addition_share_photo);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        setWillBeFinished(getClass());
        initShareAddition();
    }

    /**
     * 初始化页面
     */
    private void initShareAddition() {
        initToolBar("共享我的照片", R.mipmap.ic_close_white_48dp);
        initShareAdditionCustom();
        initShareAdditionListView();
        initBottomClickText();
        SharePhotoAdditionPresenter presenter = new SharePhotoAdditionPresenter(this, this);
        bindPresenter(presenter);
        presenter.init();
    }

    /**
     * 初始化状态控制管理控件
     */
    private void initShareAdditionCustom() {
        additionCustom = (CustomFrameLayout) findViewById(R.id.v2_share_addition_custom);
        // Registers the three child ids that showEmpty, showLoading and showList later pass to
        // showChild; an id missing here could not be switched to.
        int[] list = new int[3];
        list[0] = R.id.v2_share_addition_empty;
        list[1] = R.id.v2_share_addition_loading;
        list[2] = R.id.v2_share_addition_list;
        additionCustom.setList(list);
    }

    /**
     * 初始化照片列表
     */
    private void initShareAdditionListView() {
        photoListViewNormal = (PhotoListViewNormal) findViewById(R.id.v2_share_addition_list);
        // Selection mode is on from the start, so taps select photos instead of needing a mode
        // switch first.
        photoListViewNormal.setSelecting(true);
        photoListViewNormal.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean selecting) {

            }

            @Override
            public void onSelectNumChange(int selectNum) {
                // The button is usable only while at least one photo is selected; deselecting the
                // last one (count 0) disables it again.
                refreshBottomText(selectNum > 0);
            }
        });
    }

    private void initBottomClickText() {
        shareClick = (TextView) findViewById(R.id.v2_share_addition_photo_bottom);

        shareClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 跳转到添加页面
                UIShowPhoto.showAddToAlbumActivity(ActivityAdditionSharePhoto.this, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, photoListViewNormal.getSelectList());
            }
        });
        // Nothing is selected yet, so the button starts greyed out and unclickable.
        refreshBottomText(false);
    }

    /**
     * Keeps the colour and the clickability in step, so the button never looks enabled while
     * ignoring taps, or the reverse.
     */
    private void refreshBottomText(boolean status) {
        // 可点击时使用蓝色字体，否则灰色
        shareClick.setTextColor(status ? 0xFF007EE5 : 0xFFBFBFBF);
        // 设置点击是否可用
        shareClick.setClickable(status);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean dataList) {
        // 设置数据给照片列表
        photoListViewNormal.setSectionListBean(dataList);
    }


    @Override
    public void showEmpty() {
        additionCustom.showForeground(R.id.v2_share_addition_empty);
    }

    @Override
    public void showList() {
        additionCustom.showForeground(R.id.v2_share_addition_list);
    }

    @Override
    public void showLoading() {
        additionCustom.showForeground(R.id.v2_share_addition_loading);
    }
}
