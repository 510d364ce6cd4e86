/*
 * Shows the photos of one album, taken from the launching intent together with a FromType that
 * says whether the album was opened normally or as a shared album. onCreate reads both extras,
 * builds a PhotoAlbumKidPresenter, wires the toolbar, state frame, photo list and function tabs,
 * then binds and starts the presenter, which drives the screen back through the PhotoKidAlbumView
 * callbacks. The isLoading flag is set by showLoading and cleared by showList and showEmpty, and
 * it gates the select and add menu actions. Entering or leaving the list's multi-select mode shows
 * or hides the top and bottom function tabs, and the back key leaves that mode first.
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
import com.nordenix.intergration.module.photo.presenter.PhotoAlbumKidPresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.IPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoFunctionBottomTab;
import com.nordenix.intergration.module.photo.widget.PhotoFunctionTopTab;
import com.nordenix.intergration.module.photo.widget.PhotoListViewChild;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomMenuPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityAlbumPhotoChild extends BaseActivity implements PhotoAlbumKidPresenter.PhotoKidAlbumView {
    private PhotoListViewChild childListView;
    private PhotoFunctionBottomTab bottomTab;
    private PhotoFunctionTopTab topTab;
    private AlbumBean albumBean;
    /**
     * Decides which toolbar popup, bottom-tab listener and photo-display mode are used; FROM_SHARE
     * gets the shared variants and every other value the normal ones.
     */
    private FromType presentType;
    /**
     * Last photo view the user tapped, handed to the photo display screen through the binder's
     * getSelectView.
     */
    private View selectView;
    /**
     * True only between showLoading and the next showList or showEmpty; while true, the select and
     * add menu items do nothing.
     */
    private boolean isLoading;
    private PhotoAlbumKidPresenter albumKidPresenter;
    private CustomFrameLayout albumPhotoCustom;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_activity_album_photo_child);
        // May be null, in which case the toolbar falls back to a fixed title and the share item of
        // the normal menu shows the share label.
        albumBean = (AlbumBean) getIntent().getSerializableExtra("AlbumBean");
        presentType = (FromType) getIntent().getSerializableExtra("FromType");
        albumKidPresenter = new PhotoAlbumKidPresenter(this, this, albumBean);
        // Views are initialised before the presenter is bound and started, because the view
        // callbacks below dereference childListView, albumPhotoCustom and the tabs.
        initAlbumPhoto();
        bindPresenter(albumKidPresenter);
        albumKidPresenter.init();
    }


    private void initAlbumPhoto() {
        initAlbumPhotoToolbar();
        initAlbumPhotoCustom();
        // The list's selection listener uses bottomTab and topTab, which are assigned in the next
        // two calls; they are read only when a selection event fires.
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
        // The screen starts out not loading, so the menu actions work until the presenter calls
        // showLoading.
        isLoading = false;
        // All three items share one listener type and are told apart only by their title text, so
        // these titles must match the strings compared in getMenuListener.
        addMenu(R.mipmap.ic_add_white_nor, getResources().getString(R.string.photo_addPhotosToAlbum_title), getMenuListener());
        addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), getMenuListener());
        addMenu(R.mipmap.ic_more_vert_white_48dp, getResources().getString(R.string.all_menu_title), getMenuListener());
    }

    private Toolbar.OnMenuItemClickListener getMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Dispatches by comparing the clicked title with the resource strings; an item
                // with any other title returns false, so the click is not consumed.
                if (item.getTitle().toString().equals(getResources().getString(R.string.all_multiSelect))) {
                    setSelectListener();
                } else if (item.getTitle().toString().equals(getResources().getString(R.string.photo_addPhotosToAlbum_title))) {
                    setAdditionListener();
                } else if (item.getTitle().toString().equals(getResources().getString(R.string.all_menu_title))) {
                    setFunctionListener();
                } else {
                    return false;
                }
                return true;
            }
        };
    }

    private void setSelectListener() {
        // Selection mode cannot start while the presenter reports a load in progress.
        if (!isLoading) {
            childListView.setSelecting(true);
        }
    }

    private void setAdditionListener() {
        if (!isLoading) {
            List<PhotoBean> list =  new ArrayList<>();
            // Sends the album's current photos to the addition screen, or an empty list if no
            // section data has been set on the list yet.
            list = childListView.getSectionListBean() != null ? childListView.getSectionListBean().getPhotoBeanList() : list;
            UIShowPhoto.showAdditionNormalActivity(this, albumBean, list);
        }
    }

    private void setFunctionListener() {
        // Only FROM_SHARE selects the reduced shared-album menu; FROM_NORMAL and the default
        // branch both show the full menu.
        switch (presentType) {
            case FROM_NORMAL:
                setNormalFunctionListener();
                break;
            case FROM_SHARE:
                setShareFunctionListener();
                break;
            default:
                setNormalFunctionListener();
        }
    }

    private void setNormalFunctionListener() {
        final CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(this);
        // The first entry toggles with the album's share state: a shared album offers
        // cancel-share, an unshared or null album offers share.
        menuPopupWindow.addItem(albumBean != null && albumBean.isShare()
                ? getResources().getString(R.string.share_cancel) : getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum));   //设置共享或取消共享
        menuPopupWindow.addItem(getResources().getString(R.string.album_edit));
        menuPopupWindow.addItem(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum));
        menuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String item) {
                // Share and delete run only after a confirmation dialog, while cancel-share and
                // edit act at once; labels that match none of these are ignored.
                if (item.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_shareAlbum_alert)).addButtonNoListener(getResources().getString(R.string.all_cancel))
                            .addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    albumKidPresenter.shareAlbum();
                                }
                            }).show4();
                } else if (item.equals(getResources().getString(R.string.share_cancel))) {
                    // Called with false from the normal menu, whereas the shared-album menu below
                    // passes true.
                    albumKidPresenter.cancelShareAlbum(false);
                } else if (item.equals(getResources().getString(R.string.album_edit))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoChild.this, albumBean);
                } else if (item.equals(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum))) {
                    new CommonAlertDialog().setTitle(getResources().getString(R.string.photo_gallery_rightItem_menu_deleteAlbum_alert)).addButtonNoListener(getResources().getString(R.string.all_cancel))
                            .addButton(getResources().getString(R.string.all_confirm), new View.OnClickListener() {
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
     * The shared-album menu offers only edit and removal from share.
     */
    private void setShareFunctionListener() {
        final CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(this);
        menuPopupWindow.addItem(getResources().getString(R.string.album_edit));
        menuPopupWindow.addItem(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare));
        menuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String item) {
                if (item.equals(getResources().getString(R.string.album_edit))) {
                    UIShowPhoto.showAlbumSettingActivity(ActivityAlbumPhotoChild.this, albumBean);
                } else if (item.equals(getResources().getString(R.string.share_movie_movieSources_itemMenu_removeFromShare))) {
                    albumKidPresenter.cancelShareAlbum(true);
                }
            }
        });
    }


    private void initAlbumPhotoCustom() {
        albumPhotoCustom = (CustomFrameLayout) findViewById(R.id.v2_album_photo_custom);
        // Registers the three state views that showForeground switches between: the photo list,
        // the empty view and the loading view.
        albumPhotoCustom.setList(new int[]{
                R.id.v2_album_photo_list,
                R.id.v2_album_photo_empty,
                R.id.v2_album_photo_loading,
        });
    }

    private void initAlbumPhotoList() {
        childListView = (PhotoListViewChild) findViewById(R.id.v2_album_photo_list);
        // Gives the photo display screen access to this list and to the last tapped view; the init
        // callback is left empty.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder toBinder) {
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
            public void onPhotoClick(View v, boolean isThumbExistLocal, PhotoBean photoBean) {
                // The display mode follows presentType, and the thumbnail flag is true only when
                // both the bean and the list report a thumbnail, e.g. isThumbExist true but
                // isThumbExistLocal false gives false.
                switch (presentType){
                    case FROM_SHARE:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, v, fromBinder, photoBean, albumKidPresenter.getAllPhotoList(),
                                albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_SHARE, photoBean.isThumbExist() && isThumbExistLocal);
                        break;
                    default:
                        UIShowPhoto.showPhotoDisplay(ActivityAlbumPhotoChild.this, v, fromBinder, photoBean, albumKidPresenter.getAllPhotoList(),
                                albumBean, UIShowPhotoBottomMenu.FromType.FROM_ALBUM_NORMAL, photoBean.isThumbExist() && isThumbExistLocal);
                        break;
                }
                // Records the tapped view so later getSelectView calls on the binder return it.
                selectView = v;
            }
        });
        childListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                // Entering selection mode shows both function tabs and the list footer; leaving it
                // hides them again.
                if (isSelect) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
            }

            @Override
            public void onSelectNumChange(int selectNum) {
                // Keeps the bottom tab's enabled colouring and the top tab's counter in step with
                // the number of selected photos.
                bottomTab.setSelectedColor(selectNum);
                topTab.setInfoNumber(selectNum);
            }
        });
        childListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                // The list itself reports whether it ended up empty after new data, and the
                // matching view method also clears isLoading.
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
        // The shared variant has two bottom slots, 0 delete and 1 more; the normal variant has
        // three, 0 delete, 1 add to a shared album and 2 more. Any other slot number does nothing.
        switch (presentType) {
            case FROM_SHARE:
                bottomTab.setShareBottomListener(new PhotoFunctionBottomTab.PhotoShareBottomListener() {
                    @Override
                    public void onShareBottomFunction(int number) {
                        switch (number) {
                            case 0:
                                // Inside the FROM_SHARE case the flag passed here is always true,
                                // while in the default branch the same expression is always false.
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoChild.this,
                                        presentType == FromType.FROM_SHARE, albumBean, childListView.getSelectList());
                                break;
                            case 1:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoChild.this,
                                        presentType == FromType.FROM_SHARE, childListView.getSelectList());
                                break;
                        }
                    }
                });
                break;
            default:
                bottomTab.setBottomFunctionListener(new PhotoFunctionBottomTab.PhotoBottomFunctionListener() {
                    @Override
                    public void bottomFunctionSelect(int number) {
                        switch (number) {
                            case 0:
                                UIShowPhotoBottomMenu.showAlbumDeleteDialog(ActivityAlbumPhotoChild.this,
                                        presentType == FromType.FROM_SHARE, albumBean, childListView.getSelectList());
                                break;
                            case 1:
                                // Sends the current selection to the add-to-album screen targeting
                                // a shared album.
                                UIShowPhoto.showAddToAlbumActivity(ActivityAlbumPhotoChild.this,
                                        ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE,
                                        childListView.getSelectList());
                                break;
                            case 2:
                                UIShowPhotoBottomMenu.showAlbumMoreDialog(ActivityAlbumPhotoChild.this,
                                        presentType == FromType.FROM_SHARE, childListView.getSelectList());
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
                // Cancelling on the top tab leaves selection mode, the same as the back key does.
                childListView.setSelecting(false);
            }
        });
    }

    private void showFunctionTab() {
        // The bottom bar is refreshed for the shared or normal layout before it is shown, so its
        // buttons match the listener set in initBottomFunctionTab.
        bottomTab.refreshAlbumPhotoBottom(presentType.equals(FromType.FROM_SHARE));
        bottomTab.showBottomBar();
        topTab.showFunctionTab();
        childListView.showFootView();
    }

    /**
     * Reverses showFunctionTab, hiding both tabs and the list footer.
     */
    private void hideFunctionTab() {
        bottomTab.hideBottomBar();
        topTab.hideFunctionTab();
        childListView.hideFootView();
    }


    @Override
    public void setPhotoListViewData(AbsSectionListBean sectionListBean) {
        // The list decides from this data whether it is empty and reports it through the status
        // listener set in initAlbumPhotoList.
        childListView.setSectionListBean(sectionListBean);
    }

    @Override
    public void setAlbum(AlbumBean albumBean) {
        // Replaces the album used by later menu, edit and delete actions and updates the toolbar
        // title to the new name.
        this.albumBean = albumBean;
        getToolbar().setTitle(albumBean.getName());
    }

    @Override
    public void shareAlbumFinish() {
        // Closes the screen once the presenter reports the share action is finished.
        finish();
    }


    @Override
    public void showEmpty() {
        albumPhotoCustom.showForeground(R.id.v2_album_photo_empty);
        // Clearing isLoading here re-enables the select and add menu items.
        isLoading = false;
    }

    @Override
    public void showList() {
        albumPhotoCustom.showForeground(R.id.v2_album_photo_list);
        // As with the empty state, showing the list ends the loading period.
        isLoading = false;
    }

    @Override
    public void showLoading() {
        albumPhotoCustom.showForeground(R.id.v2_album_photo_loading);
        // Setting isLoading blocks the select and add menu items until showList or showEmpty runs.
        isLoading = true;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While multi-select is active, the back key leaves selection mode and is consumed, so
        // the activity is not closed until selection has been exited first.
        if (keyCode == KeyEvent.KEYCODE_BACK && childListView != null && childListView.getSelectStatus()) {
            childListView.setSelecting(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * Passed as a serializable intent extra and read back with getSerializableExtra under the key
     * "FromType" in onCreate.
     */
    public enum FromType implements Serializable{
        FROM_NORMAL,
        FROM_SHARE
    }

}
