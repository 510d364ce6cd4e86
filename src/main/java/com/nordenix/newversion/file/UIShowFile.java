/*
 * Opens the file module's screens, bottom-sheet menus and confirmation dialogs, and runs the file
 * operations behind them. The navigation helpers build Intents. Some also hand lists to the target
 * activity through that activity's static fields. The menu methods choose which items to show from
 * the file's flags, and each clicked item id calls another helper in this class. The file, share
 * and log manager calls from CoreRegistry.getCurrent() run inside RxJava Observables on the io
 * scheduler. Results and errors come back on the main thread, where they dismiss progress dialogs,
 * show toasts and notify other screens through FileMsgSender.
 */
package com.nordenix.newversion.file;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.api.ManagerEvent;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.file.LocalFileBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.FileMsgSender;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.intergration.common.wps.WpsEditRequestActivity;
import com.nordenix.intergration.common.wps.WpsInstallActivity;
import com.nordenix.intergration.module.drawer.ShareWeChatUtil;
import com.nordenix.intergration.module.file.ActivityFilePreview;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.library.sdk.result.DiskListResult;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.message.MsgMgr;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.core.FileCallbacks;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.presenter.FileDirPresenter;
import com.nordenix.newversion.file.presenter.FileOperationPresenter;
import com.nordenix.newversion.file.presenter.FileSearchNPresenter;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.newversion.file.widget.FileListViewPick;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.more.transfer.ActivityTaskList;
import com.nordenix.newversion.photo.ActivityUploadPhoto;
import com.nordenix.newversion.photo.ActivityUploadVideo;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.request.sdk.NotInitYHApiException;
import com.nordenix.share.ShareUtils;
import com.nordenix.share.SystemShareAppChooser;
import com.nordenix.ui.BaseDialogFragmentPanel;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.TimeUtil;
import com.nordenix.util.DelayUtil;
import com.nordenix.library.utils.UIUtil;
import com.nordenix.library.format.Formater;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * Has no fields and no instances; every method is static. The only state they share lives in other
 * classes' static fields, the managers from CoreRegistry and PreferencesUtil.
 */
public class UIShowFile {

    public static void showChooseBackupActivity(Context activity) {
        activity.startActivity(new Intent(activity, ActivityChooseBackupFile.class));
    }

    public static void showDiskTransportListActivity(Context activity) {
        activity.startActivity(new Intent(activity, ActivityDiskTransportList.class));
    }

    /**
     * The bean goes into the Intent under the key "fileBean", so the preview screen has to read it
     * back under that exact key.
     */
    public static void showFilePreviewActivity(Context activity, FileBean fileBean) {
        Intent intent = new Intent(activity, ActivityFilePreview.class);
        intent.putExtra("fileBean", fileBean);
        activity.startActivity(intent);
    }

    /**
     * Same as the four-argument overload, with openNewStack fixed to false.
     */
    public static void showDirDisplayActivity(Context activity, FileDirPresenter.IFileDirView.DirectoryType type, FileBean fileBean) {
        showDirDisplayActivity(activity, type, false, fileBean);
    }

    /**
     * The three extras are keyed "directoryType", "fileBean" and "openNewWindow". The boolean
     * parameter is called openNewStack here but is stored under "openNewWindow".
     */
    public static void showDirDisplayActivity(Context activity, FileDirPresenter.IFileDirView.DirectoryType type, boolean openNewStack, FileBean fileBean) {
        Intent intent = new Intent(activity, ActivityFileDirDisplay.class);
        intent.putExtra("directoryType", type);
        intent.putExtra("fileBean", fileBean);
        intent.putExtra("openNewWindow", openNewStack);
        activity.startActivity(intent);
    }

    /**
     * Uses whatever file the file manager currently reports as selected as the root of the ENCRYPT
     * directory view. If nothing is selected, it shows a toast instead of opening a screen.
     */
    public static void showEncryptActivity(Context context) {
        FileBean encryptFileBean = CoreRegistry.getCurrent().getFileManager().getSelectedFile();
        if (encryptFileBean != null) {
            showDirDisplayActivity(context, FileDirPresenter.IFileDirView.DirectoryType.ENCRYPT, encryptFileBean);
        } else {
            ToastUtil.show(context.getResources().getString(R.string.file_createFolder_tip_getCurrentFileFailed));
        }
    }

    public static void showVideoPlay(Activity context, FileBean fileBean) {
        // Calls fileBean's getters directly, so fileBean must not be null. Its fid, local path,
        // name and size go to DialogHelper.playVideoByFid, with a constant true as the last
        // argument.
        DialogHelper.playVideoByFid(context, fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName(), fileBean.getSize(), true);
    }

    public static void showFileOperationActivity(final Context context, List<FileBean> fileList, List<PhotoBean> photoList, final List<LocalFileBean> LocalFileBeanList, FileOperationPresenter.OperationType operationType, FileOperationPresenter.OperationRootType fromType) {
        Intent intent = new Intent(context, ActivityFileOperation.class);
        // The three lists go to ActivityFileOperation through its static fields, not the Intent.
        // They must therefore be set before startActivity, and a later call replaces them. Lists
        // passed as null are stored as null.
        ActivityFileOperation.localFileBeanList = LocalFileBeanList;
        ActivityFileOperation.photoBeanList = photoList;
        ActivityFileOperation.fileBeanList = fileList;
        intent.putExtra("operationFromType", fromType);
        intent.putExtra("operationType", operationType);
        context.startActivity(intent);
    }

    /**
     * Wraps a single bean in a new one-element list. The photo and local-file lists are passed as
     * null.
     */
    private static void showFileOperationActivity(final Context context, FileBean fileBean, FileOperationPresenter.OperationType operationType, FileOperationPresenter.OperationRootType fromType) {
        List<FileBean> fileBeanList = new ArrayList<>();
        fileBeanList.add(fileBean);
        showFileOperationActivity(context, fileBeanList, null, null, operationType, fromType);
    }

    /**
     * Stores the same "FromType" and "FileId" extras as showSearchDActivity. The two methods
     * differ only in the activity class they start.
     */
    public static void showSearchNActivity(Context context, String dirId, FileSearchNPresenter.IFileSearchNView.FromType fromType) {
        Intent intent = new Intent(context, ActivityFileSearchN.class);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FileId", dirId);
        context.startActivity(intent);
    }

    public static void showSearchDActivity(Context context, String dirId, FileSearchNPresenter.IFileSearchNView.FromType fromType) {
        Intent intent = new Intent(context, ActivityFileSearchD.class);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FileId", dirId);
        context.startActivity(intent);
    }

    /**
     * The picker receives the destination folder under "defaultDestinationFile" and the kind of
     * list to show under "listViewType". The upload sheet uses DOC, MUSIC or ALL_FILES here.
     */
    public static void showFilePickActivity(Context context, FileBean defaultDestinationFile, FileListViewPick.PickListViewType type) {
        Intent intent = new Intent(context, ActivityFilePicker.class);
        intent.putExtra("defaultDestinationFile", defaultDestinationFile);
        intent.putExtra("listViewType", type);
        context.startActivity(intent);
    }

    private static void showWpsInstallActivity(Context context) {

        context.startActivity(new Intent(context, WpsInstallActivity.class));
    }

    /**
     * Hands the newly created document to the edit-request screen under the "fileBean" key. Both
     * the create-Word and create-Excel flows call this on success.
     */
    private static void showWpsEditActivity(Context context, FileBean fileBean) {
        Intent intent = new Intent(context, WpsEditRequestActivity.class);
        intent.putExtra("fileBean", fileBean);
        context.startActivity(intent);
    }

    /**
     * 显示文件夹中的图片
     *
     * @param fileList   显示的图片集合
     * @param currentFile 默认第一个图片即可
     */
    public static void showFilePhotoDisplayActivity(Context context, ActivityFilePhotoDisplay.FromBinder fromBinder, List<FileBean> fileList, FileBean currentFile) {
        // fromBinder and fileList are handed to ActivityFilePhotoDisplay through static fields. As
        // with the operation screen, they must be set before startActivity.
        ActivityFilePhotoDisplay.fromBinder = fromBinder;
        int currentFileIndex = 0;
        // Looks up currentFile by reference (==), not equals, and the last matching index wins. If
        // nothing matches, position stays 0. For example, with list [a, b, c] and currentFile b,
        // position is 1. An equal but separate copy of b would give 0.
        for (int i = 0; i < fileList.size(); i++) {
            if (currentFile == fileList.get(i)){
                currentFileIndex = i;
            }
        }
        Intent intent = new Intent(context, ActivityFilePhotoDisplay.class);
        ActivityFilePhotoDisplay.fileList = fileList;
        intent.putExtra("position", currentFileIndex);
        context.startActivity(intent);
    }

