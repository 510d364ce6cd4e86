/*
 * Shows the photos of one album, taking the album, the entry type and an "added" flag from the
 * launching intent. onCreate builds every panel and wires its listeners, binds this activity as
 * the view of PhotoAlbumKidPresenter and only then calls init. From there the presenter pushes
 * data back through setPhotoListViewData, setAlbum and the showEmpty, showList and showLoading
 * callbacks. Toolbar items and the tools strip lead to the same handlers, which branch on
 * presentType to offer normal or shared-album actions. The list's selection mode drives the top
 * tab, the list footer and the bottom operation menu, and isLoading blocks selecting and adding
 * while the loading panel is in front.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.AppConfig;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.drawer.ShareWeChatUtil;
import com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.photo.presenter.PhotoAlbumKidPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoAlbumInformationCustom;
import com.nordenix.newversion.photo.widget.PhotoAlbumToolsCustom;
import com.nordenix.newversion.photo.widget.PhotoAlbumWechatFriendCustom;
import com.nordenix.newversion.photo.widget.PhotoAlbumWechatShareTopCustomView;
import com.nordenix.newversion.photo.widget.PhotoFunctionTopTab;
import com.nordenix.newversion.photo.widget.PhotoListViewChild;
import com.nordenix.newversion.share.UIShowShare;
import com.nordenix.newversion.widget.PhotoMenuPartCustom;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the presenter's view interface, so the presenter controls the list contents, the
 * toolbar title, which foreground panel is shown and when the screen closes.
 */
public class ActivityAlbumPhotoChild extends BaseActivity implements PhotoAlbumKidPresenter.PhotoKidAlbumView {

    /**
     * Read from the "AlbumBean" intent extra and replaced by setAlbum when the presenter reports a
     * newer album; menus, sharing and the child screens all take the current value.
     */
    private AlbumBean albumBean;
    private PhotoAlbumKidPresenter albumKidPresenter;

    private CustomFrameLayout albumPhotoCustom;
    private PhotoListViewChild childListView;

    /**
     * Bottom operation menu that is shown while at least one photo is selected; it is given the
     * current selection and closed when the count drops to zero or when the close-select message
     * arrives.
     */
    private PhotoMenuPartCustom alert;
    /**
     * Last photo view the user tapped, handed to the photo display screen through the binder's
     * getSelectView.
     */
    private View selectView;


    private PhotoFunctionTopTab topTab;

    private PhotoAlbumInformationCustom informationCustom;
    private PhotoAlbumWechatShareTopCustomView instruction;

    private PhotoAlbumWechatFriendCustom wechatFriendCustom;

    private PhotoAlbumToolsCustom toolsCustom;

    /**
     * Read from the "FromType" intent extra; it picks the settings menu variant, whether the
     * WeChat menu item and instruction banner appear, and the bottom menu type used by the photo
     * display.
     */
    private FromType presentType;

    /**
     * Set true only by showLoading and cleared by showEmpty, showList and the toolbar setup; while
     * true, entering selection and adding photos are ignored.
     */
    private boolean isLoading;


