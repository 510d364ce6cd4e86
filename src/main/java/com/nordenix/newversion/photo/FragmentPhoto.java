/*
 * Drives the photo library screen: it builds the layout, creates a presenter that loads photos and
 * calls back through the PhotoLibraryView methods to switch between loading, empty and list
 * states, set the title, supply section data and report backup progress. Entering or leaving
 * selection mode in the photo list shows or hides the top and bottom function tabs and shrinks or
 * restores the floating upload button. Bottom tab actions and photo clicks pass the current
 * selection or the presenter's full photo list on to other screens. A photo_close_select message,
 * cancel on the top tab and the presenter can each turn selection mode off.
 */
package com.nordenix.newversion.photo;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.FileManager;
import com.nordenix.newversion.file.widget.UploadProgressView;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.presenter.PhotoLibraryPresenter;
import com.nordenix.newversion.photo.widget.AbstractPhotoListView;
import com.nordenix.newversion.photo.widget.IPhotoListView;
import com.nordenix.newversion.photo.widget.PhotoListViewNormal;
import com.nordenix.newversion.widget.FunctionTabBottom;
import com.nordenix.newversion.widget.FunctionTabTop;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

/**
 * Acts as the view half of the presenter pair; the presenter only reaches the UI through the
 * overridden interface methods below.
 */
public class FragmentPhoto extends BaseFragment implements PhotoLibraryPresenter.PhotoLibraryView {

    /**************** 视图相关 ***************/
    private TextView fragment_photo_toolbar_title;
    /**
     * Holds the list, loading and empty children registered in initCustomFrameLayout;
     * showForeground brings one of them to the front.
     */
    private CustomFrameLayout customFrameLayout;
    private PhotoListViewNormal photoListView;
    private FloatingActionButton actionButton;
    private FunctionTabBottom bottomTab;
    private FunctionTabTop topTab;
    private UploadProgressView v3_photo_upload_progress;
    /**
     * Last photo view the user tapped, handed to the display screen through the binder; null until
     * the first click.
     */
    private View selectView;

