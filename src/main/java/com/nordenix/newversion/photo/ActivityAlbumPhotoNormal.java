/*
 * Shows the photos of one album and drives the screen from a presenter. onCreate reads the album,
 * the entry type and an added flag from the intent, wires every panel, then creates the presenter,
 * which calls back through the PhotoNormalAlbumView methods to fill the list, replace the album or
 * switch between list, empty and loading views. Grow-up albums use the child list and an
 * information panel, other albums use the normal list, and getListView picks between them on each
 * call. The isLoading flag and the list's selecting state gate most taps, and selection mode dims
 * the panels and shows a top tab and an operation menu.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.drawer.ShareWeChatUtil;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.presenter.PhotoAlbumNormalPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoAlbumInformationCustom;
import com.nordenix.newversion.photo.widget.PhotoAlbumToolsCustom;
import com.nordenix.newversion.photo.widget.PhotoAlbumWechatFriendCustom;
import com.nordenix.newversion.photo.widget.PhotoAlbumWechatShareTopCustomView;
import com.nordenix.newversion.photo.widget.PhotoFunctionTopTab;
import com.nordenix.newversion.photo.widget.PhotoListViewChild;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.newversion.photo.widget.StickyNavLayout;
import com.nordenix.newversion.share.UIShowShare;
import com.nordenix.newversion.widget.PhotoMenuPartCustom;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivityAlbumPhotoNormal extends BaseActivity implements PhotoAlbumNormalPresenter.PhotoNormalAlbumView {
    private CustomFrameLayout albumPhotoCustom;//最外层容器
    /**
     * Only one of these two lists is visible at a time; getListView chooses between them by album
     * type.
     */
    private PhotoListViewNormal normalListView;
    private PhotoListViewChild childListView;
    private PhotoFunctionTopTab topTab;//功能选择顶部 tab
    private PhotoAlbumWechatFriendCustom wechatFriendCustom;
    private PhotoAlbumToolsCustom toolsCustom;
    private PhotoAlbumInformationCustom informationCustom;
    /**
     * Created in onCreate after initAlbumPhoto, so the panels and lists already exist when it is
     * built.
     */
    private PhotoMenuPartCustom alert;// 编辑选择栏
    private PhotoAlbumNormalPresenter albumNormalPresenter;
    /**
     * Replaced by setAlbum; getListView and most tap handlers dereference it.
     */
    private AlbumBean albumBean;// 当前相册信息
    private FromType presentType;// 从哪里进来的
    /**
     * The photo view tapped last, handed back to the photo viewer through the binder's
     * getSelectView.
     */
    private View selectView;//选择的view
    private StickyNavLayout stickyNavLayout;
    private PhotoAlbumWechatShareTopCustomView instruction;
    /**
     * Set by showLoading and cleared by showEmpty, showList and the toolbar setup; tap handlers
     * return early while it is true.
     */
    private boolean isLoading;//是否正在数据加载

    /**
     * Read from the intent extra "FromType"; FROM_SHARE together with FromAdd shows the share
     * success dialog, and it also picks the share menu when a photo is opened.
     */
    public static enum FromType implements Serializable {
        // 添加-分享，普通
        FROM_NORMAL, FROM_SHARE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_album_photo_normal);
        // FromAdd defaults to false, so the share success dialog appears only when the caller set
        // it and the type is FROM_SHARE.
        boolean isFrom = getIntent().getBooleanExtra("FromAdd", false);
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        presentType = (FromType) getIntent().getSerializableExtra("FromType");
        if (isFrom && presentType == FromType.FROM_SHARE) {
            UIShowShare.showShareSuccessDialog(this, false);
        }
        ((TextView) findViewById(R.id.tv_share_wechat_album)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while loading or while the list is in selection mode, the same guard
                // most tap handlers below use.
                if (!isLoading && !getListView().getSelectStatus()) {
                    new ShareWeChatUtil(getBaseContext()).shareWechatMini(albumBean);
                }
            }
        });
        // Views are bound before the presenter is created, since its callbacks write into the
        // lists and panels.
        initAlbumPhoto();
        alert = new PhotoMenuPartCustom(this, 0, albumBean);
        albumNormalPresenter = new PhotoAlbumNormalPresenter(this, this, albumBean);
        bindPresenter(albumNormalPresenter);
        albumNormalPresenter.init();
        // Relies on informationCustom and both lists, which initAlbumPhoto has already looked up.
        judgeDisplayList();
        // Closes this screen when a deletion broadcast carries this album's id, e.g. albumId 42
        // arriving while this album's aid is 42; other ids are ignored.
        addMessageListener(PhotoEvent.photo_DeleteAlbum.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                long deleteAlbumId = msg.getLong("albumId");
                if (albumBean.getAid() == deleteAlbumId) {
                    finish();
                }
            }
        });
    }

    /**
     * 初始化相册页面
     */
    private void initAlbumPhoto() {
        // Order matters: updateCustomData runs last because it writes into the WeChat friend and
        // information panels that initWechatCustom and initInformation look up just before it.
        initInstruct();
        initAlbumPhotoToolbar();
        initAlbumPhotoCustom();
        initAlbumPhotoList();
        initTopFunctionTab();
        initWechatCustom();
        initToolsCustom();
        initInformation();
        updateCustomData();
    }

    private void initInstruct() {
        stickyNavLayout = (StickyNavLayout) findViewById(R.id.snl_scorll_back);
        instruction = (PhotoAlbumWechatShareTopCustomView) findViewById(R.id.custom_instruction);
        // The instruction banner appears only in the main edition and only until the user closes
        // it; the per-user preference defaults to true, so a user who never closed it sees it.
        if (AppConfig.isMainEdition()) {
            boolean isFirst = PreferencesUtil.getBooleanValue(AppConfig.uid, "show_we_chat_album_share_instruction", true);
            if (isFirst) {
                instruction.setVisibility(View.VISIBLE);
            } else {
                instruction.setVisibility(View.GONE);
            }
        } else {
            instruction.setVisibility(View.GONE);
        }
        findViewById(R.id.iv_close_instruction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading || getListView().getSelectStatus()) {
                    return;
                }
                // Storing false under the current uid keeps the banner hidden on later visits.
                PreferencesUtil.setBooleanValue(AppConfig.uid, "show_we_chat_album_share_instruction", false);
                instruction.setVisibility(View.GONE);
                // With the banner gone, the sticky layout is stretched to MATCH_PARENT in both
                // directions so it takes over the freed space.
                ViewGroup.LayoutParams layoutParams = stickyNavLayout.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                stickyNavLayout.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * 初始化正常相册的 toolbar
     */
    private void initAlbumPhotoToolbar() {
        // A null album falls back to the personal album title string.
        if (albumBean == null) {
            initToolBar(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum));
        } else {
            initToolBar(albumBean.getName());
        }
        isLoading = false;
    }

    /**
     * Enters selection mode from the tools panel, but not while loading or when already selecting.
     */
    private void setSelectListener() {
        if (!isLoading && !getListView().getSelectStatus()) {
            getListView().setSelecting(true);
        }
    }

    /**
     * 初始化微信好友，同步的 custom
     */
    private void initWechatCustom() {
        wechatFriendCustom = (PhotoAlbumWechatFriendCustom) findViewById(R.id.id_photo_album_wechat_share);
        wechatFriendCustom.setArrowListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading || getListView().getSelectStatus()) {
                    return;
                }
                // Opens the WeChat user screen for this album.
                UIShowPhoto.showAlbumWeChatUserActivity(ActivityAlbumPhotoNormal.this, albumBean);
            }
        });
    }

    /**
     * 初始化《添加相片/选择/分享/设置》 custom
     */
    private void initToolsCustom() {
        toolsCustom = (PhotoAlbumToolsCustom) findViewById(R.id.id_stickynavlayout_indicator);
        toolsCustom.setPhotoAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading || getListView().getSelectStatus()) {
                    return;
                }
                // Passes the photos already shown to the add screen; an empty list is sent when
                // the list has no section data yet.
                List<PhotoBean> data = new ArrayList<>();
                if (getListView().getSectionListBean() != null) {
                    data = getListView().getSectionListBean().getPhotoBeanList();
                }
                UIShowPhoto.showAdditionNormalActivity(ActivityAlbumPhotoNormal.this, albumBean, data);
            }
        });
        toolsCustom.setPhotoSelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectListener();
            }
        });
        toolsCustom.setPhotoShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading || getListView().getSelectStatus()) {
                    return;
                }
                UIShowPhoto.showShareAlbumDialog(albumBean);
            }
        });
        toolsCustom.setPhotoSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoading || getListView().getSelectStatus()) {
                    return;
                }
                UIShowPhoto.showAlbumPhotoSetting(ActivityAlbumPhotoNormal.this, albumBean);
            }
        });
        // The settings entry stays visible only to the album's owner (appuid equal to the current
        // uid) or a super admin; for anyone else it is hidden.
        if (!albumBean.getAppuid().equals(AppConfig.uid) && !AppConfig.currentCluster.isSuperAdmin()) {
            toolsCustom.isHideSetting(true);
        } else {
            toolsCustom.isHideSetting(false);
        }
    }

    /**
     * 整体容器
     */
    private void initAlbumPhotoCustom() {
        albumPhotoCustom = (CustomFrameLayout) findViewById(R.id.id_stickynavlayout_content);
        // The three ids are the list, empty and loading children; showList, showEmpty and
        // showLoading each bring one of them to the front.
        albumPhotoCustom.setList(new int[]{R.id.v3_album_photo_layout, R.id.v3_album_photo_empty, R.id.v3_album_photo_loading});
        // A close-select broadcast leaves selection mode on the current list and closes the
        // operation menu.
        addMessageListener(PhotoEvent.photo_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                if (getListView() != null) {
                    getListView().setSelecting(false);
                }
                alert.closeAlert();
            }
        });
    }

    /**
     * 初始化主 listView
     */
    private void initAlbumPhotoList() {
        normalListView = (PhotoListViewNormal) findViewById(R.id.v3_album_photo_list);
        childListView = (PhotoListViewChild) findViewById(R.id.v3_album_photo_child_list);
        // Lets the photo viewer reach back to the list for the current album type and to the view
        // that was tapped; init is left empty.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder toBinder) {
                // do nothing
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return getListView();
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };

        normalListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View v, boolean isSelecting, PhotoBean photoBean) {
                // The entry type picks the viewer's bottom menu, and any type other than
                // FROM_SHARE uses the normal album menu; the last argument is true only when the
                // photo's thumbnail exists and the list is selecting.
                switch (presentType) {
                    case FROM_SHARE:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, v, fromBinder, photoBean, albumNormalPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE, photoBean.isThumbExist() && isSelecting);
                        break;
                    case FROM_NORMAL:
                    default:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, v, fromBinder, photoBean, albumNormalPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, photoBean.isThumbExist() && isSelecting);
                        break;
                }
                // Stored after the viewer is launched; the binder reads it on demand, not at
                // launch time.
                selectView = v;
            }
        });
        // Same handling as the normal list, so whichever list the album type shows opens the
        // viewer the same way.
        childListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View v, boolean isSelecting, PhotoBean photoBean) {
                switch (presentType) {
                    case FROM_SHARE:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, v, fromBinder, photoBean, albumNormalPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE, photoBean.isThumbExist() && isSelecting);
                        break;
                    case FROM_NORMAL:
                    default:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, v, fromBinder, photoBean, albumNormalPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, photoBean.isThumbExist() && isSelecting);
                        break;
                }
                selectView = v;
            }
        });
        // Entering or leaving selection mode shows or hides the top tab and the dimming of the
        // panels.
        normalListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                if (isSelect) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectNumChange(int num) {
                topTab.setInfoNumber(num);
                // The label flips to unselect-all when every photo is selected, e.g. 12 selected
                // of 12 photos; 11 of 12 shows select-all. Both counts come from the list
                // getListView returns.
                if (getListView() != null && getListView().getSelectList().size() == getListView().getSectionListBean().getPhotoBeanList().size()) {
                    topTab.setSelectText(getResources().getString(R.string.file_multiSelect_unselectAll));
                } else {
                    topTab.setSelectText(getResources().getString(R.string.all_selectAll));
                }
                // A count of zero closes the operation menu; otherwise the menu is rebuilt from
                // the normal list's selection and shown on the window's decor view.
                if (num == 0) {
                    alert.closeAlert();
                } else {
                    alert.setOperationItems(PhotoMenuPartCustom.PhotoSystemType.album, normalListView.getSelectList());
                    alert.showAlert(getWindow().getDecorView(), normalListView);
                }
            }
        });
        // Mirrors the normal list's listener, except the menu is built from the child list's
        // selection.
        childListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                if (isSelect) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectNumChange(int num) {
                topTab.setInfoNumber(num);
                if (getListView() != null && getListView().getSelectList().size() == getListView().getSectionListBean().getPhotoBeanList().size()) {
                    topTab.setSelectText(getResources().getString(R.string.file_multiSelect_unselectAll));
                } else {
                    topTab.setSelectText(getResources().getString(R.string.all_selectAll));
                }
                if (num == 0) {
                    alert.closeAlert();
                } else {
                    alert.setOperationItems(PhotoMenuPartCustom.PhotoSystemType.album, childListView.getSelectList());
                    alert.showAlert(getWindow().getDecorView(), childListView);
                }
            }
        });
        // The list reports whether its data is empty, which switches the container's front view
        // and clears isLoading.
        normalListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmptyData) {
                if (isEmptyData) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
        childListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmptyData) {
                // Same switch as for the normal list.
                if (isEmptyData) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    /**
     * Chosen fresh on each call from the current album type, so it follows an album replaced by
     * setAlbum; GROW_UP uses the child list.
     */
    private AbstractPhotoListView getListView() {
        if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
            return childListView;
        }
        return normalListView;
    }

    /**
     * Shows the list matching the album type and shows the information panel only for grow-up
     * albums.
     */
    private void judgeDisplayList() {
        if (albumBean.getAlbumType() == AlbumBean.AlbumType.GROW_UP) {
            normalListView.setVisibility(View.GONE);
            childListView.setVisibility(View.VISIBLE);
            informationCustom.setVisibility(View.VISIBLE);
        } else {
            normalListView.setVisibility(View.VISIBLE);
            childListView.setVisibility(View.GONE);
            informationCustom.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 功能选择 顶部 tab
     */
    private void initTopFunctionTab() {
        topTab = (PhotoFunctionTopTab) findViewById(R.id.v3_album_photo_top_tab);
        topTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                // Cancel leaves selection mode; the select-status listener then hides the tab.
                getListView().setSelecting(false);
            }
        });
        topTab.setOnSelectClickListener(new PhotoFunctionTopTab.OnSelectClickListener() {
            @Override
            public void onSelectClick() {
                if (getListView() != null) {
                    // When all photos are selected the button calls invertAll, otherwise
                    // selectAll, matching the label set in onSelectNumChange.
                    if (getListView().getSelectList().size() == getListView().getSectionListBean().getPhotoBeanList().size()) {
                        getListView().invertAll();
                    } else {
                        getListView().selectAll();
                    }
                }
            }
        });
    }

    private void initInformation() {
        informationCustom = (PhotoAlbumInformationCustom) findViewById(R.id.custom_information);
    }

    private void updateCustomData() {
        // The WeChat friend panel is hidden when the user list is null or empty and filled from
        // the album otherwise.
        if (albumBean.getWechatUserListBean().getWechatUsers() == null || albumBean.getWechatUserListBean().getWechatUsers().size() <= 0) {
            wechatFriendCustom.setVisibility(View.GONE);
        } else {
            wechatFriendCustom.setVisibility(View.VISIBLE);
            wechatFriendCustom.setWechatFriendCustomData(albumBean);
        }
        informationCustom.setData(albumBean);
        informationCustom.setHeadListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head tap is ignored in selection mode and for anyone but the owner or a
                // super admin.
                if (getListView().getSelectStatus()) {
                    return;
                }
                if (!(albumBean.getAppuid().equals(AppConfig.uid) || AppConfig.currentCluster.isSuperAdmin())) {
                    return;
                }
                // The callback is registered on the chooser screen before the confirm dialog opens
                // it, so the chosen photo comes back to this handler.
                ActivityAlbumChooseHeadPortrait.setHeaderCallbackListener(new ActivityAlbumChooseHeadPortrait.HeaderCallbackListener() {
                    @Override
                    public void setHeadPortrait(final PhotoBean photoBean) {
                        // No chosen photo means nothing is sent and no loading dialog is shown.
                        if (photoBean == null) {
                            return;
                        }
                        // The avatar is written into the local bean only after the update call
                        // below succeeds; the call reads the other grow-up fields from it.
                        LoadingDialog.showLoadingInAppContext();
                        // 后台线程提交成长相册信息，主线程回调
                        Observable.create(new Observable.OnSubscribe<AlbumBean>() {

                            @Override
                            public void call(Subscriber<? super AlbumBean> subscriber) {
                                // Runs on the io scheduler; a YHSdkException is passed to onError
                                // instead of being thrown, and the result is delivered on the main
                                // thread.
                                try {
                                    subscriber.onNext(CoreRegistry.getCurrent().getPhotoRepository().updateGrowAlbumDetailed(albumBean.getAid(), albumBean.getGrowUp().getName(), albumBean.getGrowUp().getBirthday(),
                                            albumBean.getGrowUp().getGender(), photoBean.getFid()));
                                    subscriber.onCompleted();
                                } catch (YHSdkException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<AlbumBean>() {
                            @Override
                            public void call(AlbumBean albumBean) {
                                // The lambda parameter shadows the field: the avatar is set on the
                                // activity's own bean through the qualified name, while setData
                                // below receives the album returned by the update.
                                ActivityAlbumPhotoNormal.this.albumBean.getGrowUp().setAvatar(photoBean.getFid());
                                ToastUtil.show(getResources().getString(R.string.modified_successfully));
                                LoadingDialog.dismiss();
                                informationCustom.setData(albumBean);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the loading dialog is dismissed and the error's
                                // message is appended to the failure toast.
                                LoadingDialog.dismiss();
                                ToastUtil.show(getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                            }
                        });
                    }
                });
                if (getListView() != null) {
                    // Confirmation step; only the do-it button opens the head portrait chooser for
                    // this album.
                    new CommonAlertDialog(ActivityAlbumPhotoNormal.this, getResources().getString(R.string.all_set_child_portrait))
                            .addButtonNoListener(getResources().getString(R.string.all_cancel))
                            .addButton(getResources().getString(R.string.all_doit), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    UIShowPhoto.showAlbumChooseHeadPortrait(ActivityAlbumPhotoNormal.this, albumBean);

                                }
                            }).show4();
                }
            }
        });
    }

    /**
     * 展示功能选择顶部 tab
     */
    private void showFunctionTab() {
        topTab.showFunctionTab();
        // Panels outside the list drop to 60% opacity during selection; hideFunctionTab restores
        // them to full opacity.
        toolsCustom.setAlpha(0.6f);
        wechatFriendCustom.setAlpha(0.6f);
        informationCustom.setAlpha(0.6f);
        instruction.setAlpha(0.6f);
    }

    /**
     * 隐藏功能选择顶部 tab
     */
    private void hideFunctionTab() {
        topTab.hideFunctionTab();
        toolsCustom.setAlpha(1f);
        wechatFriendCustom.setAlpha(1f);
        informationCustom.setAlpha(1f);
        instruction.setAlpha(1f);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean sectionList) {
        // Data goes to the list for the current album type.
        getListView().setSectionListBean(sectionList);
    }

    @Override
    public void setAlbum(AlbumBean albumBean) {
        // Replacing the album refreshes the title, which list is shown and the panels' data.
        this.albumBean = albumBean;
        getToolbar().setTitle(albumBean.getName());
        judgeDisplayList();
        updateCustomData();
    }

    @Override
    public void shareAlbumFinish() {
        // Closes the screen once the presenter reports the share is done.
        finish();
    }

    @Override
    public void showEmpty() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_empty);
        // Data has arrived, so the tap guards stop blocking.
        isLoading = false;
    }

    @Override
    public void showList() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_layout);
        isLoading = false;
    }

    @Override
    public void showLoading() {
        albumPhotoCustom.showForeground(R.id.v3_album_photo_loading);
        // Blocks the tap guards until showEmpty or showList runs.
        isLoading = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while selecting leaves selection mode and consumes the key instead of closing the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getListView() != null && getListView().getSelectStatus()) {
            getListView().setSelecting(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
