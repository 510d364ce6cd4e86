/*
 * Builds the photo action sheets and carries out what is picked from them: send, add to an album,
 * download, and several kinds of delete or removal. Each sheet is filled through addDialogMenu,
 * which registers a BottomType's ordinal together with its label and icon. Each click handler
 * turns the reported position back into a BottomType with values()[position], so items are
 * identified by enum ordinal, not by where they sit in the sheet. Delete choices in
 * showBigPhotoBottomMenu lead to a second sheet, and file deletion and gallery hiding also pass an
 * alert before any repository call. Repository work runs on the io scheduler and reports through
 * toasts on the main thread, followed by PhotoMsgSender.closeSelect() on success.
 */
package com.nordenix.intergration.module.photo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.library.format.Formater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

public class UIShowPhotoBottomMenu {


    /**
     * Where the big-photo menu was opened from; showBigPhotoBottomMenu picks its item set from it,
     * and UIShowPhoto passes it along as an intent extra.
     */
    public enum FromType implements Serializable {
        FROM_PHOTO_DYNAMIC,
        FROM_LIBRARY,
        FROM_ALBUM_NORMAL,
        FROM_ALBUM_SHARE
    }


    /**
     * Each constant pairs a label with an icon. The labels are read from the application context's
     * resources once, when the enum class is first initialized, so that context must be ready
     * before any use of BottomType. The text then keeps the language active at that moment.
     * Constant order does not matter to the sheets, because items are added by ordinal and decoded
     * through values() of this same enum.
     */
    public enum BottomType {
        SHARE_PHOTO(ChainedApp.getAppContext().getResources().getString(R.string.all_share), R.mipmap.v3_ic_share),
        SEND_PHOTO(ChainedApp.getAppContext().getResources().getString(R.string.send), R.mipmap.v3_ic_send),
        ADD_TO_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.add_to_personalAlbum), R.mipmap.v3_ic_photo_add),
        ADD_TO_OTHER(ChainedApp.getAppContext().getResources().getString(R.string.add_to_otherAlbum), R.mipmap.v2_ic_add_to_album),
        DOWN_LOAD_DISK(ChainedApp.getAppContext().getResources().getString(R.string.all_downloadToDeviceAlbum), R.mipmap.v3_ic_photo_cache),
        LOAD_ORIGINAL(ChainedApp.getAppContext().getResources().getString(R.string.photo_operationMenuAlert_originalImage), R.mipmap.v3_ic_up_photo_100px),

        DELETE_FROM_STORAGE(ChainedApp.getAppContext().getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete),
        DELETE_FROM_LIBRARY(ChainedApp.getAppContext().getResources().getString(R.string.hidden_from_gallery), R.mipmap.v2_ic_remove_from_pic_wall),
        DELETE_FROM_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.photo_albumPhotoShow_operationView_removeAlert_removeAction), R.mipmap.v2_ic_delete_pic);
        /**
         * Default sheet label; some items override it by passing their own title to the
         * three-argument addDialogMenu.
         */
        String textData;
        int resId;

        BottomType(String textData, int resId) {
            this.textData = textData;
            this.resId = resId;
        }
    }



    /**
     * Shows the action sheet for one photo. A header carries the 200px thumbnail, the name, and
     * the formatted size and take time separated by three spaces; the items below depend on
     * fromType. LOAD_ORIGINAL is offered only for PhotoType.photo and is not handled here: it goes
     * to listener, and when listener is null picking it does nothing. albumBean is used only by
     * DELETE_FROM_ALBUM, which only the two album sources offer.
     */
    public static void showBigPhotoBottomMenu(final Activity activity, final PhotoBean photo, final FromType fromType, final AlbumBean albumBean, final OnMenuClickListener listener) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        View titleview = LayoutInflater.from(activity).inflate(R.layout.v2_file_menu_topview, null);
        {
            ImageView ivIcon = (ImageView) titleview.findViewById(R.id.iv_icon);
            TextView tvTitle = (TextView) titleview.findViewById(R.id.tv_title);
            TextView tvInfo = (TextView) titleview.findViewById(R.id.tv_info);

            PhotoImageLoader.loadThumb200(ivIcon, photo.getReqPhotoParam());
            tvTitle.setText(photo.getName());
            tvInfo.setText(Formater.formatBytes(photo.getSize()) + "   " + photo.getTakeTmString());
        }
        builder.addTitleView(titleview);

        // Item order per source: dynamic gives send, download, original. Library gives share,
        // send, add, download, original, delete from storage. A normal album gives the same as
        // library but ends with removal from album. A share album gives send, download, original,
        // removal.
        switch (fromType) {
            case FROM_PHOTO_DYNAMIC: {
                addDialogMenu(builder, BottomType.SEND_PHOTO);
                addDialogMenu(builder, BottomType.DOWN_LOAD_DISK);
                if (photo.getType() == PhotoType.photo) {
                    addDialogMenu(builder, BottomType.LOAD_ORIGINAL);
                }
                break;
            }
            case FROM_LIBRARY: {
                addDialogMenu(builder, BottomType.SHARE_PHOTO);
                addDialogMenu(builder, BottomType.SEND_PHOTO);
                addDialogMenu(builder, BottomType.ADD_TO_ALBUM);
                addDialogMenu(builder, BottomType.DOWN_LOAD_DISK);
                if (photo.getType() == PhotoType.photo) {
                    addDialogMenu(builder, BottomType.LOAD_ORIGINAL);
                }
                addDialogMenu(builder, BottomType.DELETE_FROM_STORAGE);
                break;
            }
            case FROM_ALBUM_NORMAL: {
                addDialogMenu(builder, BottomType.SHARE_PHOTO);
                addDialogMenu(builder, BottomType.SEND_PHOTO);
                addDialogMenu(builder, BottomType.ADD_TO_ALBUM);
                addDialogMenu(builder, BottomType.DOWN_LOAD_DISK);
                if (photo.getType() == PhotoType.photo) {
                    addDialogMenu(builder, BottomType.LOAD_ORIGINAL);
                }
                addDialogMenu(builder, BottomType.DELETE_FROM_ALBUM);
                break;
            }
            case FROM_ALBUM_SHARE: {
                addDialogMenu(builder, BottomType.SEND_PHOTO);
                addDialogMenu(builder, BottomType.DOWN_LOAD_DISK);
                if (photo.getType() == PhotoType.photo) {
                    addDialogMenu(builder, BottomType.LOAD_ORIGINAL);
                }
                addDialogMenu(builder, BottomType.DELETE_FROM_ALBUM);
                break;
            }
        }

        // This list is shared by every click on this sheet, while photoBeans below is rebuilt per
        // click; both hold only this photo, and the delete paths get the fresh one.
        final List<PhotoBean> photos = new ArrayList<>();
        photos.add(photo);
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                final List<PhotoBean> photoBeans = new ArrayList<>();
                photoBeans.add(photo);
                // SHARE_PHOTO opens the add-to-album screen with ADD_TO_SHARE, whereas SEND_PHOTO
                // hands the photo to the system share helper.
                switch (BottomType.values()[position]) {
                    case SEND_PHOTO: {
                        SystemShareUtilExtend.sharePhotoBean(activity, photos);
                        break;
                    }
                    case SHARE_PHOTO: {
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, photos);
                        break;
                    }
                    case DOWN_LOAD_DISK: {
                        download(activity, photos);
                        break;
                    }
                    case DELETE_FROM_STORAGE: {
                        showBottomDeleteDialog(activity, photoBeans);
                        break;
                    }
                    case ADD_TO_ALBUM: {
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, photos);
                        break;
                    }
                    case LOAD_ORIGINAL: {
                        if(listener != null){
                            listener.onClick(BottomType.values()[position],photo);
                        }
                        break;
                    }
                    case DELETE_FROM_ALBUM: {
                        // The flag comes from fromType, so a normal album's removal sheet also
                        // offers file deletion while a share album's offers removal only.
                        showAlbumDeleteDialog(activity, fromType == FromType.FROM_ALBUM_SHARE, albumBean, photoBeans);
                        break;
                    }
                }
            }
        })
                .create()
                .show();
    }


    /**
     * Sheet for a multi-selection inside an album. Send and download are always offered; adding to
     * another personal album only when isShareAlbum is false. Every action gets the same photos
     * list unchanged.
     */
    public static void showAlbumMoreDialog(final Activity activity, final boolean isShareAlbum, final List<PhotoBean> photos) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        addDialogMenu(builder, BottomType.SEND_PHOTO);
        if (!isShareAlbum) {
            addDialogMenu(builder, BottomType.ADD_TO_OTHER);
        }
        addDialogMenu(builder, BottomType.DOWN_LOAD_DISK);
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                switch (BottomType.values()[position]) {
                    case SEND_PHOTO: {
                        SystemShareUtilExtend.sharePhotoBean(activity, photos);
                        break;
                    }
                    case DOWN_LOAD_DISK: {
                        download(activity, photos);
                        break;
                    }
                    case ADD_TO_OTHER: {
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, photos);
                        break;
                    }
                }
            }
        }).create().show();
    }

    /**
     * Second-step sheet for taking photos out of an album. A normal album gets a fixed title plus
     * a delete item whose label carries the count. A share album gets a title filled with the
     * count and the removal item alone. Removal uses normalAlbum.getAid(), so normalAlbum must be
     * non-null when that item is picked; the delete item continues to UIShowPhoto's
     * confirm-and-progress flow.
     */
    public static void showAlbumDeleteDialog(final Activity activity, final boolean isShareAlbum, final AlbumBean normalAlbum, final List<PhotoBean> photos) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        View titleView = LayoutInflater.from(activity).inflate(R.layout.v2_photo_bottom_top_view, null);
        // The icon is hidden so the header shows only the title text.
        titleView.findViewById(R.id.v2_bottom_tab_top_icon).setVisibility(View.GONE);
        TextView title = (TextView) titleView.findViewById(R.id.v2_bottom_tab_top_title);
        builder.addTitleView(titleView);

        // Built in both cases but added only for a normal album; with five photos the footer
        // format gets "5".
        String deleteFromPhoto = BottomType.DELETE_FROM_STORAGE.textData + String.format(ChainedApp.getAppContext().getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(photos.size()));
        addDialogMenu(builder, BottomType.DELETE_FROM_ALBUM);
        if (!isShareAlbum) {
            title.setText(R.string.photo_albumPhotoShow_operationView_removeAlert_title);
            addDialogMenu(builder, BottomType.DELETE_FROM_STORAGE, deleteFromPhoto);
        } else {
            title.setText(String.format(activity.getResources().getString(R.string.photo_albumPhotoShow_operationView_removeAlert_shareTitle), String.valueOf(photos.size())));
        }


        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                switch (BottomType.values()[position]) {
                    case DELETE_FROM_ALBUM: {
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                                  @Override
                                  public void call(Subscriber<? super Boolean> subscriber) {
                                      try {
                                          // A YHSdkException from the repository becomes onError;
                                          // otherwise exactly one true is emitted and the stream
                                          // completes.
                                          CoreRegistry.getCurrent().getPhotoRepository().removePhotosFromAlbum(normalAlbum.getAid(), photos);
                                          subscriber.onNext(true);
                                          subscriber.onCompleted();
                                      } catch (YHSdkException e) {
                                          e.printStackTrace();
                                          subscriber.onError(e);
                                      }
                                  }
                              }
                        )
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        ToastUtil.show(activity.getResources().getString(R.string.all_deleteCompleted));
                                        PhotoMsgSender.closeSelect();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The failure toast is the delete_failed text, a
                                        // full-width comma, then the exception message.
                                        ToastUtil.show(activity.getResources().getString(R.string.delete_failed) + "，" + throwable.getMessage());
                                    }
                                });
                        break;
                    }
                    case DELETE_FROM_STORAGE: {
                        UIShowPhoto.showDeletePhotoFileDialog(activity, photos);
                        break;
                    }
                }
            }
        }).create().show();


    }

    /**
     * Sheet for a multi-selection outside albums: send, add to a personal album, and download,
     * each given the same photos list.
     */
    public static void showBottomMoreDialog(final Activity activity, final List<PhotoBean> photos) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        addDialogMenu(builder, BottomType.SEND_PHOTO);
        addDialogMenu(builder, BottomType.ADD_TO_ALBUM);
        addDialogMenu(builder, BottomType.DOWN_LOAD_DISK);
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                switch (BottomType.values()[position]) {
                    case SEND_PHOTO: {
                        SystemShareUtilExtend.sharePhotoBean(activity, photos);
                        break;
                    }
                    case DOWN_LOAD_DISK: {
                        download(activity, photos);
                        break;
                    }
                    case ADD_TO_ALBUM: {
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, photos);
                        break;
                    }
                }
            }
        }).create().show();
    }


    /**
     * Sheet offered from the library for deleting. It lets the user delete the files, with the
     * count in the label, or only hide them from the gallery, under a title filled with the
     * all_deviceName string. File deletion continues in UIShowPhoto's confirm-and-progress flow.
     * Hiding asks in an alert and then calls the repository's deletePhotos, not deletePhotoFiles,
     * with no progress dialog.
     */
    public static void showBottomDeleteDialog(final Activity activity, final List<PhotoBean> photos) {
        BottomSheetListDialogBuilder builder = new BottomSheetListDialogBuilder(activity);
        View titleView = LayoutInflater.from(activity).inflate(R.layout.v2_photo_bottom_top_view, null);
        titleView.findViewById(R.id.v2_bottom_tab_top_icon).setVisibility(View.GONE);
        TextView title = (TextView) titleView.findViewById(R.id.v2_bottom_tab_top_title);
        title.setText(String.format(activity.getResources().getString(R.string.delete_photo_tip), activity.getResources().getString(R.string.all_deviceName)));
        builder.addTitleView(titleView);

        // The label combines the delete text with the count. For 2 photos, it is the delete label
        // followed by the footer string filled with "2".
        String deleteFromPhoto = BottomType.DELETE_FROM_STORAGE.textData + String.format(activity.getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(photos.size()));
        addDialogMenu(builder, BottomType.DELETE_FROM_STORAGE, deleteFromPhoto);
        addDialogMenu(builder, BottomType.DELETE_FROM_LIBRARY);
        builder.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String tag) {
                switch (BottomType.values()[position]) {
                    case DELETE_FROM_STORAGE: {
                        UIShowPhoto.showDeletePhotoFileDialog(activity, photos);
                        break;
                    }
                    case DELETE_FROM_LIBRARY: {
                        // Nothing runs until confirm is tapped; the cancel button just closes the
                        // alert.
                        CommonAlertDialog dialog = new CommonAlertDialog();
                        dialog.setTitle(activity.getResources().getString(R.string.photo_operationMenu_deletePhoto_removeAlert_title))
                                .addButtonNoListener(activity.getResources().getString(R.string.all_cancel))
                                .addButton(activity.getResources().getString(R.string.all_confirm), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                                                  @Override
                                                  public void call(Subscriber<? super Boolean> subscriber) {
                                                      try {
                                                          // Runs on the io scheduler; a YHSdkException becomes
                                                          // onError and reaches the failure toast, otherwise
                                                          // one true is emitted.
                                                          CoreRegistry.getCurrent().getPhotoRepository().deletePhotos(photos);
                                                          subscriber.onNext(true);
                                                          subscriber.onCompleted();
                                                      } catch (YHSdkException e) {
                                                          e.printStackTrace();
                                                          subscriber.onError(e);
                                                      }
                                                  }
                                              }
                                        )
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new Action1<Boolean>() {
                                                    @Override
                                                    public void call(Boolean aBoolean) {
                                                        ToastUtil.show(activity.getResources().getString(R.string.all_deleteCompleted));
                                                        PhotoMsgSender.closeSelect();
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        ToastUtil.show(activity.getResources().getString(R.string.delete_failed) + "，" + throwable.getMessage());
                                                    }
                                                });
                                    }
                                }).show4();

                        break;
                    }
                }
            }
        }).create().show();
    }


    /**
     * Uses the enum's own label when no custom title is needed.
     */
    private static void addDialogMenu(BottomSheetListDialogBuilder builder, BottomType type) {
        addDialogMenu(builder, type, type.textData);
    }

    private static void addDialogMenu(BottomSheetListDialogBuilder builder, BottomType type, String title) {
        // Every sheet item in this class is registered here, so the ordinal-as-id pairing that the
        // click handlers decode lives in this one line.
        builder.addItem(type.ordinal(), title, type.resId);
    }


    /**
     * Sums the photos' byte sizes for the mobile-data check; for example, 1,000,000 and 2,500,000
     * bytes give 3,500,000. After onContinue, each photo is handed to the file manager in turn on
     * the io scheduler, with AppConfig.appDataDir as target folder and the photo's own name and
     * size. An empty list gives a total of 0, an empty loop and still the success toast.
     */
    private static void download(final Context context, final List<PhotoBean> photos) {
        long downloadTotalBytes = 0;
        for (PhotoBean photo : photos) {
            downloadTotalBytes += photo.getSize();
        }

        // The download starts only in onContinue. If the user declines, nothing is queued.
        DialogHelper.checkMobileDataSize(context, downloadTotalBytes, new DialogHelper.MobileDataCallback() {
            @Override
            public void onContinue() {
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        for (PhotoBean photo : photos) {
                            // Each photo has its own try, so a failure is toasted and the loop
                            // moves on to the next photo; onNext is reached after the loop in
                            // every case.
                            try {
                                CoreRegistry.getCurrent().getFileManager().downloadFileWithSize(photo.getFid(), AppConfig.appDataDir, photo.getName(), photo.getSize());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                // Shown on the main thread once the loop over all photos has
                                // finished.
                                ToastUtil.show(context.getResources().getString(R.string.more_remoteDownload_add_success));
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Receives actions the sheet does not carry out itself; in showBigPhotoBottomMenu that is only
     * LOAD_ORIGINAL, passed with the photo it was opened for.
     */
    public interface OnMenuClickListener{
        void onClick(BottomType photoBottomType ,PhotoBean photoData);
    }

}