    /**************** 相片同步相关 ****************/
    private PhotoLibraryPresenter photoLibraryPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class keeps the inflated layout, so setContentView must run before any
        // findViewById in the init steps and getContentView returns it.
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v3_fragment_photo);
        initFragmentFile();
        return getContentView();
    }

    /**
     * 初始化相册 Fragment
     */
    private void initFragmentFile() {
        // Order matters: the presenter exists before listeners that use it, customFrameLayout is
        // assigned before showEmpty uses it, and presenter.init runs last so any callback it makes
        // finds every view field set.
        initBasicValue();
        initPhotoToolbar(); //初始化相册 ToolBar
        initFunctionTab(); //初始化Tab
        initCustomFrameLayout(); //初始化CustomFrameLayout
        initPhotoListView(); //初始化 PhotoListView
        initUploadProgress();
        showEmpty(); //展示空布局
        photoLibraryPresenter.init();
    }


    private void initBasicValue() {
        // The host activity must be a BaseActivity, otherwise this cast throws ClassCastException.
        this.photoLibraryPresenter = new PhotoLibraryPresenter((BaseActivity) getActivity(), this);
        bindPresenter(photoLibraryPresenter);
        //退出多选模式监听
        addMessageListener(PhotoEvent.photo_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                // The listener is registered before initPhotoListView assigns the field, so a
                // message arriving early would otherwise hit a null list view.
                if (photoListView != null) {
                    photoListView.setSelecting(false);
                }
            }
        });
    }

    //初始化 PhotoListView
    private void initPhotoListView() {
        photoListView = (PhotoListViewNormal) findViewById(R.id.v3_photo_list_view);
        photoListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean isSelect) {
                // Selection mode drives the function tabs: true shows them and hides the upload
                // button, false reverses that.
                if (isSelect) {
                    showFunctionTab();
                } else {
                    hideFunctionTab();
                }
                Log.i("onSelectStatusChange", "select: " + isSelect);
            }

            @Override
            public void onSelectNumChange(int num) {
                // The same selected count updates the bottom tab colours and the number shown in
                // the top tab.
                bottomTab.setBottomTextColor(num);
                topTab.setInfoNumber(num);
            }
        });
        photoListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpy) {
                // The list view reports whether it has photos, and the container switches between
                // the empty layout and the list to match.
                if (isEmpy) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
        // Lets the photo display screen reach this list view and the last tapped view; both
        // getters read the fields when called, so they return current values.
        final PhotoDisplayActivity.FromBinder fromBinder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder binder) {
            }

            @Override
            public AbstractPhotoListView getPhotoListView() {
                return photoListView;
            }

            @Override
            public View getSelectView() {
                return selectView;
            }
        };
        photoListView.setOnPhotoClickListener(new IPhotoListView.OnPhotoClickListener() {
            @Override
            public void onPhotoClick(View v, boolean selectingState, PhotoBean photoBean) {
                // Passes the presenter's full photo list for paging; the last flag is true only
                // when the tapped photo's thumbnail exists and the list is in selection mode.
                UIShowPhoto.showPhotoDisplay(getContext(), v, fromBinder, photoBean, photoLibraryPresenter.getAllPhotoList(), null, com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu.FromType.FROM_LIBRARY,
                        photoBean.isThumbExist() && selectingState);
                // Recorded after launching the display screen, so getSelectView sees this view
                // from then on.
                selectView = v;
            }
        });
    }

    //初始化相册ToolBar
    private void initPhotoToolbar() {
        // The toolbar gets an empty title because the title is drawn by the separate TextView set
        // up below.
        initToolbar("", false);
        fragment_photo_toolbar_title = (TextView) findViewById(R.id.fragment_photo_toolbar_title);
        fragment_photo_toolbar_title.setTextAppearance(getBaseActivity(), R.style.v3_toolbar_title);
        findViewById(R.id.fragment_photo_toolbar_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title area asks the presenter for the album list.
                photoLibraryPresenter.reqAlbums();
            }
        });
        this.addMenu(R.mipmap.ic_check_white_48dp, getResources().getString(R.string.all_multiSelect), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks the menu click as handled after entering selection mode.
                photoListView.setSelecting(true);
                return true;
            }
        });
    }

    private void initFunctionTab() {
        actionButton = (FloatingActionButton) findViewById(R.id.fragment_photo_floating_button);
        bottomTab = (FunctionTabBottom) findViewById(R.id.fragment_photo_fun_bottom);
        topTab = (FunctionTabTop) findViewById(R.id.fragment_photo_fun_top);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showUploadPhotoActivity(getActivity(), ActivityUploadPhoto.Type.FROM_NORMAL, null);
            }
        });
        topTab.setTopTabClickListener(new FunctionTabTop.OnTopTabClickListener() {
            @Override
            public void onSelectAll() {

            }

            @Override
            public void onInvertAll() {

            }

            @Override
            public void onCancel() {
                // Cancel in the top tab leaves selection mode in the list view.
                photoListView.setSelecting(false);
            }
        });
        bottomTab.setBottomTabClickListener(new FunctionTabBottom.OnBottomTabClickListener() {
            @Override
            public void onBottomClick(int whichTab) {
                // Tab indices 0, 1 and 2 map to delete, add to album and more; any other index
                // does nothing. Each action takes the current selection from getSelectedPhotoList.
                switch (whichTab) {
                    case 0:     //删除
                        UIShowPhotoBottomMenu.showBottomDeleteDialog(getActivity(), getSelectedPhotoList());
                        break;
                    case 1:     //添加到相册
                        UIShowPhoto.showAddToAlbumActivity(getActivity(), ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, getSelectedPhotoList());
                        break;
                    case 2:     //更多
                        UIShowPhotoBottomMenu.showBottomMoreDialog(getActivity(), getSelectedPhotoList());
                        break;
                }
            }
        });
        bottomTab.setBottomType(FunctionTabBottom.BottomType.PHOTO);
    }

    private void initCustomFrameLayout() {
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.fragment_photo_custom);
        // The empty layout offers two ways out: the button opens manual upload and the text opens
        // the backup settings.
        findViewById(R.id.fragment_photo_empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showUploadPhotoActivity(getActivity(), ActivityUploadPhoto.Type.FROM_NORMAL, null);
            }
        });
        findViewById(R.id.fragment_photo_empty_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showPhotoBackupSettingActivity(getActivity());
            }
        });
        // These three ids are exactly the targets that showList, showLoading and showEmpty bring
        // to the front.
        customFrameLayout.setList(new int[]{R.id.v3_photo_list_view, R.id.v3_common_loading, R.id.v3_common_empty});
    }

    private void initUploadProgress() {
        v3_photo_upload_progress = (UploadProgressView) findViewById(R.id.v3_photo_upload_progress);
        v3_photo_upload_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowMore.showAutoUploadActivity(getContext());
            }
        });
    }

    private void showFunctionTab() {
        // If the tabs are not yet initialised a loading toast is shown instead of the tabs.
        if (bottomTab != null) {
            // The visibility check keeps repeated select events from replaying the animation; the
            // button is scaled to zero over 200 ms and disabled so it cannot be tapped while
            // hidden.
            if (bottomTab.getVisibility() != View.VISIBLE) {
                bottomTab.showFunctionTab();
                topTab.showFunctionTab();
                ViewCompat.animate(actionButton).scaleX(0).scaleY(0)
                        .withLayer().setDuration(200).start();
                actionButton.setEnabled(false);
            }
        } else {
            ToastUtil.show(getResources().getString(R.string.all_refresh_footerLoading));
        }

    }

    private void hideFunctionTab() {
        // Only acts when the tabs are visible, so repeated deselect events restore the button
        // once; bottomTab is not null-checked here.
        if (bottomTab.getVisibility() == View.VISIBLE) {
            bottomTab.hideFunctionTab();
            topTab.hideFunctionTab();
            ViewCompat.animate(actionButton).scaleX(1).scaleY(1)
                    .withLayer().setDuration(200).start();
            actionButton.setEnabled(true);
        }
    }

    @Override
    public void showLoading() {
        customFrameLayout.showForeground(R.id.v3_common_loading);
    }

    @Override
    public void showEmpty() {
        customFrameLayout.showForeground(R.id.v3_common_empty);
    }

    @Override
    public void showList() {
        customFrameLayout.showForeground(R.id.v3_photo_list_view);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean absSectionListBean) {
        photoListView.setSectionListBean(absSectionListBean);
    }

    @Override
    public void setToolBar(String title) {
        fragment_photo_toolbar_title.setText(title);
    }

    @Override
    public void setPhotoListSelectStatus(boolean isSelect) {
        if (photoListView != null) {
            photoListView.setSelecting(isSelect);
        }
    }

    @Override
    public List<PhotoBean> getSelectedPhotoList() {
        // Returns null instead of an empty list when the list view has not been created.
        return photoListView == null ? null : photoListView.getSelectList();
    }

    @Override
    public void setPhotoAutoBackupBean(PhotoBackupInfoBean photoUploadInfoBean) {
        v3_photo_upload_progress.updateAutoBackupFile(photoUploadInfoBean);
    }

    @Override
    public void setPhotoBackupStatus(int curP, int sumP, FileManager.UploadState state) {
        // No current or pending items means nothing to show: the bar is reset and hidden. For
        // example curP=0 and sumP=0 hides it whatever the state.
        if (curP + sumP == 0) {
            v3_photo_upload_progress.restore();
            v3_photo_upload_progress.setVisibility(View.GONE);
        } else {
            // A completed upload also resets and hides the bar, whatever the counts.
            if (state == FileManager.UploadState.UploadComplete) {
                v3_photo_upload_progress.restore();
                v3_photo_upload_progress.setVisibility(View.GONE);
            } else {
                // While auto upload runs, only the progress bar and a title are shown; the title
                // uses the sum, so curP=3 and sumP=7 display 10.
                if (state == FileManager.UploadState.AutoUploadRunning) {
                    v3_photo_upload_progress.setVisibility(View.VISIBLE);
                    v3_photo_upload_progress.progress_upload.setVisibility(View.VISIBLE);
                    v3_photo_upload_progress.tv_content.setVisibility(View.GONE);
                    v3_photo_upload_progress.tv_title.setText(String.format(getResources().getString(R.string.photo_backup_topCustomView_backuping), String.valueOf(curP + sumP)));
                } else {
                    v3_photo_upload_progress.setVisibility(View.VISIBLE);
                    v3_photo_upload_progress.progress_upload.setVisibility(View.GONE);
                    v3_photo_upload_progress.tv_content.setVisibility(View.VISIBLE);
                    // Other states hide the progress bar and show a title plus content line: pause
                    // shows curP and sumP separately, error shows only sumP. States not listed
                    // keep the bar visible with its previous texts.
                    switch (state) {
                        case UploadReady:
                            v3_photo_upload_progress.tv_title.setText(getResources().getString(R.string.photo_backup_topCustomView_preparing));
                            v3_photo_upload_progress.tv_content.setText("");
                            break;
                        case AutoUploadNoWifi:
                            v3_photo_upload_progress.tv_title.setText(getResources().getString(R.string.photo_upload_list_noteBoard_tip_pause));
                            v3_photo_upload_progress.tv_content.setText(getResources().getString(R.string.waiting_for_mobile_connection_to_wifi));
                            break;
                        case AutoUploadPause:
                            v3_photo_upload_progress.tv_title.setText(String.format(getResources().getString(R.string.photo_upload_list_autoUpload_tip_pause), String.valueOf(curP), String.valueOf(sumP)));
                            v3_photo_upload_progress.tv_content.setText(getResources().getString(R.string.photo_backup_topCustomView_suspended));
                            break;
                        case AutoUploadError:
                            v3_photo_upload_progress.tv_title.setText(String.format(getResources().getString(R.string.photo_backup_topCustomView_failed), String.valueOf(sumP)));
                            v3_photo_upload_progress.tv_content.setText(getResources().getString(R.string.please_try_again));
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The presenter syncs photos every time the page becomes visible to the user. It can be
        // called before onCreateView has built the presenter, and in that case the field is still
        // null and the sync is skipped.
        if (isVisibleToUser && photoLibraryPresenter != null) {
            photoLibraryPresenter.sycPhotos();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // The list view handles keys first; because of the short circuit, super.onKey runs only
        // when the list view is missing or returns false.
        return (photoListView != null && photoListView.onKeyDown(keyCode, event)) || super.onKey(v, keyCode, event);
    }

}
