/*
 * Static helpers that open the share-area screens and dialogs: a chooser for a new share folder or
 * album, the folder-name input dialog, an action sheet for one share item, and the success notice.
 * The folder path runs from the chooser to the name dialog, then to folder creation in the share
 * root on a background thread, and ends in the success dialog. The album path hands off to
 * ActivityCreateAlbum with fixed create and source types. Nothing is stored between calls: each
 * method builds its UI from the Context or Activity it is given, and the dialogs call UIShowFile,
 * UIShowMore and FileMsgSender for follow-up actions.
 */
package com.nordenix.newversion.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.AppConfig;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.ClusterInfo;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.UIShowFile;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.ActivityCreateAlbum;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.util.DelayUtil;

import java.util.ArrayList;
import java.util.List;

public class UIShowShare {


    /**
     * Both enums travel as Serializable extras under the exact keys "CreateType" and "FromType",
     * so any code that reads them must use the same strings.
     */
    public static void showCreateAlbumActivity(Context context, ActivityCreateAlbum.CreateType createType, ActivityCreateAlbum.FromType fromType) {
        Intent intent = new Intent(context, ActivityCreateAlbum.class);
        intent.putExtra("CreateType", createType);
        intent.putExtra("FromType", fromType);
        context.startActivity(intent);
    }