    /**
     * Serializable so it can be passed as an intent extra and cast back in onCreate.
     */
    public enum FromType implements Serializable {
        FROM_NORMAL, FROM_SHARE
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_activity_album_photo_child);
        // Defaults to false when the launcher did not set the "FromAdd" extra.
        boolean isFromAdd = getIntent().getBooleanExtra("FromAdd", false);
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        presentType = (FromType) getIntent().getSerializableExtra("FromType");
        // Created before the views are wired because their click handlers call into it; it
        // receives this activity both as context and as its view.
        albumKidPresenter = new PhotoAlbumKidPresenter(this, this, albumBean);
        // The share-success dialog appears only when the album was just added and the screen was
        // opened from the share list; other entries skip it.
        if (isFromAdd && presentType == FromType.FROM_SHARE) {
            UIShowShare.showShareSuccessDialog(this, false);
        }
        initAlbumPhoto();
        // The operation menu is built after the list is wired; selection callbacks that use it can
        // only fire once the user starts selecting.
        alert = new PhotoMenuPartCustom(this, 0, albumBean);
        ((TextView) findViewById(R.id.tv_share_wechat_album)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWeChatUtil util = new ShareWeChatUtil(getBaseContext());
                util.shareWechatMini(albumBean);
            }
        });
        // Binding comes before init, and init is the last step, so every callback the presenter
        // makes finds the list, the container and the tabs already assigned.
        bindPresenter(albumKidPresenter);
        albumKidPresenter.init();
    }

    //初始化部分样式
    private void initAlbumPhoto() {
        // The list listeners refer to topTab and albumPhotoCustom, which are assigned in
        // neighbouring steps; this is harmless because none of the callbacks run before the
        // presenter's init at the end of onCreate.
        initInstruct();
        initAlbumPhotoToolbar();
        initAlbumPhotoCustom();
        initAlbumPhotoList();
        initBottomFunctionTab();
        initTopFunctionTab();
        initFloatingButton();
        initWechatCustom();
        initToolsCustom();
        initInformation();
    }

    //初始化相册关系和微信关系Toolbar
    private void initAlbumPhotoToolbar() {
        // With no album the title falls back to a fixed string resource; otherwise the album name
        // is shown.
        if (albumBean == null) {
            initToolBar(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum));
        } else {
            initToolBar(albumBean.getName());
        }
        isLoading = false;
        // The WeChat send item is added only for an album in the share list that was opened from
        // the share entry, and never in the international edition.
        if (albumBean.isInShareList() && presentType.equals(FromType.FROM_SHARE)) {
            if (!AppConfig.isInternationalEdition()) {
                addMenu(R.mipmap.ic_wechat_48px, getResources().getString(R.string.share_album_photoShow_titleView_send), getMenuListener());
            }
        }
        // The menu listener tells items apart by their title text, so each title added here must
        // stay distinct for its branch to be reachable.
        addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), getMenuListener());
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum), getMenuListener());
    }

    private Toolbar.OnMenuItemClickListener getMenuListener() {
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // An item whose title matches none of the three strings does nothing, yet the
                // click is still reported as handled by returning true.
                if (item.getTitle().equals(getResources().getString(R.string.share_album_photoShow_titleView_send))) {
                    setWechatListener();
                } else if (item.getTitle().equals(getResources().getString(R.string.all_multiSelect))) {
                    setSelectListener();
                } else if (item.getTitle().equals(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum))) {
                    setFunctionListener();
                }
                return true;
            }
        };
        return listener;
    }

    private void setSelectListener() {
        // Ignored while the loading panel is shown, so selection cannot start on a list that is
        // being refilled.
        if (!isLoading) {
            childListView.setSelecting(true);
        }
    }

    private void setWechatListener() {
        UIShowPhoto.showAlbumWeChatUserActivity(this, albumBean);
    }


    /**
     * FROM_SHARE gets the shortened shared-album menu; FROM_NORMAL and any other value get the
     * normal menu.
     */
    private void setFunctionListener() {
        switch (presentType) {
            case FROM_NORMAL:
                setNormalFunctionListener();
                break;
            case FROM_SHARE:
                setShareFunctionListener();
                break;
            default:
                setNormalFunctionListener();
                break;
        }
    }

    private void setNormalFunctionListener() {
        final CustomMenuPopupWindow window = new CustomMenuPopupWindow(this);
        // The first entry toggles between sharing and cancelling the share based on isShare; a
        // null album is treated as not shared.
        if (albumBean == null || !albumBean.isShare()) {
            window.addItem(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum));
        } else {
            window.addItem(getResources().getString(R.string.share_cancel));
        }
        window.addItem(getResources().getString(R.string.album_edit));
        window.addItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        // The popup is anchored to the toolbar view with id button_1.
        window.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        window.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String menuText) {
                // Sharing and deleting go through a confirmation dialog first; cancelling the
                // share calls cancelShareAlbum(false) right away.
                if (menuText.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum))) {
                    CommonAlertDialog dialog = new CommonAlertDialog();
                    dialog.setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum_alert)).
                            addButtonNoListener(getResources().getString(R.string.all_cancel)).
                            addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    albumKidPresenter.shareAlbum();
                                }
                            }).show4();
                } else if (menuText.equals(getResources().getString(R.string.share_cancel))) {
                    albumKidPresenter.cancelShareAlbum(false);
                } else if (menuText.equals(getResources().getString(R.string.album_edit))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoChild.this, albumBean);
                } else if (menuText.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    CommonAlertDialog dialog = new CommonAlertDialog();
                    dialog.setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum_alert)).
                            addButtonNoListener(getResources().getString(R.string.all_cancel)).
                            addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    albumKidPresenter.deleteAlbum();
                                }
                            }).show4();
                }
            }
        });
    }

    /**
     * Menu for an album opened from the share list: its delete entry confirms with a
     * share-specific title and then calls cancelShareAlbum(true) instead of deleteAlbum.
     */
    private void setShareFunctionListener() {
        CustomMenuPopupWindow window = new CustomMenuPopupWindow(this);
        window.addItem(getResources().getString(R.string.album_edit));
        window.addItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        window.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        window.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String menuText) {
                if (menuText.equals(getResources().getString(R.string.album_edit))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoChild.this, albumBean);
                } else if (menuText.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.share_album_photoShow_itemMenu_delete_alertTitle)).
                            addButtonNoListener(getResources().getString(R.string.all_cancel)).
                            addButton(getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    albumKidPresenter.cancelShareAlbum(true);
                                }
                            }).show4();
                }
            }
        });
    }

    //初始化顶部使用提示
    private void initInstruct() {
        instruction = (PhotoAlbumWechatShareTopCustomView) findViewById(R.id.custom_instruction);
        //相册在分享列表中、主版本、从分享相册进来，并且本地保存的值表示需要显示提示
        if (albumBean.isInShareList() && AppConfig.isMainEdition() && presentType.equals(FromType.FROM_SHARE)
                && PreferencesUtil.getBooleanValue(AppConfig.uid, "show_we_chat_album_share_instruction", true)) {
            instruction.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_close_instruction).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is stored per user id; since the check above reads it with a
                    // default of true, writing false hides the banner on every later visit for
                    // that user.
                    PreferencesUtil.setBooleanValue(AppConfig.uid, "show_we_chat_album_share_instruction", false);
                    //关闭提示
                    instruction.setVisibility(View.GONE);
                }
            });
        } else {
            instruction.setVisibility(View.GONE);
        }
    }

    //初始化相册容器样式
    private void initAlbumPhotoCustom() {
        albumPhotoCustom = (CustomFrameLayout) findViewById(R.id.id_stickynavlayout_content);
        // Registers the three child views that showForeground switches between: the list, the
        // empty view and the loading view.
        albumPhotoCustom.setList(new int[]{R.id.v3_album_photo_list, R.id.v3_album_photo_empty, R.id.v3_album_photo_loading});
        //监听关闭多选的消息
        addMessageListener(PhotoEvent.photo_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String eventString, Msg msg) {
                // Leaving selection mode and closing the operation menu are both needed, so that
                // no bottom menu stays open without a selection.
                if (childListView != null) {
                    childListView.setSelecting(false);
                }
                alert.closeAlert();
            }
        });
    }

    //初始化相册列表
    private void initAlbumPhotoList() {
        childListView = (PhotoListViewChild) findViewById(R.id.v3_album_photo_list);
        // Gives the photo display screen access to this list and to the last tapped view; the
        // ToBinder passed to init is not used.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder binder) {
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return childListView;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        childListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View view, boolean selecting, PhotoBean photoBean) {
                // The three branches differ only in the bottom menu type; the last argument is
                // true only when selection is active and the photo's thumbnail exists, so
                // selecting with a missing thumbnail passes false.
                switch (presentType) {
                    case FROM_SHARE:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, view, fromBinder, photoBean, albumKidPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE, photoBean.isThumbExist() && selecting);
                        break;
                    case FROM_NORMAL:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, view, fromBinder, photoBean, albumKidPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, photoBean.isThumbExist() && selecting);
                        break;
                    default:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, view, fromBinder, photoBean, albumKidPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, photoBean.isThumbExist() && selecting);
                        break;
                }
                // Kept so the binder's getSelectView can return the tapped cell.
                selectView = view;
            }
        });
        childListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelecting) {
                // Selection mode switches the top tab and the list footer on or off together.
                if (isSelecting) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectNumChange(int selectNums) {
                // The count is shown in the top tab; zero closes the operation menu, and any other
                // count refreshes its items from the current selection and shows it over the decor
                // view.
                topTab.setInfoNumber(selectNums);
                if (selectNums == 0) {
                    alert.closeAlert();
                } else {
                    alert.setOperationItems(PhotoMenuPartCustom.PhotoSystemType.album, childListView.getSelectList());
                    alert.showAlert(getWindow().getDecorView(), childListView);
                }
            }
        });
        childListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean empty) {
                // Both branches also clear isLoading through showEmpty and showList.
                if (empty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }


    //初始化菜单
    private void initBottomFunctionTab() {
    }

    //初始化顶部多选菜单
    private void initTopFunctionTab() {
        topTab = (PhotoFunctionTopTab) findViewById(R.id.v3_album_photo_top_tab);
        topTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                // The top tab's cancel button leaves selection mode the same way the back key
                // does.
                childListView.setSelecting(false);
            }
        });
    }

    //初始化悬浮按钮
    private void initFloatingButton() {
    }

    private void initWechatCustom() {
        wechatFriendCustom = (PhotoAlbumWechatFriendCustom) findViewById(R.id.id_photo_album_wechat_share);
        // The friend panel is visible only when the album has a non-null user list with at least
        // one WeChat user; otherwise it is removed from layout.
        if (albumBean.getWechatUserListBean() != null && albumBean.getWechatUserListBean().getWechatUsers() != null && albumBean.getWechatUserListBean().getWechatUsers().size() > 0) {
            wechatFriendCustom.setVisibility(View.VISIBLE);
            wechatFriendCustom.setWechatFriendCustomData(albumBean);
        } else {
            wechatFriendCustom.setVisibility(View.GONE);
        }
    }

    private void initToolsCustom() {
        toolsCustom = (PhotoAlbumToolsCustom) findViewById(R.id.id_stickynavlayout_indicator);
        toolsCustom.setPhotoAddListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding is allowed only when the list is neither loading nor selecting.
                if (!isLoading && !childListView.getSelectStatus()) {
                    // Falls back to an empty list when the list has no section bean yet, so the
                    // add screen always gets a non-null list of the photos already shown.
                    List data = new ArrayList<>();
                    if (childListView.getSectionListBean() != null) {
                        data = childListView.getSectionListBean().getPhotoBeanList();
                    }
                    UIShowPhoto.showAdditionNormalActivity(ActivityAlbumPhotoChild.this, albumBean, data);
                }
            }
        });
        toolsCustom.setPhotoSelectListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same loading check as the toolbar's multi-select item.
                setSelectListener();
            }
        });
        toolsCustom.setPhotoShareListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWeChatUtil util = new ShareWeChatUtil(getBaseContext());
                util.shareWechatMini(albumBean);
            }
        });
        toolsCustom.setPhotoSettingListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the same normal or shared-album menu as the toolbar's more item.
                setFunctionListener();
            }
        });

    }

    private void initInformation() {
        informationCustom = (PhotoAlbumInformationCustom) findViewById(R.id.custom_information);
        // Filled once from the album at creation; setAlbum later updates only the toolbar title,
        // not this panel.
        informationCustom.setData(albumBean);
    }

    private void showFunctionTab() {
        topTab.showFunctionTab();
        childListView.showFootView();
    }

    private void hideFunctionTab() {
        topTab.hideFunctionTab();
        childListView.hideFootView();
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean absSectionListBean) {
        // The list then reports through its status listener whether the data is empty, which
        // switches the foreground to the empty or list view.
        childListView.setSectionListBean(absSectionListBean);
    }

    @Override
    public void setAlbum(AlbumBean albumBean) {
        // Later menu actions and child screens use the replaced album; only the toolbar title is
        // refreshed here, not the information or friend panels.
        this.albumBean = albumBean;
        getToolbar().setTitle(albumBean.getName());
    }

    @Override
    public void shareAlbumFinish() {
        // Called by the presenter when its share-related operation is done, closing this screen.
        finish();
    }

    @Override
    public void showEmpty() {
        // Each of the three show methods brings one registered child to the front and sets
        // isLoading to match, true only for the loading view.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While selecting, the back key leaves selection mode and is consumed. Other keys pass to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && childListView != null && childListView.getSelectStatus()) {
            childListView.setSelecting(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
