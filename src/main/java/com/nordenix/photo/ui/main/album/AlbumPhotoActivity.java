/*
 * Shows the photos of one album and lets the user select photos to delete, share or add to another
 * album. onCreate reads the album from the intent into a static field, subscribes to album and
 * photo events, builds the title bar and the bottom select-function panel, then picks an album
 * panel subclass by album kind and loads it. Select-mode changes flow from the album panel through
 * selectChangeListener. That listener toggles pull-to-refresh, slides the function panel and
 * rebuilds the toolbar menu through updateMenu. Incoming messages keep albumBean and the shown
 * photos in step with changes made elsewhere, and an album-delete message closes the screen.
 */
package com.nordenix.photo.ui.main.album;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nordenix.BaseActivity;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.library.utils.MMToast;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.photo.api.PhotoEventType;
import com.nordenix.photo.bean.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.photo.ui.common.OnDeletePhotoListener;
import com.nordenix.photo.ui.common.panel.TitleLeftPanel;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.photo.ui.main.album.panel.PhotoSelectFuncPanel;
import com.nordenix.photo.ui.main.album.panel.album.BaseAlbumPanel;
import com.nordenix.photo.ui.main.album.panel.album.KidAlbumPanel;
import com.nordenix.photo.ui.main.album.panel.album.LocationAlbumPanel;
import com.nordenix.photo.ui.main.album.panel.album.NormalAlbumPanel;
import com.nordenix.photo.ui.main.album.panel.album.VideoAlbumPanel;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.CustomMenuPopupWindow;
import com.nordenix.ui.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoActivity extends BaseActivity implements PanelView.PanelEventListener, MsgMgr.IObserver {
    /**
     * Created in initAlbumPanel only when albumBean is non-null. updateMenu, the listeners and
     * onKeyUp use it without a null check, so they rely on the "albumBean" extra being present.
     */
    BaseAlbumPanel albumPanel;
    private PhotoSelectFuncPanel selectFuncPanel;
    private LinearLayout albumContainer;
    RelativeLayout selectFuncContainer;
    /**
     * Static, so it is shared across instances and reachable from other classes; initTitleBar
     * replaces it on every onCreate.
     */
    public static TitleLeftPanel titlePanel;

    /**
     * Static and shared. It is set from the intent in onCreate and replaced with a fresh copy from
     * the box's album when rename-type messages arrive.
     */
    public static AlbumBean albumBean;

    /**
     * Entering select mode disables pull-to-refresh and shows the function panel. Leaving restores
     * both and resets the title to the album name, because onSelectCountChange overwrote it with
     * the count.
     */
    private OnSelectChangeListener selectChangeListener = new OnSelectChangeListener() {
        @Override
        public void onSelectModeChanged(boolean selectMode) {
            if (selectMode) {
                albumPanel.setPullRefreshEnable(false);
                setSelectPanelVisible(true);
            } else {
                albumPanel.setPullRefreshEnable(true);
                setSelectPanelVisible(false);
                titlePanel.setTitle(albumBean.getName());
            }
            updateMenu();
        }

        @Override
        public void onItemSelected(int selectCount) {
            // For example, five selected photos give "已选 5 张".
            titlePanel.setTitle("已选 " + selectCount + " 张");
        }
    };
    private PhotoSelectFuncPanel.OnButClickListener selectFuncListener = new PhotoSelectFuncPanel.OnButClickListener() {
        @Override
        public void onDeleteClick() {
            List<PhotoBean> selectList = albumPanel.getSelectedPhotos();
            if (selectList.size() <= 0) {
                MMToast.showShort("请选择");
                return;
            }
            // In a system album the selected photos are deleted outright through deletePhotos. In
            // any other album they are only removed from that album through removePhotosFromAlbum.
            // Both paths report to deleteListener.
            if (albumBean.isSystem()) {
                CoreRegistry.getCurrent().getPhotoRepository().deletePhotos(AlbumPhotoActivity.this, selectList, deleteListener);
            } else {
                CoreRegistry.getCurrent().getPhotoRepository().removePhotosFromAlbum(AlbumPhotoActivity.this, albumBean, selectList, deleteListener);
            }
        }

        @Override
        public void onSendClick() {
            // The share dialog is handed an ArrayList, so this cast depends on getSelectedPhotos
            // returning one.
            ArrayList<PhotoBean> selectList = (ArrayList<PhotoBean>) albumPanel.getSelectedPhotos();
            UIShowPhoto.showSharePhotosDialog(selectList);
        }

        @Override
        public void onAddClick() {
            List<PhotoBean> selectList = albumPanel.getSelectedPhotos();
            if (selectList.size() <= 0) {
                MMToast.showShort("请选择");
                return;
            }
            // The current album is passed as the source, so AddToAlbumActivity hides it from the
            // targets. The outcome returns through onActivityResult.
            UIShowPhoto.showAddToAlbumForResult(AlbumPhotoActivity.this, selectList, albumBean);
        }

        @Override
        public void onCancelClick() {
            setSelectPanelVisible(false);
            albumPanel.setSelectMode(false);
        }
    };
    /**
     * A successful delete or removal leaves select mode and hides the function panel. A failure
     * changes nothing here.
     */
    OnDeletePhotoListener deleteListener = new OnDeletePhotoListener() {
        @Override
        public void onDeleteSuccess() {
            albumPanel.setSelectMode(false);
            setSelectPanelVisible(false);
        }

        @Override
        public void onDeleteFailed(ResponseSdk responseSdk) {
        }
    };
    /**
     * Items are matched by title text, so the titles passed to addMenu in updateMenu must equal
     * these strings exactly.
     */
    Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            if (item.getTitle().toString().equals("功能")) {
                showAlbumMenu(albumBean);
            } else if (item.getTitle().toString().equals("添加")) {
                // Opens the photo picker for adding photos into this album, identified by its id
                // and name.
                UIShowPhoto.showAddFromPhotoList(AlbumPhotoActivity.this, albumBean.getId(), albumBean.getName());
            } else if (item.getTitle().toString().equals("多选")) {
                albumPanel.setSelectMode(true);
            } else if (item.getTitle().toString().equals("取消多选")) {
                albumPanel.setSelectMode(false);
                setSelectPanelVisible(false);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ph_album_activity);
        initToolBar("", false);
        // This must be set before initTitleBar and initAlbumPanel, because both hand albumBean to
        // the panels they build.
        albumBean = (AlbumBean) getIntent().getSerializableExtra("albumBean");
        // All six topics are delivered to onMessage, which tells them apart by topic string.
        addMessageListener(PhotoEventType.photo_renameAlbum.toString(), this);
        addMessageListener(PhotoEventType.photo_renamePerson.toString(), this);
        addMessageListener(PhotoEventType.photo_changeBirth.toString(), this);
        addMessageListener(PhotoEventType.photo_deleteAlbum.toString(), this);
        addMessageListener(PhotoEventType.photo_deletePhotoFromAlbum.toString(), this);
        addMessageListener(PhotoEventType.photo_deletePhotoFromLib.toString(), this);
        initTitleBar();
        initAlbumPanel();

        // The title shows the album name, with its note as the hint. updateMenu reads albumPanel,
        // so it must run after initAlbumPanel.
        titlePanel.setTitleAndHint(albumBean.getName(), albumBean.getNote());
        updateMenu();
    }

    private void initTitleBar() {
        titlePanel = new TitleLeftPanel(this);

        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        // The title panel gets a fixed 40 dp height and is vertically centred in the toolbar.
        params.height = UIUtil.dp2px(40.0F);
        getToolbar().addView(titlePanel.getContentView());
        titlePanel.getContentView().setLayoutParams(params);
        titlePanel.setOnPanelEventListener(this);

        // The select panel receives the album at construction, so it must be built after albumBean
        // is read in onCreate.
        selectFuncPanel = new PhotoSelectFuncPanel(this, albumBean);
        selectFuncPanel.setOnButClickListener(selectFuncListener);
        selectFuncContainer = (RelativeLayout) findViewById(R.id.rl_select_func_container);
        selectFuncContainer.addView(selectFuncPanel.getContentView());
    }

    private void initAlbumPanel() {
        albumContainer = (LinearLayout) findViewById(R.id.ll_container);
        if (albumBean != null) {
            // The checks run in order: video, then location, then kid. An album with several flags
            // gets the first matching panel, and every other album uses NormalAlbumPanel.
            if (albumBean.isVideo()) {
                albumPanel = new VideoAlbumPanel(this, albumBean);
            } else if (albumBean.isLocate()) {
                albumPanel = new LocationAlbumPanel(this, albumBean);
            } else if (albumBean.isKid()) {
                albumPanel = new KidAlbumPanel(this, albumBean);
            } else {
                albumPanel = new NormalAlbumPanel(this, albumBean);
            }
            albumPanel.loadData();
            albumPanel.setOnSelectChangeListener(selectChangeListener);
            albumContainer.addView(albumPanel.getContentView());
        }
    }

    /**
     * Rebuilds the menu from scratch on each call. System albums get "取消多选" in select mode,
     * otherwise "多选". Other albums get "取消多选" in select mode, otherwise "添加" and "功能". The null
     * checks allow for toolbarMenuMgr not existing yet.
     */
    final void updateMenu() {
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.clearMenuItems();
        }
        if (albumBean.isSystem()) {
            if (albumPanel.isSelectMode()) {
                addMenu("取消多选", menuListener);
            } else {
                addMenu(R.mipmap.ic_more_check_white_true_48px, "多选", menuListener);
            }
        } else {
            if (albumPanel.isSelectMode()) {
                addMenu("取消多选", menuListener);
            } else {
                addMenu(R.mipmap.ic_add_white_48dp, "添加", menuListener);
                addMenu(R.mipmap.ic_more_horiz_white_48dp, "功能", menuListener);
            }
        }
        if (toolbarMenuMgr != null) {
            toolbarMenuMgr.showMenu();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 with result 201 is the pair AddToAlbumActivity produces on a successful add.
        // After that, select mode and the function panel are closed here.
        if (requestCode == 200 && resultCode == 201) {
            if (data.getBooleanExtra("isAddAlbumSuccess", false)) {
                setSelectPanelVisible(false);
                albumPanel.setSelectMode(false);
            }
        }
    }

    /**
     * Slides the bottom function container by animating its bottom margin over 200 ms. Showing
     * runs from a negative offset up to zero, so the panel rises into view.
     */
    public void setSelectPanelVisible(boolean visible) {
        if (visible) {
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(-80.0F, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectFuncContainer.getLayoutParams();
                    params.bottomMargin = UIUtil.dp2px((Float) animation.getAnimatedValue());
                    selectFuncContainer.setLayoutParams(params);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        } else {
            // Hiding runs the same 200 ms margin animation toward the negative offset.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(-80.0F);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) selectFuncContainer.getLayoutParams();
                    params.bottomMargin = UIUtil.dp2px((Float) animation.getAnimatedValue());
                    selectFuncContainer.setLayoutParams(params);
                }
            });
            valueAnimator.setDuration(200);
            valueAnimator.start();
        }
    }

    /**
     * The popup is anchored under toolbar view button_1. It is reached only from the "功能" item,
     * which updateMenu adds only for non-system albums.
     */
    private void showAlbumMenu(final AlbumBean bean) {
        CustomMenuPopupWindow menuPopupWindow = new CustomMenuPopupWindow(this);
        menuPopupWindow.addItem("选择");
        menuPopupWindow.addItem("编辑影集");
        menuPopupWindow.addItem("删除影集");
        menuPopupWindow.showAsDropDown(getToolbar().findViewById(R.id.button_1));
        menuPopupWindow.setOnMenuItemClickListener(new CustomMenuPopupWindow.OnMenuItemClickListener() {
            @Override
            public void onItemClick(String title) {
                if (title.equals("选择")) {
                    albumPanel.setSelectMode(true);
                } else if (title.equals("编辑影集")) {
                    // Only normal, dev and kid albums open the settings screen; for any other kind
                    // this item does nothing.
                    if (bean.isNormal()) {
                        UIShowPhoto.showSettingAlbum(AlbumPhotoActivity.this, bean);
                    } else if (bean.isDev()) {
                        UIShowPhoto.showSettingAlbum(AlbumPhotoActivity.this, bean);
                    } else if (bean.isKid()) {
                        UIShowPhoto.showSettingAlbum(AlbumPhotoActivity.this, bean);
                    }
                } else if (title.equals("删除影集")) {
                    // A successful delete closes this screen. A failure shows the exception
                    // message and keeps the screen open.
                    CoreRegistry.getCurrent().getPhotoRepository().deleteAlbum(bean.getId(), new IRequestSdkCallBack() {
                        @Override
                        public void callBack(ResponseSdk responseSdk) {
                            if (responseSdk.isOk()) {
                                finish();
                            } else {
                                LoadingDialog.showMessage(responseSdk.getException().getMsg());
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Rereads name and note from the current albumBean, so it reflects any copy that onMessage
     * reloaded.
     */
    public void refreshTitle() {
        titlePanel.setTitleAndHint(albumBean.getName(), albumBean.getNote());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void OnEvent(String event, Object args) {
        // The close event comes from titlePanel, which was given this activity as its listener in
        // initTitleBar.
        if ("click_close_but".equals(event)) {
            finish();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // In select mode, back leaves select mode and consumes the key instead of closing the
        // activity. All other keys take the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK && albumPanel.isSelectMode()) {
            albumPanel.setSelectMode(false);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onMessage(String topic, Msg msg) {
        // A removal from an album applies only when the message's album_id matches this album. The
        // panel's photos are then replaced with the list carried by the message.
        if (topic.equals(PhotoEventType.photo_deletePhotoFromAlbum.toString())) {
            // 影集中删除照片
            if (msg.getInt("album_id") == albumBean.getId()) {
                List<PhotoBean> photoList = (List<PhotoBean>) msg.getObject("newPhotoBeanList");
                albumPanel.setPhotos(photoList);
            }
        } else if (topic.equals(PhotoEventType.photo_deletePhotoFromLib.toString())) {
            // 资料库直接删除
            List<PhotoBean> photoList = (List<PhotoBean>) msg.getObject("newPhotoBeanList");
            // A library delete has no album id check, so every open album screen replaces its
            // photos with the message's list.
            albumPanel.setPhotos(photoList);
        } else if (topic.equals(PhotoEventType.photo_renameAlbum.toString())) {
            // 影集重命名
            albumBean = new AlbumBean(CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumBean.getId()));
            refreshTitle();
        } else if (topic.equals(PhotoEventType.photo_renamePerson.toString())) {
            // 人物重命名
            albumBean = new AlbumBean(CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumBean.getId()));
        } else if (topic.equals(PhotoEventType.photo_changeBirth.toString())) {
            // 更改生日
            albumBean = new AlbumBean(CoreRegistry.getCurrent().getPhotoRepository().getAlbumById(albumBean.getId()));
        } else if (topic.equals(PhotoEventType.photo_deleteAlbum.toString())) {
            // 删除影集
            finish();
        }
    }
}