    // 显示创建共享的选择Dialog
    public static void showCreateShareDialog(final Context context) {
        // The Context is cast to Activity, so callers must pass an Activity or this throws
        // ClassCastException. The item ids 1 and 2 added here are the values the switch below
        // matches, so changing one means changing both.
        new BottomSheetListDialogBuilder((Activity) context)
                .setTitle(context.getResources().getString(R.string.all_CreateNewShareGroup))
                .addItem(1, context.getResources().getString(R.string.share_createGroup_file), R.mipmap.v3_ic_share_file)
                .addItem(2, context.getResources().getString(R.string.share_photo), R.mipmap.v3_ic_share_photo)
                .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                    @Override
                    public void onItemClick(int itemId, String itemTitle) {
                        // Any other id matches no case and does nothing.
                        switch (itemId) {
                            case 1: {// 创建共享文件夹
                                showCreateShareDirDialog(context);
                                break;
                            }
                            case 2: {// 创建共享相册
                                // The album choice skips the name dialog and opens the album
                                // screen as a normal album started from create-share.
                                showCreateAlbumActivity(context, ActivityCreateAlbum.CreateType.NORMAL_ALBUM, ActivityCreateAlbum.FromType.FROM_CREATE_SHARE);
                                break;
                            }
                        }
                    }
                })
                .create().show();
    }

    // 显示创建共享文件夹的对话框
    public static void showCreateShareDirDialog(final Context context) {
        // The EditText with id text in this layout is read again in the confirm handler through
        // dialog.getContextView(), so both places depend on that id.
        final CommonAlertDialog dialog = new CommonAlertDialog(
                context,
                context.getResources().getString(R.string.all_CreateNewShareGroup),
                R.layout.common_one_input_dialog);
        dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                final EditText text = (EditText) view.findViewById(R.id.text);
                text.setHint(context.getResources().getString(R.string.setting_forgetAppLock_input));
                // Focus and the soft keyboard are requested 50 ms later through DelayUtil rather
                // than directly inside onCreateViewOk. setFocusableInTouchMode comes first so that
                // requestFocus can take effect in touch mode.
                DelayUtil.runDelayed(new DelayUtil.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        text.setFocusableInTouchMode(true);
                        text.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.showSoftInput(text, 0);
                    }
                }, 50);
            }
        });
        // Cancel only closes the dialog; all validation and creation happen in the confirm
        // handler.
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = ((EditText) dialog.getContextView().findViewById(R.id.text)).getText().toString();
                // For example, tapping confirm without typing shows the empty-name toast and
                // returns, so nothing is created.
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.show(context.getResources().getString(R.string.file_checkName_alert_empty));
                    return;
                }
                // A name that InputValidator rejects also stops here, and this branch shows no
                // message of its own.
                if (InputValidator.hasInvalidFileChar(context, name)) {
                    return;
                }
                // Creation runs on the io scheduler because it calls the file manager and can
                // throw YHSdkException. Results come back on the main thread so the dialog and
                // toast are built on the UI thread.
                Observable.create(new Observable.OnSubscribe<FileBean>() {
                    @Override
                    public void call(Subscriber<? super FileBean> subscriber) {
                        try {
                            // The new folder is created in the share space (the Share tab's root).
                            FileBean newFileBean = CoreRegistry.getCurrent().getFileManager().createDir(CoreRegistry.getCurrent().getFileManager().getShareRootBean(), name);
                            // The scroll uses the parent fid of the share root and runs before the
                            // new folder is opened.
                            FileMsgSender.scrollToDirVisible(CoreRegistry.getCurrent().getFileManager().getShareRootBean().getParentFid());
                            // The navigation messages are sent before onNext, so the success
                            // dialog appears only after the new folder has been opened.
                            FileMsgSender.openDir(newFileBean);
                            subscriber.onNext(newFileBean);
                            subscriber.onCompleted();
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            // The SDK error goes to onError, and the second Action1 below turns it
                            // into a toast.
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<FileBean>() {
                            @Override
                            public void call(FileBean fileBean) {
                                // Passing true selects the file wording in showShareSuccessDialog.
                                showShareSuccessDialog(context, true);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The exception message fills the placeholder in the localized
                                // format string; String.format writes a null message as the text
                                // "null".
                                ToastUtil.show(String.format(context.getResources().getString(R.string.file_createFolder_tip_error), throwable.getMessage()));
                            }
                        });
            }
        });
        dialog.show4();
    }

    /**
     * 共享文件夹页面底部弹出窗
     */
    public static void showShareDirBottomDialog(final Activity activity, final FileBean fileBean) {
        // A null item returns without showing anything.
        if (fileBean == null) {
            return;
        }
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        // Both branches use the same header layout. Only the icon source differs: folders get a
        // fixed share-folder icon and files get a thumbnail.
        View topView = LayoutInflater.from(activity).inflate(R.layout.v3_file_bottom_dialog_top_view, null);
        if (fileBean.isDir()) {
            ImageView directImg = (ImageView) topView.findViewById(R.id.bottom_dialog_top_image);
            directImg.setImageResource(R.mipmap.v3_ic_share_folder);
            TextView fileName = (TextView) topView.findViewById(R.id.bottom_dialog_top_title);
            fileName.setText(fileBean.getName());
            // The info line of the header is hidden, so only the icon and the name are shown.
            topView.findViewById(R.id.bottom_dialog_top_info).setVisibility(View.GONE);
            // 添加文件管理操作列表
            builder.addTitleView(topView).addItem(0, activity.getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v3_ic_rename)
                    .addItem(1, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete)
                    .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int itemId, String itemTitle) {
                            // Folders offer rename (0) and delete (1), and both hand the same bean
                            // to UIShowFile.
                            switch (itemId) {
                                case 0: // 重命名
                                    UIShowFile.showRenameDialog(activity, fileBean);
                                    break;
                                case 1: { // 删除
                                    UIShowFile.showDeleteDialog(activity, fileBean);
                                    break;
                                }
                            }
                        }
                    })
                    .create().show();
        } else {
            ImageView fileIcon = (ImageView) topView.findViewById(R.id.bottom_dialog_top_image);
            // The file icon is loaded as a thumbnail from the file's image request parameters.
            FileImageLoader.loadThumb200ByExtend(fileIcon, fileBean.getReqFileImageParam(), -1, true, false);
            TextView fileName = (TextView) topView.findViewById(R.id.bottom_dialog_top_title);
            fileName.setText(fileBean.getName());
            topView.findViewById(R.id.bottom_dialog_top_info).setVisibility(View.GONE);
            // 添加文件管理操作列表
            builder.addTitleView(topView).addItem(0, activity.getResources().getString(R.string.file_operationMenu_move), R.mipmap.v3_ic_rename)
                    .addItem(1, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete)
                    .setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int itemId, String itemTitle) {
                            switch (itemId) {
                                case 0: { // 移动
                                    // The operation screen takes a list, so the single file is
                                    // wrapped in a one-element list, and the move is tagged with
                                    // the SHARE root type.
                                    List<FileBean> fileBeanList = new ArrayList<>();
                                    fileBeanList.add(fileBean);
                                    UIShowFile.showFileOperationActivity(activity, fileBeanList, null, null,
                                            FileOperationPresenter.OperationType.MOVE, FileOperationPresenter.OperationRootType.SHARE);
                                    break;
                                }
                                case 1: { // 删除
                                    UIShowFile.showDeleteDialog(activity, fileBean);
                                    break;
                                }
                            }
                        }
                    })
                    .create().show();
        }
    }

    // 显示创建一个共享成功的对话框, 如果当前是超级管理员且没有其他成员，弹出一个特殊的提示框
    public static void showShareSuccessDialog(final Context context, boolean isFile) {
        // currentCluster may be null; in that case the plain success dialog below is shown.
        ClusterInfo clusterInfo = AppConfig.currentCluster;
        // Only a super admin on a cluster without multiple users gets the two-step prompt.
        // Confirming the first dialog opens a second one that offers the user-management screen,
        // and cancel there only closes it. isFile is ignored on this path.
        if (clusterInfo != null && clusterInfo.isSuperAdmin() && !ModuleMgr.getClusterMgr().hasMultipleUsers()) {
            CommonAlertDialog firstDialog = new CommonAlertDialog(context).setContent(context.getResources().getString(R.string.share_createGroup_success_noOther))
                    .addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new CommonAlertDialog(context).setContent(context.getResources().getString(R.string.share_createGroup_tip_noOther))
                                    .addButtonNoListener(context.getResources().getString(R.string.all_cancel))
                                    .addButton(context.getResources().getString(R.string.share_createGroup_tip_noOther_confirm), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIShowMore.showUserManageActivity(context);
                                        }
                                    }).show4();
                        }
                    });
            firstDialog.show4();
        } else {
            // For example, isFile false gives the album message with the device-name string filled
            // into its format, and isFile true gives the fixed share-group message.
            String content = isFile ? context.getResources().getString(R.string.share_createGroup_success) : String.format(context.getResources().getString(R.string.share_album_photoShow_createAlbum_succeed), context.getResources().getString(R.string.all_deviceName));
            CommonAlertDialog dialog = new CommonAlertDialog(context).setContent(content).addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat));
            dialog.show4();
        }
    }
}
