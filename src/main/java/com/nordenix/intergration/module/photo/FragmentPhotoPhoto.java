/*
 * Shows the photo library as a sectioned list and switches one CustomFrameLayout among empty, list
 * and loading panes. A PhotoLibraryPresenter, bound at creation, supplies data and state through
 * the view methods, while the list widget itself also reports empty or filled. Selection mode is
 * shared with the list widget: it is left on the photo_close_select message, on a key event or
 * through refreshSelectStatus, and its changes are passed on to an optional select listener. A
 * second optional listener is told each time the empty state changes, and isEmpty() exposes that
 * state.
 */
package com.nordenix.intergration.module.photo;

import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.BaseActivity;
import com.nordenix.BaseFragment;
import com.nordenix.R;
import com.nordenix.newversion.photo.PhotoDisplayActivity;
import com.nordenix.intergration.api.PhotoEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AbsSectionListBean;
import com.nordenix.intergration.bean.photo.PhotoBackupInfoBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.module.photo.presenter.PhotoLibraryPresenter;
import com.nordenix.intergration.module.photo.widget.AbstractPhotoListView;
import com.nordenix.intergration.module.photo.widget.IPhotoListView;
import com.nordenix.intergration.module.photo.widget.PhotoListViewNormal;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.message.Msg;
import com.nordenix.message.MsgMgr;
import com.nordenix.ui.CustomFrameLayout;

import java.util.List;

public class FragmentPhotoPhoto extends BaseFragment implements PhotoLibraryPresenter.PhotoLibraryView {

