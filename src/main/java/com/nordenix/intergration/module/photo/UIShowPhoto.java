/*
 * Opens the photo module's screens by building explicit intents and starting them from the
 * caller's context, and runs the confirm-then-delete flow for photo files. Most launchers pass
 * serializable beans and enum selectors as named extras. Lists and some shared objects instead go
 * through static fields or setters on the target activity, and each method assigns them before
 * calling startActivity. The delete flow chains a confirm dialog, a progress dialog and an RxJava
 * pipeline. That pipeline calls the photo repository on the io scheduler and reports back on the
 * main thread. No launcher adds FLAG_ACTIVITY_NEW_TASK, so the context is expected to be an
 * Activity.
 */
package com.nordenix.intergration.module.photo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.share.ShareDynamicBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.intergration.module.share.ActivitySharePhotoInfo;
import com.nordenix.library.appmodule.AppModuleFileInfo;
import com.nordenix.library.appmodule.IAppModuleProgressCallback;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.photo.PhotoDisplayActivity;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.library.utils.UIUtil;

import java.util.List;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds only static methods and keeps no state of its own; the shared state it touches lives in
 * the target activities' static fields.
 */
public class UIShowPhoto {

    /**
     * Opens the full-screen viewer at the tapped photo with a zoom-from-thumbnail start. The
     * position is found by reference equality (==) against photos, not equals, so photoData must
     * be the very object held in the list. When it is absent nothing starts, and if the same
     * reference occurs twice the viewer is started once per occurrence. fromType is the same enum
     * that showBigPhotoBottomMenu switches on, and success travels as loadPhotoSuccess.
     */
    public static void showPhotoDisplay(Context context, View view, PhotoDisplayActivity.FromBinder fromBinder, PhotoBean photoData, List<PhotoBean> photos, AlbumBean albumBean,UIShowPhotoBottomMenu.FromType fromType, boolean success) {
        // Set before the search, so this static binder is replaced even when no match is found and
        // no activity starts.
        PhotoDisplayActivity.fromBinder = fromBinder;
        ViewPosition viewPositionHelper = ViewPosition.from(view);//view的位置记录下来

        // getLocationOnScreen writes x then y into the array, so it needs exactly these two slots.
        int[] vl = new int[]{0, 0};
        view.getLocationOnScreen(vl);//远点是左上角

        // The start rectangle is the view's on-screen bounds shrunk by 3dp at the right and bottom
        // edges. For example, a 300x300 px view at (100, 200) with dp2px(3.0F) returning 9 gives
        // Rect(100, 200, 391, 491).
        Rect fromRect = new Rect(vl[0], vl[1], vl[0] + view.getWidth() - UIUtil.dp2px(3.0F), vl[1] + view.getHeight() - UIUtil.dp2px(3.0F));

        for (int i = 0; i < photos.size(); i++) {
            if (photoData == photos.get(i)) {
                Intent intent = new Intent(context, PhotoDisplayActivity.class);
                // The album and the whole list travel as static fields, not extras, so any later
                // call overwrites them; the "position" extra indexes into this same list.
                PhotoDisplayActivity.albumBean = albumBean;
                PhotoDisplayActivity.photoList = photos;
                intent.putExtra("position", i);
                intent.putExtra("FromType", fromType);
                intent.putExtra("fromRect", fromRect);
                // pack() turns the recorded ViewPosition into a value that can travel as an extra.
                intent.putExtra("viewPosition", viewPositionHelper.pack());
                intent.putExtra("loadPhotoSuccess",success);
                context.startActivity(intent);
            }
        }
    }

    public static void showSelectBackupDirectory(Context context) {
        Intent intent = new Intent(context, ActivitySelectBackupFolder.class);
        context.startActivity(intent);
    }

    public static void showCreateAlbumActivity(Context context, ActivityCreateAlbum.CreateType type, ActivityCreateAlbum.FromType fromType) {
        Intent intent = new Intent(context, ActivityCreateAlbum.class);
        intent.putExtra("CreateType", type);
        intent.putExtra("FromType", fromType);
        context.startActivity(intent);
    }

    public static void showAdditionCreateActivity(Context context, ActivityCreateAlbum.CreateAlbumData createAlbumData) {
        Intent intent = new Intent(context, ActivityPhotoAdditionCreate.class);
        intent.putExtra("AlbumData", createAlbumData);
        context.startActivity(intent);
    }

    public static void showNormalAlbumPhotoActivity(Context context, AlbumBean bean, ActivityAlbumPhotoNormal.FromType fromType) {
        Intent intent = new Intent(context, ActivityAlbumPhotoNormal.class);
        intent.putExtra("AlbumBean", bean);
        intent.putExtra("FromType", fromType);
        context.startActivity(intent);
    }

    public static void showChildAlbumPhotoActivity(Context context, AlbumBean bean, ActivityAlbumPhotoChild.FromType fromType) {
        Intent intent = new Intent(context, ActivityAlbumPhotoChild.class);
        intent.putExtra("AlbumBean", bean);
        intent.putExtra("FromType", fromType);
        context.startActivity(intent);
    }

    public static void showAdditionNormalActivity(Context context, AlbumBean albumBean, List<PhotoBean> photoBeanList) {
        Intent intent = new Intent(context, ActivityPhotoAdditionNormal.class);
        intent.putExtra("AlbumBean", albumBean);
        // The list goes through a static field set before startActivity, so it is in place when
        // the new activity is created.
        ActivityPhotoAdditionNormal.photoBeanList = photoBeanList;
        context.startActivity(intent);
    }

    public static void showAlbumSettingActivity(Context context, AlbumBean albumBean) {
        Intent intent = new Intent(context, ActivityAlbumSetting.class);
        intent.putExtra("AlbumBean", albumBean);
        context.startActivity(intent);
    }