    public static void showFileBottomDialogTest(final Activity activity, final FileBean fileBean) {
        final DisplayMetrics dm = new DisplayMetrics();
        DisplayMetrics metrics = activity.getApplicationContext().getResources().getDisplayMetrics();
        // The popup gets the full screen width and the screen height plus the navigation bar
        // height. The bar height is looked up by the system dimen name and stays 0 if that
        // resource is missing. For example, 1920 + 144 gives a popup 2064 px tall. Clipping is
        // turned off so the popup can reach past the usable window area.
        int ow = metrics.widthPixels;
        int oh = metrics.heightPixels;
        int btmbarheight = 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            btmbarheight = resources.getDimensionPixelSize(resourceId);
        }
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = layoutInflater.inflate(R.layout.dialog_parts_bottom_dialog, null, false);
        final PopupWindow popupWindow = new PopupWindow(contentView, ow, oh + btmbarheight, true);
        popupWindow.setAnimationStyle(R.style.Popupwindow_Translucent);
        popupWindow.setClippingEnabled(false);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final ImageView redBack = (ImageView) contentView.findViewById(R.id.iv_red_back);

        final ImageView back = (ImageView) contentView.findViewById(R.id.iv_back);

        // Posted to the view's queue so that back has been measured before its measured height is
        // read. redBack gets 400×400 layout params with its top margin at back's height, then
        // slides up by 400 px over 1000 ms.
        back.post(new Runnable() {
            @Override
            public void run() {

                FrameLayout.LayoutParams dialogPrams = new FrameLayout.LayoutParams(400, 400);
                dialogPrams.setMargins(0, back.getMeasuredHeight(), 0, 0);
                redBack.setLayoutParams(dialogPrams);
                ObjectAnimator translationY = ObjectAnimator.ofFloat(redBack, "translationY", 0f, -400);
                translationY.setDuration(1000);
                translationY.start();
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closing slides redBack back to translationY 0 over 150 ms. The popup is
                // dismissed only in onAnimationEnd, so the window stays open until that slide
                // ends.
                ObjectAnimator translationY = ObjectAnimator.ofFloat(redBack, "translationY", 0f);
                translationY.setDuration(150);
                translationY.start();
                translationY.addListener(new AnimatorListenerAdapter() {
                    @Override public void onAnimationEnd(Animator animation) {

                        super.onAnimationEnd(animation);
                        popupWindow.dismiss();

                    }
                });

            }
        });
        popupWindow.showAsDropDown(contentView);
    }

    /**
     * 点击上传时的显示
     */
    public static void showFileUploadBottomDialog(Activity activity, final FileBean fileBean) {

        // A null target folder closes nothing and shows nothing; the call simply returns.
        if (fileBean == null) {
            return;
        }

        final BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        // The first argument of each addItem is the id that onItemClick receives as position. The
        // switch below matches these ids, not the on-screen order, so adding or reordering items
        // needs matching cases.
        builder.addItem(1, activity.getResources().getString(R.string.photo_upload), R.mipmap.v3_ic_up_photo_100px)
                .addItem(2, activity.getResources().getString(R.string.all_upload_video), R.mipmap.v3_ic_up_video_100px)
                .addItem(3, activity.getResources().getString(R.string.all_upload_document), R.mipmap.v3_ic_up_doc_100px)
                .addItem(4, activity.getResources().getString(R.string.all_upload_music), R.mipmap.v3_ic_up_music_100px)
                .addItem(5, activity.getResources().getString(R.string.file_upload_uploadFile), R.mipmap.v3_ic_up_file_100px, true, UIUtil.dp2px(20))
                .addItem(6, activity.getResources().getString(R.string.file_upload_createExcel), R.mipmap.v3_ic_create_excel_100px)
                .addItem(7, activity.getResources().getString(R.string.file_upload_createWord), R.mipmap.v3_ic_create_word_100px)
                .addItem(8, activity.getResources().getString(R.string.all_CreateNewFolder), R.mipmap.v3_ic_create_dir_100px);
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (position) {
                    case 1:
                        // The target folder's isShare() flag picks the share or normal variant of
                        // the upload screen. The same flag does this for video on the next case.
                        UIShowPhoto.showUploadPhotoActivity(activity, fileBean.isShare() ? ActivityUploadPhoto.Type.FROM_SHARE : ActivityUploadPhoto.Type.FROM_NORMAL, fileBean);
                        break;
                    case 2:
                        UIShowPhoto.showUploadVideoActivity(activity, fileBean.isShare() ? ActivityUploadVideo.FromType.SHARE : ActivityUploadVideo.FromType.NORMAL, fileBean);
                        break;
                    case 3:
                        UIShowFile.showFilePickActivity(activity, fileBean, FileListViewPick.PickListViewType.DOC);
                        break;
                    case 4:
                        UIShowFile.showFilePickActivity(activity, fileBean, FileListViewPick.PickListViewType.MUSIC);
                        break;
                    case 5:
                        UIShowFile.showFilePickActivity(activity, fileBean, FileListViewPick.PickListViewType.ALL_FILES);
                        break;
                    case 6:
                        UIShowFile.showCreateExcelDialog(activity, fileBean);
                        break;
                    case 7:
                        UIShowFile.showCreateWordDialog(activity, fileBean);
                        break;
                    case 8:
                        UIShowFile.showCreateDirDialog(activity, fileBean);
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Package-private. Asks for a folder name, then creates it inside fileBean, the parent folder.
     */
    static void showCreateDirDialog(final Context context, final FileBean fileBean) {
        DialogHelper.showInputDialog(context, context.getResources().getString(R.string.all_CreateNewFolder), context.getResources().getString(R.string.setting_forgetAppLock_input), new DialogHelper.InputCallback() {
            @Override
            public void onInput(final String dirName) {
                // An empty name shows a toast and creates nothing. Whitespace is not trimmed, so a
                // name of only spaces goes on to the validator.
                if (TextUtils.isEmpty(dirName)) {
                    ToastUtil.show(context.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                    return;
                }
                // Creation goes ahead only when InputValidator finds no invalid file character.
                // Otherwise this method does nothing more.
                if (!InputValidator.hasInvalidFileChar(context, dirName)) {
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override public void call(Subscriber<? super Boolean> subscriber) {

                            try {
                                // Runs on the io thread. After the folder is created,
                                // FileMsgSender is asked to scroll the parent folder's id into
                                // view and then to open the new folder, in that order.
                                FileBean newDir = CoreRegistry.getCurrent().getFileManager().createDir(fileBean, dirName);
                                FileMsgSender.scrollToDirVisible(fileBean.getFid());
                                FileMsgSender.openDir(newDir);
                                subscriber.onCompleted();
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        // The Observable only completes and never emits an item, so this success
                        // action is never called. Only the error action below has a visible
                        // effect.
                        @Override public void call(Boolean aBoolean) {

                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {

                            // Runs on the main thread because of observeOn. The toast is the
                            // generic failure text, a full-width comma and the exception message.
                            ToastUtil.show(context.getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * If FileClassification.DOC reports that its first opening app is not installed, this opens
     * the install screen instead of the name dialog.
     */
    private static void showCreateWordDialog(final Context context, final FileBean fileBean) {
        if (FileClassification.DOC.isFirstOpenApkInstalled()) {
            DialogHelper.showInputDialog(context, context.getResources().getString(R.string.file_upload_fillFileName_alertTitle), context.getResources().getString(R.string.setting_forgetAppLock_input), new DialogHelper.InputCallback() {
                @Override
                public void onInput(final String name) {
                    // An empty name gives a toast. A name the validator rejects just returns, and
                    // no progress dialog is shown in either case.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(context.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                        return;
                    } else if (InputValidator.hasInvalidFileChar(context, name)) {
                        return;
                    }
                    final ProgressDialog progressDialog = new ProgressDialog(context);
                    // The saving prompt is formatted with an empty string as its argument. The
                    // dialog cannot be closed by tapping outside it, so the success or error
                    // handler below has to dismiss it.
                    progressDialog.setMessage(String.format(context.getResources().getString(R.string.file_operation_prompt_saving), ""));
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    Observable.create(new Observable.OnSubscribe<FileBean>() {
                        @Override public void call(Subscriber<? super FileBean> subscriber) {

                            try {
                                CoreRegistry.getCurrent().getFileManager().createDocFile(fileBean.getFid(), name, new FileCallbacks.FileActionCallback() {
                                    // Progress may be reported off the main thread, so each update
                                    // is posted to the main thread before it touches the
                                    // ProgressDialog, as Android requires for views.
                                    @Override public void onProgress(final int progress) {

                                        ChainedApp.postToMainThread(new Runnable() {
                                            @Override public void run() {

                                                progressDialog.setProgress(progress);
                                            }
                                        });
                                    }

                                    // The created document arrives through onFileSelected and is
                                    // emitted as the Observable's item. That item is what leads to
                                    // the edit screen.
                                    @Override public void onFileSelected(FileBean fileBean) {

                                        subscriber.onNext(fileBean);
                                    }

                                    // onPathChanged is treated as failure, with the path used as
                                    // the exception message. The error handler then shows the path
                                    // inside the failure toast.
                                    @Override public void onPathChanged(String path) {

                                        subscriber.onError(new Exception(path));
                                        Logger2.e("UIShowFile-> CreateWord  error  msg：" + " " + path);
                                    }
                                });
                            } catch (IOException | YHSdkException e) {
                                subscriber.onError(e);
                                e.printStackTrace();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileBean>() {
                        @Override public void call(FileBean fileBean) {

                            // Opens the edit-request screen for the bean the manager returned,
                            // which shadows the parent-folder bean of the outer method. The
                            // progress dialog is dismissed afterwards.
                            UIShowFile.showWpsEditActivity(context, fileBean);
                            progressDialog.dismiss();
                            Logger2.e("UIShowFile-> CreateWord  Success");
                        }
                    }, new Action1<Throwable>() {
                        @Override public void call(Throwable throwable) {

                            progressDialog.dismiss();
                            // The failure text comes from a format string that receives the
                            // throwable's message. The progress dialog is dismissed before the
                            // toast.
                            ToastUtil.show(String.format(context.getResources().getString(R.string.file_saveWebPage_failed_alert), throwable.getMessage()));
                            Logger2.e("UIShowFile-> CreateWord  error  msg：" + " " + throwable.getMessage());
                        }
                    });
                }
            });
        } else {
            UIShowFile.showWpsInstallActivity(context);
        }
    }

    /**
     * Mirrors showCreateWordDialog, but checks FileClassification.XLS and calls createXlsFile. A
     * name with an invalid character falls through the else-if without any dialog.
     */
    private static void showCreateExcelDialog(final Context context, final FileBean fileBean) {
        if (FileClassification.XLS.isFirstOpenApkInstalled()) {
            DialogHelper.showInputDialog(context, context.getResources().getString(R.string.file_upload_fillFileName_alertTitle), context.getResources().getString(R.string.setting_forgetAppLock_input), new DialogHelper.InputCallback() {
                @Override
                public void onInput(final String name) {
                    if (TextUtils.isEmpty(name)) {
                        ToastUtil.show(context.getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                        return;
                    } else if (!InputValidator.hasInvalidFileChar(context, name)) {
                        final ProgressDialog progressDialog = new ProgressDialog(context);
                        progressDialog.setMessage(String.format(context.getResources().getString(R.string.file_operation_prompt_saving), ""));
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        Observable.create(new Observable.OnSubscribe<FileBean>() {
                            @Override public void call(Subscriber<? super FileBean> subscriber) {

                                try {
                                    CoreRegistry.getCurrent().getFileManager().createXlsFile(fileBean.getFid(), name, new FileCallbacks.FileActionCallback() {
                                        @Override public void onProgress(final int progress) {

                                            ChainedApp.postToMainThread(new Runnable() {
                                                @Override public void run() {

                                                    progressDialog.setProgress(progress);
                                                }
                                            });
                                        }

                                        @Override public void onFileSelected(FileBean fileBean) {

                                            // The created spreadsheet bean is emitted as the item.
                                            // Success is reported this way rather than by
                                            // onCompleted, which this callback never calls.
                                            subscriber.onNext(fileBean);
                                        }

                                        @Override public void onPathChanged(String path) {

                                            subscriber.onError(new Exception(path));
                                            Logger2.e("UIShowFile-> CreateExcel  error  msg：" + " " + path);
                                        }
                                    });
                                } catch (IOException | YHSdkException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<FileBean>() {
                            @Override public void call(FileBean fileBean) {

                                UIShowFile.showWpsEditActivity(context, fileBean);
                                progressDialog.dismiss();
                                Logger2.e("UIShowFile-> CreateExcel Success");
                            }
                        }, new Action1<Throwable>() {
                            @Override public void call(Throwable throwable) {

                                progressDialog.dismiss();
                                ToastUtil.show(String.format(context.getResources().getString(R.string.file_saveWebPage_failed_alert), throwable.getMessage()));
                                Logger2.e("UIShowFile-> CreateExcel error  msg：" + " " + throwable.getMessage());
                            }
                        });
                    }
                }
            });
        } else {
            UIShowFile.showWpsInstallActivity(context);
        }
    }

    public static void showFileListBottomDialog(final Activity activity, final List<FileBean> beans) {
        // A null or empty selection returns silently. Everything below also reads beans.get(0),
        // which needs at least one element.
        if (beans == null || beans.isEmpty()) {
            return;
        }
        List<FileBean> noCacheFileList = new ArrayList<>();
        boolean haveDir = false;
        // One pass splits the selection. Items without a local cache go into noCacheFileList, and
        // any folder sets haveDir. For example, three files of which two are cached give a
        // one-item list and haveDir false.
        for (FileBean fileBean : beans) {
            if (!fileBean.isLocalCache()) {
                noCacheFileList.add(fileBean);
            }
            if (fileBean.isDir()) {
                haveDir = true;
            }
        }
        final List<FileBean> finalNoCacheFileList = noCacheFileList;

        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        View topView = getFileListTopView(activity, beans);
        builder.addTitleView(topView);
        // Send and cache actions appear only when no folder is selected. If every item is cached
        // (the list is empty), the menu offers removal (id 1). Otherwise it offers download (id
        // 2), which later fetches only the uncached items.
        if (!haveDir) {
            builder.addItem(0, activity.getResources().getString(R.string.send), R.mipmap.v3_ic_send);
            if (finalNoCacheFileList.size() == 0) { //全离线
                builder.addItem(1, activity.getResources().getString(R.string.UIShowFile_file_opeartionMenu_removeFromDevice), R.mipmap.v3_ic_cache);
            } else { //有未离线
                builder.addItem(2, activity.getResources().getString(R.string.all_download), R.mipmap.v3_ic_cache);
            }
        }
        builder.addItem(3, activity.getResources().getString(R.string.file_operationMenu_move), R.mipmap.v3_ic_move);
        builder.addItem(4, activity.getResources().getString(R.string.file_operationMenu_copy), R.mipmap.v3_ic_copy);
        // The safe-area and transfer items are chosen from the first bean alone. This assumes the
        // whole selection shares its location, whether local disk, share or encrypted area.
        if (!beans.get(0).isLocalDiskFile() && !beans.get(0).isShare()) {
            if (beans.get(0).isEncryptChild()) {
                builder.addItem(5, activity.getResources().getString(R.string.file_operationMenu_moveOutofSafeArea), R.mipmap.v3_ic_from_encrypt);
            } else {
                builder.addItem(6, activity.getResources().getString(R.string.file_operationMenu_moveIntoSafeArea), R.mipmap.v3_ic_to_encrypt);
            }
        }
        if (beans.get(0).isShare()) {
            builder.addItem(8, activity.getResources().getString(R.string.share_operationMenu_transferOntoMyFile), R.mipmap.v3_ic_preserve);
        }
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (position) {
                    case 0:
                        SystemShareUtilExtend.shareFileBean(activity, beans);
                        break;
                    case 1:
                        removeCacheValue(beans);
                        break;
                    case 2:
                        // Downloads only the uncached subset built above, not the whole selection.
                        showDownloadFileListDialog(activity, finalNoCacheFileList);
                        break;
                    case 3:
                        // Move and copy take their root type from the first bean through
                        // getFileFromType.
                        showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.MOVE, getFileFromType(beans.get(0)));
                        break;
                    case 4:
                        showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.COPY, getFileFromType(beans.get(0)));
                        break;
                    case 5:
                        showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.MOVE_FROM_ENCRYPT, FileOperationPresenter.OperationRootType.NORMAL);
                        break;
                    case 6:
                        showIntoEncryptDialog(activity, beans);
                        break;
                    case 8:
                        showFileOperationActivity(activity, beans, null, null, FileOperationPresenter.OperationType.PRESERVE, FileOperationPresenter.OperationRootType.NORMAL);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Builds the multi-select header: the thumbnail and title are hidden, and only the count line
     * is shown.
     */
    private static View getFileListTopView(Activity activity, List<FileBean> list) {
        View topView = LayoutInflater.from(activity).inflate(R.layout.v3_file_bottom_dialog_top_view, null);
        TextView infoView = (TextView) topView.findViewById(R.id.bottom_dialog_top_info);

        View imageView = topView.findViewById(R.id.bottom_dialog_top_image);
        imageView.setVisibility(View.GONE);
        TextView titleView = (TextView) topView.findViewById(R.id.bottom_dialog_top_title);
        titleView.setVisibility(View.GONE);

        int dirFile = 0;
        int noDirFile = 0;
        for (FileBean fileBean : list) {
            if (fileBean.isDir()) {
                dirFile++;
            } else {
                noDirFile++;
            }
        }
        // With only folders or only files, a single count string is shown. With a mix, the two
        // strings are joined by a full-width comma. For example, 2 folders and 3 files give the
        // folder prompt with "2" followed by the file footer with "3".
        if (noDirFile == 0) {
            infoView.setText(String.format(activity.getResources().getString(R.string.file_operationMenu_selectFolder_numberPrompt), String.valueOf(dirFile)));
        } else if (dirFile == 0) {
            infoView.setText(String.format(activity.getResources().getString(R.string.file_operationMenu_selectFile_numberPrompt), String.valueOf(noDirFile)));
        } else {
            String mutiSelect = String.format(activity.getResources().getString(R.string.file_operationMenu_selectFolder_numberPrompt), String.valueOf(dirFile)) + "，" +
                    String.format(activity.getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(noDirFile));
            infoView.setText(mutiSelect);
        }

        return topView;
    }

    /**
     * Adds up the byte sizes of the files to download. The total is passed to the mobile-data
     * check in downloadFileList before anything starts.
     */
    private static void showDownloadFileListDialog(Context context, List<FileBean> list) {
        long size = 0;
        for (FileBean fileBean : list) {
            size += fileBean.getSize();
        }
        downloadFileList(context, list, size);
    }

    /**
     * The menu depends on the file's state, checked in this order: uploading, downloading, local
     * disk drive, thunder download, then the full menu. Each of the first four builds its own
     * sheet and returns. Ids are reused with different meanings in different sheets; for example,
     * 4 is article text in the downloading sheet but rename in the full one.
     */
    public static void showFileBottomDialog(final Activity activity, final FileBean fileBean) {
        if (fileBean == null) {
            return;
        }

        final BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        View topView = getFileTopView(activity, fileBean);
        builder.addTitleView(topView);

        if (fileBean.isUploadStatus()) { //上传状态
            builder.addItem(0, activity.getResources().getString(R.string.all_cancelUpload), R.mipmap.v3_ic_cancel);
            builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                @Override public void onItemClick(int position, String text) {

                    // Cancels the upload on the io thread with no subscriber callbacks, so nothing
                    // is reported back here on success. Any item in this sheet triggers the
                    // cancel, since the listener ignores position.
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override public void call(Subscriber<? super Boolean> subscriber) {

                            try {
                                CoreRegistry.getCurrent().getFileManager().cancelUpload(fileBean);
                                subscriber.onCompleted();
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
                }
            }).create().show();
            return;
        }
        if (fileBean.isDownloadStatus()) { //下载状态
            if (!fileBean.isLocalDiskFile() && !fileBean.isShare()) {
                builder.addItem(0, activity.getResources().getString(R.string.all_share), R.mipmap.v3_ic_share);
            }
            if (!fileBean.isDir()) {
                // Web items that have an original URL get a share-text entry instead of send-file.
                // It is id 4 in this sheet and id 12 in the full sheet below.
                if (fileBean.isYHWeb() && !TextUtils.isEmpty(fileBean.getOriginalUrl())) {
                    builder.addItem(4, activity.getResources().getString(R.string.file_sendFile_articleCollection_alert_title), R.mipmap.v3_ic_send);
                } else {
                    builder.addItem(1, activity.getResources().getString(R.string.file_operationMenu_sendFile), R.mipmap.v3_ic_send);
                }
            }
            builder.addItem(2, activity.getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v3_ic_rename);
            builder.addItem(3, activity.getResources().getString(R.string.all_cancelDownloadToDevice), R.mipmap.v3_ic_cancel);

            builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                @Override
                public void onItemClick(int position, String text) {
                    switch (position) {
                        case 0:
                            showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
                            break;
                        case 1:
                            SystemShareUtilExtend.shareFileBean(activity, fileBean);
                            break;
                        case 2:
                            showRenameDialog(activity, fileBean);
                            break;
                        case 3:
                            Observable.create(new Observable.OnSubscribe<Object>() {
                                @Override public void call(Subscriber<? super Object> subscriber) {

                                    try {
                                        // cancelDownload failures only produce a toast.
                                        // onCompleted still runs afterwards, so the Observable
                                        // always completes.
                                        CoreRegistry.getCurrent().getFileManager().cancelDownload(fileBean);
                                    } catch (YHSdkException e) {
                                        ToastUtil.show(e.getMessage());
                                    }
                                    subscriber.onCompleted();
                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe();
                            break;
                        case 4:
                            SystemShareUtilExtend.showShareText(activity, fileBean.getNameExceptExtend() + "\n" + fileBean.getOriginalUrl(), new ArrayList<>());
                            break;
                    }
                }
            }).create().show();
            return;
        }
        if (fileBean.isLocalDiskDrive()) {
            // A local disk drive gets a single eject item, whose click goes through the disk-list
            // check in showRemoveDiskDir.
            builder.addItem(0, activity.getResources().getString(R.string.more_plugDevice_popDisk), R.mipmap.v3_ic_push_disk).setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                @Override public void onItemClick(int position, String text) {

                    showRemoveDiskDir(fileBean);
                }
            }).create().show();
            return;
        }
        if (fileBean.isThunderDownload()) {
            builder.addItem(0, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete).setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
                @Override public void onItemClick(int position, String text) {

                    showDeleteDialog(activity, fileBean);
                }
            }).create().show();
            return;
        }
        // Share is offered only for files that are not on local disk, not shared and not in the
        // encrypted area. The safe-area items below skip the encrypted-area condition and pick
        // move-out or move-in from it instead.
        if (!fileBean.isLocalDiskFile() && !fileBean.isShare() && !fileBean.isEncryptChild()) {
            builder.addItem(0, activity.getResources().getString(R.string.all_share), R.mipmap.v3_ic_share);
        }
        if (!fileBean.isDir()) {
            if (fileBean.isYHWeb() && !TextUtils.isEmpty(fileBean.getOriginalUrl())) {
                builder.addItem(12, activity.getResources().getString(R.string.file_sendFile_articleCollection_alert_title), R.mipmap.v3_ic_send);
            } else {
                builder.addItem(1, activity.getResources().getString(R.string.file_operationMenu_sendFile), R.mipmap.v3_ic_send);
            }
        }
        // Cached files offer removal, labelled with their formatted size. Uncached files offer
        // download instead, so exactly one of ids 2 and 3 appears.
        if (fileBean.isLocalCache()) {
            builder.addItem(2, String.format(activity.getResources().getString(R.string.file_opeartionMenu_removeFromDevice), Formater.formatBytes(fileBean.getSize())), R.mipmap.v3_ic_delete);
        } else {
            builder.addItem(3, activity.getResources().getString(R.string.all_download), R.mipmap.v3_ic_cache);
        }
        builder.addItem(4, activity.getResources().getString(R.string.file_operationMenu_rename), R.mipmap.v3_ic_rename);
        builder.addItem(5, activity.getResources().getString(R.string.file_operationMenu_move), R.mipmap.v3_ic_move);
        builder.addItem(6, activity.getResources().getString(R.string.file_operationMenu_copy), R.mipmap.v3_ic_copy);
        if (fileBean.isShare()) {
            builder.addItem(7, activity.getResources().getString(R.string.share_operationMenu_transferOntoMyFile), R.mipmap.v3_ic_preserve);
        }
        if (!fileBean.isLocalDiskFile() && !fileBean.isShare()) {
            if (fileBean.isEncryptChild()) {
                builder.addItem(9, activity.getResources().getString(R.string.file_operationMenu_moveOutofSafeArea), R.mipmap.v3_ic_from_encrypt);
            } else {
                builder.addItem(10, activity.getResources().getString(R.string.file_operationMenu_moveIntoSafeArea), R.mipmap.v3_ic_to_encrypt);
            }
        }
        builder.addItem(11, activity.getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete);
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (position) {
                    case 0:
                        showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
                        break;
                    case 1:
                        SystemShareUtilExtend.shareFileBean(activity, fileBean);
                        break;
                    case 2:
                        removeCacheFile(fileBean);
                        break;
                    case 3:
                        showDownloadFileDialog(activity, fileBean);
                        break;
                    case 4:
                        showRenameDialog(activity, fileBean);
                        break;
                    case 5:
                        UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.MOVE, getFileFromType(fileBean));
                        break;
                    case 6:
                        UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.COPY, getFileFromType(fileBean));
                        break;
                    case 7:
                        UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.PRESERVE, FileOperationPresenter.OperationRootType.NORMAL);
                        break;
                    case 9:
                        UIShowFile.showFileOperationActivity(activity, fileBean, FileOperationPresenter.OperationType.MOVE_FROM_ENCRYPT, FileOperationPresenter.OperationRootType.NORMAL);
                        break;
                    case 10:
                        UIShowFile.showIntoEncryptDialog(activity, fileBean);
                        break;
                    case 11:
                        UIShowFile.showDeleteDialog(activity, fileBean);
                        break;
                    case 12:
                        SystemShareUtilExtend.showShareText(activity, fileBean.getNameExceptExtend() + "\n" + fileBean.getOriginalUrl(), new ArrayList<>());
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Header for a single file. Drives and thunder downloads get fixed icons, and anything else
     * gets a thumbnail by extension. Folders hide the info line. Files show their size and date
     * joined by a full-width comma.
     */
    private static View getFileTopView(Activity activity, FileBean fileBean) {
        View topView = LayoutInflater.from(activity).inflate(R.layout.v3_file_bottom_dialog_top_view, null);
        ImageView imageView = (ImageView) topView.findViewById(R.id.bottom_dialog_top_image);
        TextView titleView = (TextView) topView.findViewById(R.id.bottom_dialog_top_title);
        TextView infoView = (TextView) topView.findViewById(R.id.bottom_dialog_top_info);

        if (fileBean.isLocalDiskDrive()) {
            imageView.setImageResource(R.mipmap.v2_local_dir_pic);
        } else if (fileBean.isThunderDownload()) {
            imageView.setImageResource(R.mipmap.v3_ic_thunder_download);
        } else {
            FileImageLoader.loadThumb200ByExtend(imageView, fileBean.getReqFileImageParam(), -1, true, false);
        }
        titleView.setText(fileBean.getName());
        if (fileBean.isThunderDownload()) {
            infoView.setText(activity.getResources().getString(R.string.common_systemAlertTopView_fileDetails));
        } else if (fileBean.isDir()) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setText(Formater.formatBytes(fileBean.getSize()) + "，" + TimeUtil.formatDate(fileBean.getmTime()));
        }
        return topView;
    }

    /**
     * The checks have a fixed precedence: local disk first, then encrypted area, then share, then
     * normal. A bean flagged as both local disk and share is therefore treated as DISK.
     */
    private static FileOperationPresenter.OperationRootType getFileFromType(FileBean fileBean) {
        return fileBean.isLocalDiskFile() ? FileOperationPresenter.OperationRootType.DISK :
                fileBean.isEncryptChild() ? FileOperationPresenter.OperationRootType.ENCRYPT :
                        fileBean.isShare() ? FileOperationPresenter.OperationRootType.SHARE :
                                FileOperationPresenter.OperationRootType.NORMAL;
    }

    public static void showRenameDialog(final Context context, final FileBean fileBean) {
        final CommonAlertDialog dialog = new CommonAlertDialog(context, context.getResources().getString(R.string.more_deviceManage_deviceName_changeName), R.layout.mgr_one_input_dialog);
        dialog.setOnCreateViewListener(new BaseDialogFragmentPanel.OnCreateView() {
            @Override
            public void onCreateViewOk(View view) {
                final EditText text = (EditText) view.findViewById(R.id.text);
                String name = fileBean.getName();
                text.setText(name);
                // Character 46 is '.', so only the part before the last dot is preselected. For
                // example, "report.pdf" selects indices 0 to 6, "report", while a name with no dot
                // is selected in full.
                int lastIndex = name.lastIndexOf(46);
                if (lastIndex == -1) {
                    text.setSelection(0, text.length());
                } else {
                    text.setSelection(0, lastIndex);
                }
                // Focus and the soft-keyboard request are deferred by 50 ms instead of being run
                // directly inside view creation.
                DelayUtil.postDelayed(new DelayUtil.SuccessCallback() {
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

        dialog.addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText text = (EditText) dialog.getCustomView().findViewById(R.id.text);
                final String inputText = text.getText().toString();
                // A name the validator rejects leaves the dialog as is. Any other name, including
                // one left unchanged, is sent to renameFile.
                if (InputValidator.hasInvalidFileChar(context, inputText)) {
                    return;
                }
                // The rename runs on the io thread with no observeOn and no callbacks, so this
                // dialog gets no success or error report.
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        CoreRegistry.getCurrent().getFileManager().renameFile(fileBean, inputText);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).subscribe();
            }
        });
        dialog.show4();
    }

    /**
     * Wraps the single bean so it goes through the same mobile-data check and download path as a
     * multi-selection, using the bean's own size.
     */
    private static void showDownloadFileDialog(Context context, FileBean fileBean) {
        List<FileBean> fileList = new ArrayList<>();
        fileList.add(fileBean);
        downloadFileList(context, fileList, fileBean.getSize());
    }

    /**
     * Single-file form of removeCacheValue; the bean is wrapped in a one-element list.
     */
    private static void removeCacheFile(FileBean fileBean) {
        List<FileBean> fileList = new ArrayList<>();
        fileList.add(fileBean);
        removeCacheValue(fileList);

    }

    private static void showIntoEncryptDialog(final Context context, final FileBean fileBean) {
        List<FileBean> fileBeanList = new ArrayList<>();
        fileBeanList.add(fileBean);
        showIntoEncryptDialog(context, fileBeanList);
    }

    private static void showIntoEncryptDialog(final Context context, final List<FileBean> fileBeanList) {
        // The negative button lets the move keep running in the background. It only dismisses the
        // dialog and ends selection mode, so progress updates posted later still change the
        // message of the closed dialog.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.all_runInBackground), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressDialog.dismiss();
                FileMsgSender.closeSelect();
            }
        });
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getResources().getString(R.string.file_moveToSafeArea_operationAttention));
        progressDialog.show();
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override public void call(final Subscriber<? super Boolean> subscriber) {

                try {
                    CoreRegistry.getCurrent().getFileManager().moveToSelectedFolder(fileBeanList, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                        @Override public void notifyResult(AppModuleFileInfo[] result) {

                        }

                        @Override public void start() {

                        }

                        // A state value of 2 is handled as failure: the dialog is dismissed and
                        // the msg becomes the error. Any other state updates the message with
                        // formatted current and total bytes, for example "1.0 MB/4.0 MB".
                        @Override public void notifyProgress(final int state, final String msg, final long current, final long total) {

                            ChainedApp.postToMainThread(new Runnable() {
                                @Override public void run() {

                                    if (state == 2) {
                                        progressDialog.dismiss();
                                        subscriber.onError(new Exception(msg));
                                    } else {
                                        progressDialog.setMessage(context.getResources().getString(R.string.file_moveToSafeArea_operationAttention) + "\n" +
                                                Formater.formatBytes(current) + "/" + Formater.formatBytes(total));
                                    }
                                }
                            });
                        }

                        // Completion emits true before completing, and that item is what triggers
                        // the success toast.
                        @Override public void complete() {

                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        }
                    });
                } catch (YHSdkException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                ToastUtil.show(context.getResources().getString(R.string.file_move_completeAttention));
                // The dialog may already be closed by the background button or a failure report,
                // so dismissal is checked with isShowing first.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                FileMsgSender.closeSelect();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                ToastUtil.show(context.getResources().getString(R.string.move_failed) + "，" + throwable.getMessage());
            }
        });
    }

    /**
     * Single-file form of the list version; the bean is wrapped in a one-element list.
     */
    public static void showDeleteDialog(Context context, FileBean fileBean) {
        List<FileBean> list = new ArrayList<>();
        list.add(fileBean);
        showDeleteDialog(context, list);

    }

    public static void showDeleteDialog(final Context context, final List<FileBean> list) {
        // The list must not be empty. The title shows the list size, and both the info text and
        // the delete route are chosen from the first bean only.
        final FileBean firstBean = list.get(0);
        final CommonAlertDialog dialog = new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_confirm), String.valueOf(list.size())), getDeleteInfo(firstBean));
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        dialog.addButton(context.getResources().getString(R.string.all_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ProgressDialog deleteDialog = new ProgressDialog(context);
                // One-element arrays give the anonymous classes fields they can change. finish
                // marks that a result arrived, taskId holds the returned task id, idSet marks that
                // the id is stored, and cancelRequested records a cancel that came before the id.
                // taskId is also the lock that guards idSet and cancelRequested.
                final boolean[] finish = new boolean[1];
                final long[] taskId = new long[1];
                final boolean[] idSet = new boolean[1];
                final boolean[] cancelRequested = new boolean[1];
                deleteDialog.setCanceledOnTouchOutside(false);
                deleteDialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint));
                deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getString(R.string.all_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.dismiss();
                    }
                });
                finish[0] = false;
                deleteDialog.show();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        try {
                            // Share and encrypted-area items are deleted directly with
                            // deleteFiles. Everything else goes to moveToRecyclebin. Both return
                            // the task id that cancelTask uses.
                            if (firstBean.isShare() || firstBean.isEncryptChild()) {
                                taskId[0] = CoreRegistry.getCurrent().getFileManager().deleteFiles(list, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                                    @Override
                                    public void notifyResult(AppModuleFileInfo[] result) {

                                    }

                                    @Override
                                    public void start() {

                                    }

                                    @Override
                                    public void notifyProgress(final int state, final String msg, final long current, final long total) {
                                        // State 2 is reported as the error right away from the
                                        // callback's thread. Other states update the message with
                                        // raw current/total counts, posted to the main thread.
                                        if (state == 2) {
                                            subscriber.onError(new Exception(msg));
                                        } else {
                                            ChainedApp.postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    deleteDialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint) + current + "/" + total);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void complete() {
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }
                                });
                            } else {
                                taskId[0] = CoreRegistry.getCurrent().getFileManager().moveToRecyclebin(list, new IAppModuleProgressCallback<String>() {
                                    @Override
                                    public void notifyResult(String[] result) {
                                    }

                                    @Override public void start() {

                                    }

                                    @Override
                                    public void notifyProgress(final int state, final String msg, final long current, final long total) {

                                        if (state == 2) {
                                            subscriber.onError(new Exception(msg));
                                        } else {
                                            ChainedApp.postToMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    deleteDialog.setMessage(context.getResources().getString(R.string.deleteing_withThreePoint) + current + "/" + total);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void complete() {
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }
                                });
                            }
                            // The id is published under the lock. If the dialog was dismissed
                            // before the call returned, cancelRequested is already true and the
                            // task is cancelled here on the io thread. For example, a user who
                            // taps Cancel during a slow moveToRecyclebin call has the task
                            // cancelled as soon as the id arrives.
                            synchronized (taskId) {
                                idSet[0] = true;
                                if (cancelRequested[0]) {
                                    CoreRegistry.getCurrent().getFileManager().cancelTask(taskId[0]);
                                    ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                                }
                            }

                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // finish is set before dismiss so that the dismiss listener sees a
                        // finished task and does not cancel it. Reversing these two steps would
                        // turn a completed delete into a cancel request.
                        finish[0] = true;
                        showDeleteSuccessDialog(context, firstBean);
                        deleteDialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        finish[0] = true;
                        ToastUtil.show(context.getResources().getString(R.string.delete_failed) + "，" + throwable.getMessage());
                        deleteDialog.dismiss();
                        FileMsgSender.closeSelect();
                    }
                });
                // Dismissing the progress dialog while finish[0] is still false is taken as a user
                // cancel, and the running task is cancelled by the id stored in taskId[0], or, if
                // the delete call has not returned it yet, as soon as it does. This covers the
                // Cancel button, which only dismisses.
                deleteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Runs on the main thread. A dismiss before any result either records a
                        // pending cancel (id not yet set) or cancels now. The check and the flag
                        // write happen under the same lock the worker uses, so a cancel cannot be
                        // lost between the two threads.
                        if (!finish[0]) {
                            synchronized (taskId) {
                                if (!idSet[0]) {
                                    cancelRequested[0] = true;
                                    return;
                                }
                            }
                            try {
                                CoreRegistry.getCurrent().getFileManager().cancelTask(taskId[0]);
                                ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(context.getResources().getString(R.string.all_operationFailed));
                            }
                        }
                    }
                });
            }
        });
        dialog.show4();
    }

    /**
     * The local-disk case and the fallback return the same tip. Share and encrypted-area items get
     * their own tips, which are read through the application context.
     */
    private static String getDeleteInfo(FileBean fileBean) {
        return fileBean.isLocalDiskFile() ? ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromDisk_tips) :
                fileBean.isShare() ? ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromShare_tips) :
                        fileBean.isEncryptChild() ? ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromSafeArea_tips) :
                                ChainedApp.getAppContext().getResources().getString(R.string.file_moveToRecycleBin_fromDisk_tips);
    }

    private static void showDeleteSuccessDialog(Context context, FileBean fileBean) {
        // Direct deletions (encrypted, local disk or share) just get a toast. Recycle-bin moves
        // show a notice until the user picks the button that stores false under
        // "show_delete_dialog" for the current uid.
        if (fileBean.isEncryptChild() || fileBean.isLocalDiskFile() || fileBean.isShare()) {
            ToastUtil.show(context.getResources().getString(R.string.all_deleteCompleted));
        } else {
            if (PreferencesUtil.getBooleanValue(AppConfig.uid, "show_delete_dialog", true)) {
                CommonAlertDialog dialog = new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_moveToRecycleBin_completeTips), context.getResources().getString(R.string.all_deviceName)));
                dialog.addButton(context.getResources().getString(R.string.file_moveToRecycleBin_closeCompleteTips), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferencesUtil.setBooleanValue(AppConfig.uid, "show_delete_dialog", false);
                    }
                })
                        .addButtonNoListener(context.getResources().getString(R.string.all_Ihaveknowthat)).show4();
            }
        }
    }

    /**
     * 下载文件
     *
     * @param size    源文件的大小
     */
    private static void downloadFileList(final Context context, final List<FileBean> list, long size) {
        // Nothing starts until the mobile-data check calls onContinue. onCancel does nothing, so
        // backing out leaves the selection as it was.
        DialogHelper.checkMobileDataSize(context, size, new DialogHelper.MobileDataCallback() {
            @Override
            public void onContinue() {
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // Each bean takes one of three routes: folders use startDownloadDir,
                        // local-disk files use downloadFileWithSize with their name and size, and
                        // other files use startDownloadFile. All of them target
                        // AppConfig.appDataDir. A failure on one bean shows a toast and the loop
                        // moves on to the next.
                        for (FileBean fileBean : list) {
                            final String dstPath = AppConfig.appDataDir;
                            try {
                                if (fileBean.isDir()) {
                                    CoreRegistry.getCurrent().getFileManager().startDownloadDir(fileBean.getFid(), dstPath);
                                } else if (fileBean.isLocalDiskFile()) {
                                    CoreRegistry.getCurrent().getFileManager().downloadFileWithSize(fileBean.getFid(), dstPath, fileBean.getName(), fileBean.getSize());
                                } else {
                                    CoreRegistry.getCurrent().getFileManager().startDownloadFile(fileBean.getFid(), dstPath);
                                }
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        // The Observable always completes after the loop, even if every download
                        // call failed, so the completion message below appears regardless.
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                    }

                    @Override
                    public void onCompleted() {
                        // The first bean decides the feedback. Local-disk downloads get a dialog
                        // with a close button and a button that opens the transfer list on its
                        // DOWNLOAD tab; other downloads get a toast.
                        if (list.get(0).isLocalDiskFile()) {
                            new CommonAlertDialog(context, "已添加至下载列表，下载完成后可在手机目录DemoDrive中查看。").addButton(context.getResources().getString(R.string.all_close), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FileMsgSender.closeSelect();
                                }
                            }).addButton("查看进度", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FileMsgSender.closeSelect();
                                    UIShowMore.showTransferActivity(context, ActivityTaskList.ShowType.DOWNLOAD);
                                }
                            }).show4();
                        } else {
                            ToastUtil.show(context.getResources().getString(R.string.more_remoteDownload_add_success));
                        }
                        FileMsgSender.closeSelect();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * For each bean it calls cancelDownload, which is the same call the downloading sheet uses to
     * cancel. Failures only show a toast, and the success toast still appears once the loop ends.
     */
    private static void removeCacheValue(final List<FileBean> list) {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override public void call(Subscriber<? super Boolean> subscriber) {

                for (FileBean fileBean : list) {
                    try {
                        CoreRegistry.getCurrent().getFileManager().cancelDownload(fileBean);
                    } catch (YHSdkException e) {
                        ToastUtil.show(e.getMessage());
                    }
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
            }

            @Override
            public void onCompleted() {
                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.operated_successfully));
                FileMsgSender.closeSelect();
            }

            @Override
            public void onError(Throwable e) {
            }
        });
    }

    /**
     * Builds the breadcrumb path to a file: share items use the share manager, others use the file
     * manager's crumbs by fid. FileMsgSender.jumpByCrumbs then navigates along it, and the loading
     * dialog is closed on completion and on error.
     */
    public static void jumpToAppointedDir(final FileBean appointedFileBean, final boolean isDir) {
        LoadingDialog.showLoadingInAppContext();
        Observable.create(new Observable.OnSubscribe<List<FileBean>>() {
            @Override public void call(Subscriber<? super List<FileBean>> subscriber) {

                try {
                    List<FileBean> fileBeanList;
                    if (appointedFileBean.isShare()) {
                        fileBeanList = CoreRegistry.getCurrent().getShareManager().getFilePath(appointedFileBean);
                    } else {
                        fileBeanList = CoreRegistry.getCurrent().getFileManager().getLocalCrumbFiles(appointedFileBean.getFid());
                    }
                    // When isDir is true, the last crumb is removed so the jump stops at the
                    // parent. For example, [root, A, B] becomes [root, A]. An empty path is left
                    // as it is.
                    if (isDir) {
                        if (!fileBeanList.isEmpty()) {
                            fileBeanList.remove(fileBeanList.get(fileBeanList.size() - 1));
                        }
                    }
                    subscriber.onNext(fileBeanList);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<FileBean>>() {
            @Override
            public void onNext(List<FileBean> fileBeanList) {
                FileMsgSender.jumpByCrumbs(fileBeanList);
            }

            @Override
            public void onCompleted() {
                LoadingDialog.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.dismiss();
                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.all_operationFailed) + e.getMessage());
            }
        });
    }

    private static void showRemoveDiskDir(final FileBean fileBean) {
        new CommonAlertDialog()
                .setTitle(ChainedApp.getAppContext().getResources().getString(R.string.more_plugDevice_popDisk) + fileBean.getName())
                .addButtonNoListener(ChainedApp.getAppContext().getResources().getString(R.string.all_cancel))
                .addButton(ChainedApp.getAppContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoadingDialog.showLoadingInAppContext();
                        // Fetches the current disk list before ejecting, so the confirmation can
                        // show how many disks will be affected.
                        Observable.create(new Observable.OnSubscribe<DiskListResult>() { //请求当前磁盘列表
                            @Override
                            public void call(Subscriber<? super DiskListResult> subscriber) {
                                try {
                                    subscriber.onNext(CoreRegistry.getCurrent().getLogManager().getDisks());
                                } catch (NotInitYHApiException | YHSdkException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                                subscriber.onCompleted();
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<DiskListResult>() {
                            @Override
                            public void onCompleted() {
                                LoadingDialog.dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoadingDialog.dismiss();
                                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.all_request_fail));
                            }

                            @Override
                            public void onNext(DiskListResult result) {
                                LoadingDialog.dismiss();
                                int diskIndex = -1;
                                int count = 0;
                                if (result.list.size() > 0) {
                                    // Finds the index of the disk whose id matches this drive (the
                                    // last match wins), then counts the disks sharing that index.
                                    // For example, with a and b at index 0 and c at index 1,
                                    // ejecting b gives index 0 and count 2, and the dialog asks
                                    // about 2 disks.
                                    for (DiskListResult.Disk disk : result.list) {
                                        if (disk.id.equals(fileBean.getDiskId())) {
                                            diskIndex = disk.index;
                                        }
                                    }
                                    if (diskIndex >= 0) {
                                        for (DiskListResult.Disk disk : result.list) {
                                            if (disk.index == diskIndex) {
                                                count++;
                                            }
                                        }
                                    }
                                }

                                // If no disks matched, nothing is unmounted and only the
                                // disk-change message is sent, so listeners can refresh. Otherwise
                                // unmountDisks runs on the chosen index once the user confirms.
                                if (count > 0) {
                                    final int targetIndex = diskIndex;
                                    new CommonAlertDialog().setTitle(String.format(ChainedApp.getAppContext().getResources().getString(R.string.more_plugDevice_popDisk_alert_title), String.valueOf(count)))
                                            .addButtonNoListener(ChainedApp.getAppContext().getResources().getString(R.string.all_cancel))
                                            .addButton(ChainedApp.getAppContext().getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    LoadingDialog.showLoadingInAppContext();
                                                    Observable.create(new Observable.OnSubscribe<String>() {
                                                        @Override
                                                        public void call(Subscriber<? super String> subscriber) {
                                                            try {
                                                                CoreRegistry.getCurrent().getLogManager().unmountDisks(targetIndex);
                                                                subscriber.onNext("");
                                                            } catch (NotInitYHApiException | YHSdkException e) {
                                                                e.printStackTrace();
                                                                subscriber.onError(e);
                                                            }
                                                            subscriber.onCompleted();
                                                        }
                                                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
                                                        @Override
                                                        public void onCompleted() {
                                                            // The disk-change message is sent from onCompleted,
                                                            // after the unmount call, so listeners refresh their
                                                            // disk list once it has finished.
                                                            MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_disk_change.toString());
                                                            LoadingDialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.all_operationFailed) + "，" + e.getMessage());
                                                            LoadingDialog.dismiss();
                                                        }

                                                        @Override
                                                        public void onNext(String s) {

                                                        }
                                                    });
                                                }
                                            }).show4();
                                } else {
                                    LoadingDialog.dismiss();
                                    MsgMgr.getInstance().sendMessage(ManagerEvent.mgr_cluster_disk_change.toString());
                                }
                            }
                        });
                    }
                }).show4();
    }

    public static void showStorageBackupRequest(final Context context, final FileBean fileBean, final BackupRequestCallback callback) {
        // The confirmation text uses the folder or file template depending on isDir, with the name
        // filled in.
        String message = fileBean.isDir() ? String.format(context.getResources().getString(R.string.file_filesBackUpDiskContentTableView_backupDiskCell_backup_eventAlert_folderTitle), fileBean.getName()) :
                String.format(context.getResources().getString(R.string.file_filesBackUpDiskContentTableView_backupDiskCell_backup_eventAlert_fileTitle), fileBean.getName()
                );
        new CommonAlertDialog(context, message).addButtonNoListener(ChainedApp.getAppContext().getResources().getString(R.string.all_cancel)).addButton(context.getResources().getString(R.string.all_makesure), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(context);
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        try {
                            // Backs up exactly one item by fid. The callback is optional and is
                            // called only on success, after the toast; failures just show a toast.
                            CoreRegistry.getCurrent().getFileManager().backupFiles(Collections.singletonList(fileBean.getFid()));
                            subscriber.onNext(true);
                            subscriber.onCompleted();
                        } catch (Exception e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(context.getResources().getString(R.string.operated_successfully));
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LoadingDialog.dismiss();
                        ToastUtil.show(context.getResources().getString(R.string.all_operationFailed) + "，" + throwable.getMessage());
                    }
                });

            }
        }).show4();
    }

    public static void showShareFilesDialog(final List<FileBean> beans) {
        // An empty list does nothing. A null list would throw here.
        if (beans.size() == 0) {
            return;
        }
        boolean allIsImage = true;
        boolean allIsVideo = true;
        boolean haveNoDir = true;
        boolean isAllLocalDisk = true;
        // One pass over the list sets four flags. allIsImage and allIsVideo stay true only if
        // every extension has that classification, haveNoDir becomes false at the first folder,
        // and isAllLocalDisk becomes false at the first item not on local disk.
        for (FileBean fileBean : beans) {
            FileClassification extend = FileClassification.getFileExtend(fileBean.getExtend_name());
            if (extend != FileClassification.IMAGE) {
                allIsImage = false;
            }
            if (extend != FileClassification.VIDEO) {
                allIsVideo = false;
            }
            if (fileBean.isDir()) {
                haveNoDir = false;
            }
            if (!fileBean.isLocalDiskFile()) {
                isAllLocalDisk = false;
            }
        }

        // When every item is on local disk, the chooser is skipped and the system share sheet
        // opens straight away.
        if (isAllLocalDisk) {
            SystemShareUtilExtend.shareFileBean(ChainedApp.getCurrentActivity(), beans);
            return;
        }

        final boolean isImage = allIsImage;
        boolean isVideo = allIsVideo;

        ArrayList<ShareUtils.ShareAppInfo> shareList = new ArrayList<>();

        ShareUtils.ShareAppInfo wechat = new ShareUtils.ShareAppInfo();
        wechat.setLabel("微信好友");
        wechat.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_wechat));
        wechat.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a single item: an image or a video loads a thumbnail first, each with its
                // own fallback icon, and any other type uses an icon from its classification, or
                // the folder icon for a folder. For several items, only an all-image selection
                // loads a thumbnail; the rest use the file icon.
                if (beans.size() == 1) {
                    if (isImage) {
                        loadPhotoAndLaunchWeChat(ChainedApp.getCurrentActivity(), beans, 0, R.mipmap.icon_share_wechat_photo_bg, isVideo);
                    } else if (isVideo) {
                        loadPhotoAndLaunchWeChat(ChainedApp.getCurrentActivity(), beans, 0, R.mipmap.v3_ic_video_2, isVideo);
                    } else {
                        ShareWeChatUtil weChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                        int defaultImg = beans.get(0).isDir() ? R.mipmap.icon_share_wechat_file_bg : FileImageLoader.getResByFileClassification(FileClassification.getFileExtend(beans.get(0).getExtend_name()));
                        weChatUtil.getWechatShareFileData(ShareWeChatUtil.drawableToWechatBitmap(ContextCompat.getDrawable(ChainedApp.getAppContext(), defaultImg)), beans);
                    }
                } else {
                    if (isImage) {
                        loadPhotoAndLaunchWeChat(ChainedApp.getCurrentActivity(), beans, 0, R.mipmap.icon_share_wechat_photo_bg, isVideo);
                    } else {
                        ShareWeChatUtil weChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                        weChatUtil.getWechatShareFileData(ShareWeChatUtil.drawableToWechatBitmap(ContextCompat.getDrawable(ChainedApp.getAppContext(), R.mipmap.icon_share_wechat_file_bg)), beans);
                    }
                }
            }
        });

        // The ShareWeChatUtil entry is added only when AppConfig.isMainEdition() is true. The
        // share-circle entry is always added, and the system-share entry only when no folder is
        // selected.
        if (AppConfig.isMainEdition()) {
            shareList.add(wechat);
        }

        ShareUtils.ShareAppInfo sns = new ShareUtils.ShareAppInfo();
        sns.setLabel("共享圈");
        sns.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_circle));
        sns.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowFile.showFileOperationActivity(ChainedApp.getCurrentActivity(), beans, null, null, FileOperationPresenter.OperationType.SHARE, FileOperationPresenter.OperationRootType.SHARE);
            }
        });
        shareList.add(sns);

        if (haveNoDir) {
            ShareUtils.ShareAppInfo more = new ShareUtils.ShareAppInfo();
            more.setLabel("更多");
            more.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_more));
            more.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SystemShareUtilExtend.shareFileBean(ChainedApp.getCurrentActivity(), beans);
                }
            });
            shareList.add(more);
        }

        final SystemShareAppChooser chooser = new SystemShareAppChooser(ChainedApp.getCurrentActivity(), shareList);
        chooser.setListener(new SystemShareAppChooser.OnAppSelectedListener() {
            @Override
            public void onAppSelected(ShareUtils.ShareAppInfo bean) {
                // The chooser is dismissed before the chosen entry's listener runs, which receives
                // a null view. Selection mode is then closed whatever the entry did.
                chooser.dismiss();
                bean.getClickListener().onClick(null);
                FileMsgSender.closeSelect();
            }
        });
        chooser.setCanceledOnTouchOutside(true);
        chooser.show3();
    }

    private static void loadPhotoAndLaunchWeChat(final Context context, final List<FileBean> beans, final int index, final int defaultImg, final boolean isVideo) {
        // Thumbnails are requested at 360×290 unless the list has a single non-video item, in
        // which case both sizes are -1. That same condition later decides between sharing the
        // image itself and sharing file data with the bitmap as its picture.
        int width = 360;
        int height = 290;
        if (beans.size() == 1 && !isVideo) {
            width = -1;
            height = -1;
        }
        ImageLoader.ImageLoadCallback imageLoadCallback = new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable drawable) {
                ShareWeChatUtil weChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                // The loaded drawable is cast to BitmapDrawable, so the loader has to deliver a
                // bitmap-backed drawable for this cast to succeed.
                Bitmap bit = ((BitmapDrawable) drawable).getBitmap();
                if (beans.size() == 1 && !isVideo) {
                    weChatUtil.shareImage(bit, ShareWeChatUtil.ShareType.TO_FRIEND);
                } else {
                    weChatUtil.getWechatShareFileData(bit, beans);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure, the next item's thumbnail is tried. After the last item fails,
                // defaultImg is used. For example, with three images failing at indexes 0, 1 and
                // 2, the third failure shares with the default picture.
                if (index + 1 == beans.size()) {
                    ShareWeChatUtil weChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                    weChatUtil.getWechatShareFileData(ShareWeChatUtil.drawableToWechatBitmap(ContextCompat.getDrawable(context, defaultImg)), beans);
                } else {
                    loadPhotoAndLaunchWeChat(context, beans, index + 1, defaultImg, isVideo);
                }
            }
        };
        FileBean fileBean = beans.get(index);
        ThumbnailType quality = ThumbnailType.THUMBNAIL_ORI;
        ImageLoader.loadThumbnail(context, fileBean.getFid(), fileBean.getMd5(), quality, width, height, imageLoadCallback, new CenterCrop());
    }

    /**
     * Lets the caller of showStorageBackupRequest react after a successful backup request; it is
     * never called on failure or cancel.
     */
    public interface BackupRequestCallback {
        void onSuccess();
    }
}
