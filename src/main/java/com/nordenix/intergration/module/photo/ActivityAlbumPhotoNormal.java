/*
 * Shows the photos of one album, either the user's own or a shared one, and routes toolbar items,
 * popup menus, selection tabs and photo taps to presenter calls or other screens. onCreate reads
 * the album and FromType from the launching intent, builds every view, then creates the presenter
 * and calls init. The presenter pushes data and state back through the PhotoNormalAlbumView
 * methods, and showLoading, showList and showEmpty keep the isLoading flag that blocks
 * multi-select and adding photos while loading. presentType picks the menu, bottom tab actions and
 * display mode, and any key press first ends selection mode.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.newversion.photo.PhotoDisplayActivity;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoAlbumNormalPresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.IPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoFunctionBottomTab;
import com.nordenix.intergration.module.photo.widget.PhotoFunctionTopTab;
import com.nordenix.intergration.module.photo.widget.PhotoListViewNormal;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityAlbumPhotoNormal extends BaseActivity implements PhotoAlbumNormalPresenter.PhotoNormalAlbumView {

    /**
     * May be null when the intent has no "AlbumBean" extra; the toolbar title and the share menu
     * item both handle that case, and setAlbum replaces it with the presenter's copy.
     */
    private AlbumBean albumBean;
    private FromType presentType;
    private CustomFrameLayout albumPhotoCustom;
    private PhotoListViewNormal normalListView;
    /**
     * The photo view tapped most recently; fromBinder reads this field each time it is asked, not
     * when the binder is created.
     */
    private View selectView;
    private PhotoFunctionBottomTab bottomTab;
    private PhotoFunctionTopTab topTab;
    private PhotoAlbumNormalPresenter albumNormalPresenter;
    /**
     * True only between showLoading and the next showList or showEmpty; setSelectListener and
     * setAdditionListener do nothing while it is set.
     */
    private boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_album_photo_normal);
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        // Read before initAlbumPhoto because initBottomFunctionTab switches on it.
        presentType = (FromType) getIntent().getSerializableExtra("FromType");
        // Views are built before the presenter exists because init may call back into showLoading
        // or setPhotoListViewData, which use these views.
        initAlbumPhoto();
        albumNormalPresenter = new PhotoAlbumNormalPresenter(this, this, albumBean);
        bindPresenter(albumNormalPresenter);
        albumNormalPresenter.init();
    }

    private void initAlbumPhoto() {
        initAlbumPhotoToolbar();
        initAlbumPhotoCustom();
        initAlbumPhotoList();
        initBottomFunctionTab();
        initTopFunctionTab();
    }

    private void initAlbumPhotoToolbar() {
        if (albumBean == null) {
            initToolBar(getResources().getString(R.string.photo_bigPhoto_addToAlbum_tableView_section_personalAlbum));
        } else {
            initToolBar(albumBean.getName());
        }
        // Starts as not loading until the presenter calls showLoading.
        isLoading = false;
        // Each of the three items gets its own listener instance from getMenuListener, and each
        // listener works out which item was pressed from its title.
        addMenu(R.mipmap.ic_add_white_nor, getResources().getString(R.string.photo_addPhotosToAlbum_title), getMenuListener());
        addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), getMenuListener());
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), getMenuListener());
    }

    private Toolbar.OnMenuItemClickListener getMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Dispatch compares the item title with the same string resources given to
                // addMenu, so a title changed in one place but not the other falls through to
                // return false.
                if (menuItem.getTitle().toString().equals(getResources().getString(R.string.all_multiSelect))) {
                    setSelectListener();
                } else if (menuItem.getTitle().toString().equals(getResources().getString(R.string.photo_addPhotosToAlbum_title))) {
                    setAdditionListener();
                } else if (menuItem.getTitle().toString().equals(getResources().getString(R.string.all_menu_title))) {
                    setFunctionListener();
                } else {
                    return false;
                }
                return true;
            }
        };
    }

    private void setSelectListener() {
        if (!isLoading) {
            normalListView.setSelecting(true);
        }
    }

    private void setAdditionListener() {
        if (!isLoading) {
            List<PhotoBean> photoBeans = new ArrayList<>();
            // Before the presenter has set any section data the addition screen gets an empty list
            // instead of the album's current photos.
            if (normalListView.getSectionListBean() != null) {
                photoBeans = normalListView.getSectionListBean().getPhotoBeanList();
            }
            UIShowPhoto.showAdditionNormalActivity(ActivityAlbumPhotoNormal.this, albumBean, photoBeans);
        }
    }

    private void setFunctionListener() {
        // Only FROM_SHARE gets the reduced menu; FROM_NORMAL and any other value get the normal
        // one.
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
        CustomMenuPopupWindow window = new CustomMenuPopupWindow(this);
        // The first item toggles: it reads the cancel-share text for an album that is already
        // shared and the share text otherwise, including when albumBean is null.
        window.addItem(albumBean != null && albumBean.isShare() ? getResources().getString(R.string.share_cancel) : getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum));
        window.addItem(getResources().getString(R.string.album_edit));
        window.addItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        window.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        window.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String menuString) {
                // Sharing and deleting each ask for confirmation in a dialog before calling the
                // presenter; cancelling a share and editing act at once.
                if (menuString.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum_alert))
                            .addButtonNoListener(getResources().getString(R.string.all_cancel))
                            .addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    albumNormalPresenter.shareAlbum();
                                }
                            }).show4();
                } else if (menuString.equals(getResources().getString(R.string.share_cancel))) {
                    // Passes false, while the shared-album menu passes true for its
                    // remove-from-share item, so the presenter can tell the two callers apart.
                    albumNormalPresenter.cancelShareAlbum(false);
                } else if (menuString.equals(getResources().getString(R.string.album_edit))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoNormal.this, albumBean);
                } else if (menuString.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum_alert))
                            .addButtonNoListener(getResources().getString(R.string.all_cancel))
                            .addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    albumNormalPresenter.deleteAlbum();
                                }
                            }).show4();
                }
            }
        });
    }

    /**
     * Shared albums only offer editing and removal from the share list, with no share or delete
     * items.
     */
    private void setShareFunctionListener() {
        CustomMenuPopupWindow window = new CustomMenuPopupWindow(this);
        window.addItem(getResources().getString(R.string.album_edit));
        window.addItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare));
        window.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        window.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String menuString) {
                if (menuString.equals(getResources().getString(R.string.album_edit))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoNormal.this, albumBean);
                } else if (menuString.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare))) {
                    albumNormalPresenter.cancelShareAlbum(true);
                }
            }
        });
    }

    private void initAlbumPhotoCustom() {
        albumPhotoCustom = (CustomFrameLayout) findViewById(R.id.v2_album_photo_custom);
        // The three ids are the children the frame can bring to the front; showEmpty, showList and
        // showLoading each select one of them.
        albumPhotoCustom.setList(new int[]{R.id.v2_album_photo_list, R.id.v2_album_photo_empty, R.id.v2_album_photo_loading});
    }

    private void initAlbumPhotoList() {
        normalListView = (PhotoListViewNormal) findViewById(R.id.v2_album_photo_list);
        // Hands the photo display screen the list view and the last tapped view; init ignores the
        // ToBinder it receives.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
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
            public void onPhotoClick(View view, boolean isLoading, PhotoBean photoBean) {
                switch (presentType) {
                    case FROM_SHARE:

                        // The final argument is true only when the photo's thumbnail exists and
                        // the list view reported loading; the two branches differ only in the
                        // display FromType, and both pass the presenter's full photo list.
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, view, fromBinder, photoBean, albumNormalPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE, photoBean.isThumbExist() && isLoading);
                        break;
                    default:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoNormal.this, view, fromBinder, photoBean, albumNormalPresenter.getAllPhotoList(), albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, photoBean.isThumbExist() && isLoading);
                        break;
                }
                // Stored after showPhotoDisplay returns, so it is in place for later reads through
                // fromBinder.getSelectView.
                selectView = view;
            }
        });

        normalListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelecting) {
                // Entering selection mode shows both function tabs and the foot view, and leaving
                // it hides them.
                if (isSelecting) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }

            }

            @Override
            public void onSelectNumChange(int selectedNum) {
                // The same count drives the bottom tab's colour state and the number shown in the
                // top tab.
                bottomTab.setSelectedColor(selectedNum);
                topTab.setInfoNumber(selectedNum);
            }
        });
        normalListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                // Both outcomes also clear isLoading, since showEmpty and showList reset it.
                if (isEmpty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    private void initBottomFunctionTab() {
        bottomTab = (PhotoFunctionBottomTab) findViewById(R.id.v2_album_photo_bottom_tab);
        // Shared albums map bottom ids 0 to delete and 1 to more; other albums map 0 to delete, 1
        // to adding the selection to a shared album and 2 to more. Ids outside these are ignored.
        switch (presentType) {
            case FROM_SHARE:
                bottomTab.setShareBottomListener(new PhotoFunctionBottomTab.PhotoShareBottomListener() {
                    @Override
                    public void onShareBottomFunction(int id) {
                        switch (id) {
                            case 0:
                                // The FROM_SHARE comparison is always true in this branch and
                                // always false in the default branch below.
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoNormal.this, presentType == FromType.FROM_SHARE, albumBean, normalListView.getSelectList());
                                break;
                            case 1:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoNormal.this, presentType == FromType.FROM_SHARE, normalListView.getSelectList());
                                break;
                        }
                    }
                });
                break;
            default:
                bottomTab.setBottomFunctionListener(new PhotoFunctionBottomTab.PhotoBottomFunctionListener() {
                    @Override
                    public void bottomFunctionSelect(int id) {
                        switch (id) {
                            case 0:
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoNormal.this, presentType == FromType.FROM_SHARE, albumBean, normalListView.getSelectList());
                                break;
                            case 1:
                                // Sends the current selection to the add-to-album screen with
                                // ADD_TO_SHARE as its target.
                                UIShowPhoto.showAddToAlbumActivity(ActivityAlbumPhotoNormal.this, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, normalListView.getSelectList());
                                break;
                            case 2:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoNormal.this, presentType == FromType.FROM_SHARE, normalListView.getSelectList());
                                break;
                        }
                    }
                });
                break;
        }
    }

    private void initTopFunctionTab() {
        topTab = (PhotoFunctionTopTab) findViewById(R.id.v2_album_photo_top_tab);
        topTab.setOnCancelClickListener(new PhotoFunctionTopTab.OnCancelClickListener() {
            @Override
            public void onCancelClick() {
                // Cancelling from the top tab leaves selection mode the same way the back key does
                // in onKeyDown.
                normalListView.setSelecting(false);
            }
        });
    }

    private void showFunctionTab() {
        // The bottom bar is rebuilt for the share or normal layout each time it is shown, before
        // it becomes visible.
        bottomTab.refreshAlbumPhotoBottom(presentType.equals(FromType.FROM_SHARE));
        bottomTab.showBottomBar();
        topTab.showFunctionTab();
        normalListView.showFootView();
    }

    private void hideFunctionTab() {
        // Undoes every visible change made by showFunctionTab except the bottom bar refresh.
        bottomTab.hideBottomBar();
        topTab.hideFunctionTab();
        normalListView.hideFootView();
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean bean) {
        // Also what setAdditionListener later reads back through getSectionListBean.
        this.normalListView.setSectionListBean(bean);
    }

    @Override
    public void setAlbum(AlbumBean bean) {
        // Later menus, the edit screen and the delete dialog all use the replaced bean; bean must
        // be non-null because its name is read at once.
        this.albumBean = bean;
        this.getToolbar().setTitle(bean.getName());
    }

    @Override
    public void shareAlbumFinish() {
        // Closes the screen as soon as the presenter reports the share operation finished.
        finish();
    }

    @Override
    public void showEmpty() {
        // Each of the three state methods brings one child of the frame to the front and sets
        // isLoading to match.
        this.albumPhotoCustom.showForeground(R.id.v2_album_photo_empty);
        this.isLoading = false;
    }

    @Override
    public void showList() {
        this.albumPhotoCustom.showForeground(R.id.v2_album_photo_list);
        this.isLoading = false;
    }

    @Override
    public void showLoading() {
        // Only this state sets isLoading, which stops multi-select and photo addition until list
        // or empty is shown.
        this.albumPhotoCustom.showForeground(R.id.v2_album_photo_loading);
        this.isLoading = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // While selecting, every key, not only back, ends selection mode and is reported as
        // handled; otherwise the key goes to the base class.
        if (normalListView != null && normalListView.getSelectStatus()) {
            normalListView.setSelecting(false);
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Travels in the launching intent and is read back with getSerializableExtra under the key
     * "FromType".
     */
    public enum FromType implements Serializable {
        FROM_NORMAL,
        FROM_SHARE
    }
}