    /**
     * Photos go through the static setter rather than an extra. TargetType says which kind of
     * album to add to: the bottom menus use ADD_TO_SHARE for the share item and ADD_TO_NORMAL for
     * personal albums.
     */
    public static void showAddToAlbumActivity(Context context, ActivityAddPhotoToAlbum.TargetType targetType, List<PhotoBean> photos) {
        Intent intent = new Intent(context, ActivityAddPhotoToAlbum.class);
        intent.putExtra("TargetType", targetType);
        ActivityAddPhotoToAlbum.setPhotoBeanList(photos);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, plus the target album under the "AlbumBean" key that the other
     * album launchers also use.
     */
    public static void showAddToAlbumActivity(Context context, ActivityAddPhotoToAlbum.TargetType targetType, List<PhotoBean> photos, AlbumBean normalAlbum) {
        Intent intent = new Intent(context, ActivityAddPhotoToAlbum.class);
        intent.putExtra("TargetType", targetType);
        intent.putExtra("AlbumBean", normalAlbum);
        ActivityAddPhotoToAlbum.setPhotoBeanList(photos);
        context.startActivity(intent);
    }

    public static void showPhotoShareInfoActivity(Context context,
                                                  ShareDynamicBean shareDynamicBean) {
        Intent intent = new Intent(context, ActivitySharePhotoInfo.class);
        intent.putExtra("shareDynamicBean", shareDynamicBean);
        context.startActivity(intent);
    }

    /**
     * Asks for confirmation with the photo count in the message, then deletes the files while a
     * progress dialog shows how many are done. On success it toasts, dismisses the progress and
     * calls PhotoMsgSender.closeSelect(). On failure it toasts the error text and dismisses,
     * without closeSelect. Cancel does nothing beyond closing the alert.
     */
    public static void showDeletePhotoFileDialog(final Context context, final List<PhotoBean> photos) {
        // The count fills the confirm string's placeholder, e.g. "3" for three selected photos.
        CommonAlertDialog dialog = new CommonAlertDialog(context, String.format(context.getResources().getString(R.string.file_multiSelect_deleteRecycleFiles_alert_confirm), String.valueOf(photos.size())));
        dialog.addButtonNoListener(context.getResources().getString(R.string.all_cancel));
        dialog.addButton(context.getResources().getString(R.string.all_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.file_moveToRecycleBin_operationAttention));
                // An outside tap cannot close the dialog while deletion runs; only the success or
                // error handler dismisses it.
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(final Subscriber<? super Boolean> subscriber) {
                        try {
                            // The Observable ends only through complete() on success, or through a
                            // state-2 progress report or a thrown YHSdkException on error.
                            CoreRegistry.getCurrent().getPhotoRepository().deletePhotoFiles(photos, new IAppModuleProgressCallback<AppModuleFileInfo>() {
                                @Override
                                public void start() {

                                }

                                @Override
                                public void notifyProgress(int state, String message, final long current, final long total) {
                                    // Progress code 2 means failure (see the original note). The
                                    // message becomes the error that the error handler shows as
                                    // a toast.
                                    if (state == 2) {//失败
                                        subscriber.onError(new Exception(message));
                                    } else {
                                        // The dialog is touched only on the main thread, hence the
                                        // post, while the pipeline itself runs on Schedulers.io().
                                        // For current 3 and total 10 the deleting_progress string
                                        // is filled with "3" and "10".
                                        ChainedApp.postToMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                progressDialog.setMessage(String.format(context.getResources().getString(R.string.deleting_progress), String.valueOf(current), String.valueOf(total)));
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void notifyResult(AppModuleFileInfo[] appModuleFileInfos) {
                                    onFilesDeleted(appModuleFileInfos);
                                }

                                @Override
                                public void complete() {
                                    // The emitted Boolean is ignored by the subscriber; only the
                                    // arrival of onNext matters.
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                }

                                public void onFilesDeleted(AppModuleFileInfo infoArray[]) {
                                }

                            });
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                            subscriber.onError(e);
                        }
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // Runs on the main thread because of observeOn, so the toast and
                                // the dismiss are on the UI thread.
                                ToastUtil.show(context.getResources().getString(R.string.all_deleteCompleted));
                                progressDialog.dismiss();
                                PhotoMsgSender.closeSelect();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // The text is the callback's message for a state-2 report, or the
                                // exception's own message for an SDK failure.
                                ToastUtil.show(throwable.getMessage());
                                progressDialog.dismiss();
                            }
                        });
            }
        });
        dialog.show4();
    }

    public static void showLocationListActivity(Context context) {
        context.startActivity(new Intent(context, ActivityLocationAlbumList.class));
    }

    public static void showLocationAlbumPhotoActivity(Context context, String locationName) {
        // The location name travels under "LocationName"; putExtra returns the same intent, so it
        // can be chained into startActivity.
        context.startActivity(new Intent(context, ActivityAlbumPhotoLocation.class).putExtra("LocationName", locationName));
    }

    public static void showVideoAlbumPhotoActivity(Context context) {
        context.startActivity(new Intent(context, ActivityAlbumPhotoVideo.class));
    }

    public static void showAutoUploadListActivity(Context context) {
        context.startActivity(new Intent(context, ActivityAutoUploadList.class));
    }

    public static void showPhotoBackupSettingActivity(Context context) {
        context.startActivity(new Intent(context, ActivityBackupSetting.class));
    }

    public static void showUploadPhotoActivity(Context context, ActivityUploadPhoto.Type type, FileBean fileBean) {
        // Both extras are chained on the one intent, under "type" and "fileBean".
        context.startActivity(new Intent(context, ActivityUploadPhoto.class).putExtra("type", type).putExtra("fileBean", fileBean));
    }
}