    Handler handler;
    private PhotoEmptyListener photoPhotoIsEmpty;
    private PhotoSelectChangeListener photoPhotoSelectChange;
    private PhotoListViewNormal photoListView;
    private PhotoLibraryPresenter photoLibraryPresenter;
    private CustomFrameLayout photoCustom;
    private View selectView;
    /**
     * Set by showEmpty and showList only, so a loading pane leaves it at its last value.
     */
    private boolean isEmpty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.v2_fragment_photo_photo);
        initPhotoPhoto();
        addMessageListener(PhotoEvent.photo_close_select.toString(), new MsgMgr.IObserver() {
            @Override
            public void onMessage(String s, Msg msg) {
                if (photoListView != null) {
                    photoListView.setSelecting(false);
                }
            }
        });
        return getContentView();
    }

    private void initPhotoPhoto() {
        // Starts as empty so isEmpty() is true before the presenter or list view has reported
        // anything.
        isEmpty = true;
        handler = new Handler();
        initPhotoCustom();
        initPhotoListView();
        photoLibraryPresenter = new PhotoLibraryPresenter((BaseActivity) getActivity(), this);
        bindPresenter(photoLibraryPresenter);
        photoLibraryPresenter.init();
    }

    private void initPhotoCustom() {
        photoCustom = (CustomFrameLayout) findViewById(R.id.v2_photo_custom);
        // These three ids are the only children showForeground is given below; exactly one of them is
        // shown at a time.
        photoCustom.setList(new int[]{R.id.v2_photo_empty, R.id.v2_photo_filled, R.id.common_loading});
    }

    private void initPhotoListView() {
        photoListView = (PhotoListViewNormal) findViewById(R.id.v2_photo_list_view);
        // Forwards select mode and selected count changes; while no listener is registered they
        // are dropped.
        photoListView.setOnSelectedChangeListener(new AbstractPhotoListView.OnSelectedChangeListener() {
            @Override
            public void onSelectStatusChange(boolean status) {
                if (photoPhotoSelectChange != null) {
                    photoPhotoSelectChange.onSelectStatusChanged(status);
                }
            }

            @Override
            public void onSelectNumChange(int num) {
                Logger2.log("FragmentPhotoPhoto onSelectNumChange " + num);
                if (photoPhotoSelectChange != null) {
                    photoPhotoSelectChange.onSelectNumChanged(num);
                }
            }
        });
        // Handed to the photo display screen so it can reach this list view and the last tapped
        // cell, which it reads on demand through these getters.
        final PhotoDisplayActivity.FromBinder binder = new PhotoDisplayActivity.FromBinder() {
            @Override
            public void init(PhotoDisplayActivity.ToBinder fromBinder) {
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
            public void onPhotoClick(View v, boolean isSelectStatus, PhotoBean photoBean) {
                // Selection is passed on only when the list is in select mode and the photo has a
                // local thumbnail; the cell is recorded as selectView after the display call
                // returns.
                UIShowPhoto.showPhotoDisplay(getContext(), v, binder, photoBean, photoLibraryPresenter.getAllPhotoList(),
                        null, UIShowPhotoBottomMenu.FromType.FROM_LIBRARY, photoBean.isThumbExist() && isSelectStatus);
                selectView = v;
            }
        });
        // The list widget can report its own empty or filled state, which drives the same two
        // panes as the presenter does.
        photoListView.setPhotoListStatusListener(new AbstractPhotoListView.OnPhotoListStatusListener() {
            @Override
            public void showPhotoList(boolean isEmpty) {
                if (isEmpty) {
                    showEmpty();
                } else {
                    showList();
                }
            }
        });
    }

    // ---------interface implement
    @Override
    public void showEmpty() {
        photoCustom.showForeground(R.id.v2_photo_empty);
        isEmpty = true;
        if (photoPhotoIsEmpty != null) {
            photoPhotoIsEmpty.onEmptyStatusChange(true);
        }
        // The click handlers are attached again on every call, each one replacing the previous
        // handler on the same view.
        findViewById(R.id.v2_photo_empty_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showUploadPhotoActivity(getActivity(), ActivityUploadPhoto.Type.FROM_NORMAL, null);
            }
        });
        findViewById(R.id.v2_photo_empty_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showPhotoBackupSettingActivity(getActivity());
            }
        });
    }

    @Override
    public void showList() {
        photoCustom.showForeground(R.id.v2_photo_filled);
        isEmpty = false;
        if (photoPhotoIsEmpty != null) {
            photoPhotoIsEmpty.onEmptyStatusChange(false);
        }
    }

    @Override
    public void showLoading() {
        // The empty and list flags and the empty listener are left untouched here.
        photoCustom.showForeground(R.id.common_loading);
    }

    @Override
    public void setPhotoListViewData(AbsSectionListBean sectionListBean) {
        photoListView.setSectionListBean(sectionListBean);
    }

    @Override
    public void setPhotoListSelectStatus(boolean isSelectStatus) {
        if (photoListView != null) {
            photoListView.setSelecting(isSelectStatus);
        }
    }

    @Override
    public List<PhotoBean> getSelectedPhotoList() {
        // Returns null instead of an empty list if the view has not been set up yet.
        return photoListView == null ? null : photoListView.getSelectList();
    }

    @Override
    public void hideTopInfoView() {
        // no implement
    }

    @Override
    public void showTopWelcome() {
        // no implement
    }

    @Override
    public void refreshTopView(FileBean spaceFile, int spaceStatus, PhotoLibraryPresenter.PhotoLibraryView.BackupType backupType) {
        // no implement
    }

    @Override
    public void refreshAutoBackup(PhotoBackupInfoBean backupInfoBean, int bindStatus, PhotoLibraryPresenter.PhotoLibraryView.BackupType status) {
        // no implement
    }

    /**
     * Does nothing unless select mode is on; when it is, the select listener is told first and
     * then the list leaves select mode.
     */
    public void refreshSelectStatus() {
        if (photoListView != null && photoListView.getSelectStatus()) {
            photoPhotoSelectChange.onSelectStatusChanged(false);
            photoListView.setSelecting(false);
        }
    }

    /**
     * While in select mode, any key event that reaches this fragment ends select mode and is
     * consumed; otherwise the base fragment handles it.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (photoListView != null && photoListView.getSelectStatus()) {
            photoListView.setSelecting(false);
            return true;
        } else {
            return super.onKey(v, keyCode, event);
        }
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Told true or false each time showEmpty or showList runs.
     */
    interface PhotoEmptyListener {
        void onEmptyStatusChange(boolean empty);
    }

    public void setOnPhotoPhotoIsEmptyListener(PhotoEmptyListener photoPhotoIsEmptyListener) {
        this.photoPhotoIsEmpty = photoPhotoIsEmptyListener;
    }

    public void setOnPhotoPhotoSelectChangeListener(PhotoSelectChangeListener photoPhotoSelectChangeListener) {
        this.photoPhotoSelectChange = photoPhotoSelectChangeListener;
    }

    /**
     * Receives select mode changes and the number of selected photos as reported by the list view.
     */
    interface PhotoSelectChangeListener {
        void onSelectStatusChanged(boolean status);

        void onSelectNumChanged(int num);
    }
}
