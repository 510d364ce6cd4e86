/*
 * A screen for picking library photos to start a shared album. onCreate builds the grid, then
 * loadPhotos groups every library photo into sections and stores them in the screen's section
 * data, which was also given to the adapter. The adapter reports selection counts to the
 * toolbar title. The toolbar's menu item opens the naming dialog in
 * DoneMenuClickListener.
 */
package com.nordenix.photo.ui.main.album.share;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.PhotoCallbacks;
import com.nordenix.photo.module.PhotoSectionManager;
import com.nordenix.photo.module.PhotoSectionUtil;
import com.nordenix.photo.ui.main.album.section.CustomItemDecoration;
import com.nordenix.intergration.module.photo.widget.PhotoSpanSizeLookup;
import com.nordenix.photo.ui.main.album.section.PhotoLibraryRecyclerAdapter;
import com.nordenix.ui.PtrRefreshView;
import com.nordenix.library.utils.MMToast;
import com.nordenix.photo.ui.main.album.adapter.OnSelectChangeListener;
import com.nordenix.request.sdk.IRequestSdkCallBack;
import com.nordenix.request.sdk.ResponseSdk;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

import java.util.List;

public class CreateAlbumSelectPhotoActivity extends BaseActivity {


    private PtrRefreshView refreshView;
    /**
     * Package-visible so that the listener classes can read selections and section flags from it.
     */
    PhotoLibraryRecyclerAdapter adapter;
    private PhotoSectionManager photoSectionData = new PhotoSectionManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ph_add_to_album_activity);

        initToolBar("请选择照片", R.mipmap.ic_close_white_48dp);
        addMenu("完成", menuClickListener);

        initViews();
        loadPhotos();
    }

    private void initViews() {

        refreshView = (PtrRefreshView) findViewById(R.id.ptr_refresh_view);
        refreshView.setRefreshEnable(false);
        refreshView.getRecyclerView().setPadding(UIUtil.dp2px(3.0F), 0, 0, 0);

        adapter = new PhotoLibraryRecyclerAdapter(photoSectionData);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);

        // No field keeps this lookup; it gets the layout manager and a checker that asks the
        // adapter whether a position is a section entry.
        new PhotoSpanSizeLookup(layoutManager, new AdapterSectionChecker(this));

        refreshView.getRecyclerView().setItemAnimator(null);
        refreshView.getRecyclerView().setLayoutManager(layoutManager);
        refreshView.getRecyclerView().addItemDecoration(new CustomItemDecoration());
        refreshView.getRecyclerView().setAdapter(adapter);

        adapter.setOnSelectChangeListener(new SelectionTitleListener(this));

    }

    private void loadPhotos() {
        // Replaces the section data with all library photos grouped into sections once the box
        // lists them. The adapter was given photoSectionData in initViews, so initViews must run
        // first.
        CoreRegistry.getCurrent().getPhotoRepository().loadUserBackupPhotos(new PhotoCallbacks.PhotoListCallback() {
            @Override
            public void onPhotosLoaded(final List<PhotoBean> photos) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoSectionData.setSectionList(PhotoSectionUtil.groupBySection(photos));
                        adapter.notifyDataSetChanged();
                        refreshView.showRecyclerView();
                    }
                });
            }

            @Override
            public void onPhotosRemoved(List<PhotoBean> photo) {
            }
        });
    }


    Toolbar.OnMenuItemClickListener menuClickListener = new DoneMenuClickListener(this);

    /**
     * Toolbar menu handler for the done item. If no photos are selected, it shows a short toast.
     * Otherwise it builds a one-input dialog whose content callback focuses the field, with a cancel
     * button and a confirm button that creates the album from the list fetched here.
     */
    static class DoneMenuClickListener implements Toolbar.OnMenuItemClickListener {
        final CreateAlbumSelectPhotoActivity activity;

        DoneMenuClickListener(CreateAlbumSelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            List<PhotoBean> selectedPhotos = activity.adapter.getSelectedPhotos();
            if (selectedPhotos.size() == 0) {
                MMToast.showShort("请选择");
            } else {
                CommonAlertDialog dialog = new CommonAlertDialog(activity, "共享主题", R.layout.common_one_input_dialog);
                dialog.setOnCreateViewListener(new NameDialogContentCallback(this));
                dialog.addButtonNoListener("取消");
                dialog.addButton("确定", new ConfirmNameClickListener(this, dialog, selectedPhotos));
                dialog.show4();
            }
            // Returns false in both branches, which reports the click as not consumed.
            return false;
        }
    }

    /**
     * Content callback for the naming dialog: it finds the text field, sets its hint and posts
     * ShowKeyboardTask through DelayUtil with a delay of 50. This moves the
     * focus change and the keyboard request until after this callback returns.
     */
    static class NameDialogContentCallback implements BaseDialogFragmentPanel.OnCreateView {
        final DoneMenuClickListener parentListener;

        NameDialogContentCallback(final DoneMenuClickListener parentListener) {
            this.parentListener = parentListener;
        }

        @Override
        public void onCreateViewOk(final View view) {
            final EditText editText = (EditText) view.findViewById(R.id.text);
            editText.setHint("请输入");
            DelayUtil.postDelayed(new ShowKeyboardTask(this, editText), 50);
        }
    }

    /**
     * A delayed task that makes the album-name field focusable by touch, focuses it and asks the input
     * method manager to show the soft keyboard for it. It runs shortly after the dialog content is
     * created.
     */
    static class ShowKeyboardTask implements DelayUtil.SuccessCallback {
        final NameDialogContentCallback parentListener;
        final EditText editText;

        ShowKeyboardTask(final NameDialogContentCallback parentListener, final EditText editText) {
            this.parentListener = parentListener;
            this.editText = editText;
        }

        @Override
        public void onSuccess() {
            this.editText.setFocusableInTouchMode(true);
            this.editText.requestFocus();
            ((InputMethodManager) this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
        }
    }

    /**
     * Confirm-button handler for the naming dialog: it reads the typed name, dismisses the dialog and
     * shows a loading dialog. It then asks the album module to create an album from the selected
     * photos with the flag true, and the result goes to CreateAlbumCallback.
     */
    static class ConfirmNameClickListener implements View.OnClickListener {
        final DoneMenuClickListener parentListener;
        final CommonAlertDialog dialog;
        final List selectedPhotos;

        ConfirmNameClickListener(DoneMenuClickListener parentListener, CommonAlertDialog dialog, List selectedPhotos) {
            this.parentListener = parentListener;
            this.dialog = dialog;
            this.selectedPhotos = selectedPhotos;
        }

        @Override
        public void onClick(View v) {
            // Read before dismiss; nothing here checks the text, so an empty name goes to createAlbum
            // as it is.
            String albumName = ((EditText) dialog.getCustomView().findViewById(R.id.text)).getText().toString();
            dialog.dismiss();
            LoadingDialog.showLoading(parentListener.activity);
            CoreRegistry.getCurrent().getPhotoRepository().createAlbum(albumName, selectedPhotos, true, new CreateAlbumCallback(this));
        }
    }

    /**
     * Result callback for createAlbum. On an ok response, it calls dismissAfterThenCallback with 500 and
     * FinishActivityTask, which finishes the activity. Otherwise it shows an error
     * through LoadingDialog, and the picker stays open.
     */
    static class CreateAlbumCallback implements IRequestSdkCallBack {
        final ConfirmNameClickListener parentListener;

        CreateAlbumCallback(final ConfirmNameClickListener parentListener) {
            this.parentListener = parentListener;
        }

        @Override
        public void callBack(final ResponseSdk responseSdk) {
            if (responseSdk.isOk()) {
                LoadingDialog.dismissAfterThenCallback(500, new FinishActivityTask(this));
            } else {
                LoadingDialog.showWithMessage(this.parentListener.parentListener.activity, "请求失败");
            }
        }
    }

    /**
     * A delayed task run after an album is created; it reaches the activity through three
     * parentListener links and finishes it, which closes the photo picker.
     */
    static class FinishActivityTask implements DelayUtil.SuccessCallback {
        final CreateAlbumCallback parentListener;

        FinishActivityTask(final CreateAlbumCallback parentListener) {
            this.parentListener = parentListener;
        }

        @Override
        public void onSuccess() {
            this.parentListener.parentListener.parentListener.activity.finish();
        }
    }

    /**
     * Section checker for the grid's span lookup; it answers by asking the activity's adapter whether
     * a position is a section entry, so adapter must be set before the layout asks.
     */
    static class AdapterSectionChecker implements PhotoSpanSizeLookup.SectionChecker {
        final CreateAlbumSelectPhotoActivity activity;

        AdapterSectionChecker(CreateAlbumSelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean isSection(int i) {
            return activity.adapter.isSection(i);
        }
    }

    /**
     * Selection listener that keeps the toolbar title in step with the adapter's selection count. A
     * count of 3 shows "已选 3 张", and 0 restores the initial "请选择照片" title; mode changes are ignored.
     */
    static class SelectionTitleListener implements OnSelectChangeListener {
        final CreateAlbumSelectPhotoActivity activity;

        SelectionTitleListener(CreateAlbumSelectPhotoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelectModeChanged(boolean selected) {

        }

        @Override
        public void onItemSelected(int count) {
            if (count > 0) {
                activity.setTitle("已选 " + count + " 张");
            } else {
                activity.setTitle("请选择照片");
            }
        }
    }
}
