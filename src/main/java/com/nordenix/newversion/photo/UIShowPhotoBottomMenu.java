/*
 * Builds the bottom-sheet action menus shown for photos. Each method adds BottomType entries to a
 * BottomSheetListDialogBuilder, then maps each tap back to a BottomType and runs the matching
 * action. showBigPhotoBottomMenu picks its entries from the FromType of the screen that opened it.
 * The other show methods build fixed menus for multi-selection, album and delete flows, and the
 * delete sheets lead on to album removal, library removal or file deletion. Repository and
 * file-manager calls run in RxJava Observables on the io scheduler, and results come back as
 * toasts on the Android main thread.
 */
package com.nordenix.newversion.photo;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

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
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.BottomSheetListDialogBuilder;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.library.format.Formater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static entry points and the enums they share; nothing is kept between calls, so each
 * menu captures its arguments in the click listener it creates.
 */
public class UIShowPhotoBottomMenu {
    /**
     * Shows the menu for one photo opened on its own, under a header with its thumbnail, name,
     * formatted size and getTakeTmString text. albumBean is read only on the DELETE_FROM_ALBUM
     * path and onMenuClickListener only for LOAD_ORIGINAL, so FROM_LIBRARY and FROM_PHOTO_DYNAMIC
     * callers never touch the album.
     */
    public static void showBigPhotoBottomMenu(final Activity activity, final PhotoBean photoBean, final FromType fromType, final AlbumBean albumBean, final OnMenuClickListener onMenuClickListener) {
        BottomSheetListDialogBuilder dialog = new BottomSheetListDialogBuilder(activity);

        View topView = LayoutInflater.from(activity).inflate(R.layout.v2_file_menu_topview, null);

        PhotoImageLoader.loadThumb200((ImageView) topView.findViewById(R.id.iv_icon), photoBean.getReqPhotoParam());

        ((TextView) topView.findViewById(R.id.tv_title)).setText(photoBean.getName());
        ((TextView) topView.findViewById(R.id.tv_info)).setText(Formater.formatBytes(photoBean.getSize()) + "   " + photoBean.getTakeTmString());

        dialog.addTitleView(topView);
        // Each FromType gets its own entry set, shown in the order added, and LOAD_ORIGINAL is
        // offered only when the photo's type is PhotoType.photo. For example, FROM_ALBUM_SHARE
        // yields send, download, original image (photos only) and remove from album, with no share
        // or add-to-album entries.
        switch (fromType) {
            case FROM_PHOTO_DYNAMIC:
                addDialogMenu(dialog, BottomType.SEND_PHOTO);
                addDialogMenu(dialog, BottomType.DOWN_LOAD_DISK);
                if (photoBean.getType() == PhotoType.photo) {
                    addDialogMenu(dialog, BottomType.LOAD_ORIGINAL);
                }
                break;
            case FROM_LIBRARY:
                addDialogMenu(dialog, BottomType.SHARE_PHOTO);
                addDialogMenu(dialog, BottomType.SEND_PHOTO);
                addDialogMenu(dialog, BottomType.ADD_TO_ALBUM);
                addDialogMenu(dialog, BottomType.DOWN_LOAD_DISK);
                if (photoBean.getType() == PhotoType.photo) {
                    addDialogMenu(dialog, BottomType.LOAD_ORIGINAL);
                }
                // Only the library view offers DELETE_FROM_STORAGE here; the two album views offer
                // DELETE_FROM_ALBUM in its place.
                addDialogMenu(dialog, BottomType.DELETE_FROM_STORAGE);
                break;
            case FROM_ALBUM_NORMAL:
                addDialogMenu(dialog, BottomType.SHARE_PHOTO);
                addDialogMenu(dialog, BottomType.SEND_PHOTO);
                addDialogMenu(dialog, BottomType.ADD_TO_ALBUM);
                addDialogMenu(dialog, BottomType.DOWN_LOAD_DISK);
                if (photoBean.getType() == PhotoType.photo) {
                    addDialogMenu(dialog, BottomType.LOAD_ORIGINAL);
                }
                addDialogMenu(dialog, BottomType.DELETE_FROM_ALBUM);
                break;
            case FROM_ALBUM_SHARE:
                addDialogMenu(dialog, BottomType.SEND_PHOTO);
                addDialogMenu(dialog, BottomType.DOWN_LOAD_DISK);
                if (photoBean.getType() == PhotoType.photo) {
                    addDialogMenu(dialog, BottomType.LOAD_ORIGINAL);
                }
                addDialogMenu(dialog, BottomType.DELETE_FROM_ALBUM);
                break;
            default:
                break;
        }
        // selected and the per-tap list both hold just this one photo; selected is built once and
        // shared by every tap, while list is rebuilt on each tap for the delete sheets.
        final List<PhotoBean> selected = new ArrayList<>();
        selected.add(photoBean);
        dialog.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                final List<PhotoBean> list = new ArrayList<>();
                list.add(photoBean);
                // Indexing BottomType.values() with position relies on position carrying the
                // ordinal that addDialogMenu registered as the item id, so reordering the enum
                // constants changes which action a tap runs.
                switch (BottomType.values()[position]) {
                    case SHARE_PHOTO:
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, selected);
                        break;
                    case SEND_PHOTO:
                        SystemShareUtilExtend.sharePhotoBean(activity, selected);
                        break;
                    case ADD_TO_ALBUM:
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, selected);
                        break;
                    case DOWN_LOAD_DISK:
                        download(activity, selected);
                        break;
                    case LOAD_ORIGINAL:
                        // LOAD_ORIGINAL has no built-in action: the caller's listener does the
                        // work, and with a null listener the tap does nothing.
                        if (onMenuClickListener != null) {
                            onMenuClickListener.onClick(BottomType.values()[position], photoBean);
                        }
                        break;
                    case DELETE_FROM_STORAGE:
                        showBottomDeleteDialog(activity, list);
                        break;
                    case DELETE_FROM_ALBUM:
                        // The shared flag follows the source screen and decides whether the
                        // follow-up sheet also offers deleting the file from storage.
                        showAlbumDeleteDialog(activity, fromType == FromType.FROM_ALBUM_SHARE, albumBean, list);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Menu for a multi-selection inside an album: send and download always, plus ADD_TO_OTHER only
     * when the album is not shared; the caller's list goes straight to each action.
     */
    public static void showAlbumMoreDialog(final Activity activity, boolean isShare, final List<PhotoBean> list) {
        BottomSheetListDialogBuilder dialog = new BottomSheetListDialogBuilder(activity);
        addDialogMenu(dialog, BottomType.SEND_PHOTO);
        if (!isShare) {
            addDialogMenu(dialog, BottomType.ADD_TO_OTHER);
        }
        addDialogMenu(dialog, BottomType.DOWN_LOAD_DISK);
        dialog.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (BottomType.values()[position]) {
                    case SEND_PHOTO:
                        SystemShareUtilExtend.sharePhotoBean(activity, list);
                        break;
                    case DOWN_LOAD_DISK:
                        download(activity, list);
                        break;
                    case ADD_TO_OTHER:
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, list);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Confirmation sheet for removing photos from an album. Both album kinds get
     * DELETE_FROM_ALBUM. A normal album adds a storage-delete entry and a fixed title, while a
     * shared album gets a title formatted with the photo count and no storage entry. albumBean
     * must be non-null, because its aid is read inside the background removal task.
     */
    public static void showAlbumDeleteDialog(final Activity activity, boolean isShare, final AlbumBean albumBean, final List<PhotoBean> photoBeanList) {
        BottomSheetListDialogBuilder dialog = new BottomSheetListDialogBuilder(activity);
        View topView = LayoutInflater.from(activity).inflate(R.layout.v2_photo_bottom_top_view, null);
        // 删除图标
        topView.findViewById(R.id.v2_bottom_tab_top_icon).setVisibility(View.GONE);
        // 删除提示
        TextView tv_top_title = (TextView) topView.findViewById(R.id.v2_bottom_tab_top_title);
        dialog.addTitleView(topView);

        // 设备中删除标题
        String fileTableFooterTitle = String.format(ChainedApp.getAppContext().getResources().getString(R.string.file_tableFooter_title_onlyFile), BottomType.DELETE_FROM_STORAGE.textData + photoBeanList.size());

        addDialogMenu(dialog, BottomType.DELETE_FROM_ALBUM);
        if (!isShare) {
            tv_top_title.setText(R.string.photo_albumPhotoShow_operationView_removeAlert_title);
            // Uses the custom-title overload so this entry shows the count-bearing label built
            // above; with 3 photos the format argument is the DELETE_FROM_STORAGE label
            // immediately followed by "3".
            addDialogMenu(dialog, BottomType.DELETE_FROM_STORAGE, fileTableFooterTitle);
        } else {
            tv_top_title.setText(String.format(ChainedApp.getAppContext().getResources().getString(R.string.photo_albumPhotoShow_operationView_removeAlert_shareTitle), String.valueOf(photoBeanList.size())));
        }

        dialog.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (BottomType.values()[position]) {
                    case DELETE_FROM_STORAGE:
                        // The fully qualified name selects the integration module's UIShowPhoto
                        // rather than the same-package class used by the other menus, and it
                        // receives the whole list.
                        com.nordenix.intergration.module.photo.UIShowPhoto.showDeletePhotoFileDialog(activity, photoBeanList);
                        break;
                    case DELETE_FROM_ALBUM:
                        // Removal blocks on the repository, so it is subscribed on the io
                        // scheduler and observed on the main thread where the toasts are shown; a
                        // YHSdkException is passed to onError.
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                try {
                                    CoreRegistry.getCurrent().getPhotoRepository().removePhotosFromAlbum(albumBean.getAid(), photoBeanList);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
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
                                        ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.all_deleteCompleted));
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // Any Throwable reaching this handler is shown after the
                                        // delete-failed text and a full-width colon, followed by
                                        // its message.
                                        ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.delete_failed) + "：" + throwable.getMessage());
                                    }
                                });
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }


    /**
     * Menu for a multi-selection outside albums: send, add to personal album and download, each
     * applied to the whole selection.
     */
    public static void showBottomMoreDialog(final Activity activity, final List<PhotoBean> selected) {
        BottomSheetListDialogBuilder dialog = new BottomSheetListDialogBuilder(activity);
        addDialogMenu(dialog, BottomType.SEND_PHOTO);
        addDialogMenu(dialog, BottomType.ADD_TO_ALBUM);
        addDialogMenu(dialog, BottomType.DOWN_LOAD_DISK);
        dialog.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (BottomType.values()[position]) {
                    case SEND_PHOTO:
                        SystemShareUtilExtend.sharePhotoBean(activity, selected);
                        break;
                    case ADD_TO_ALBUM:
                        UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, selected);
                        break;
                    case DOWN_LOAD_DISK:
                        download(activity, selected);
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Delete sheet for library photos. One entry deletes the files from storage through the
     * integration module's dialog, and the other removes them from the library after an extra
     * confirmation. The title is the delete tip formatted with the device-name string.
     */
    public static void showBottomDeleteDialog(final Activity activity, final List<PhotoBean> photoBeanList) {

        BottomSheetListDialogBuilder dialog = new BottomSheetListDialogBuilder(activity);
        View topView = LayoutInflater.from(activity).inflate(R.layout.v2_photo_bottom_top_view, null);
        // 删除图标
        topView.findViewById(R.id.v2_bottom_tab_top_icon).setVisibility(View.GONE);
        // 删除提示
        TextView tv_top_title = (TextView) topView.findViewById(R.id.v2_bottom_tab_top_title);
        tv_top_title.setText(String.format(ChainedApp.getAppContext().getResources().getString(R.string.delete_photo_tip), ChainedApp.getAppContext().getResources().getString(R.string.all_deviceName)));
        dialog.addTitleView(topView);

        // 设备中删除标题
        String fileTableFooterTitle = String.format(ChainedApp.getAppContext().getResources().getString(R.string.file_tableFooter_title_onlyFile), String.valueOf(BottomType.DELETE_FROM_STORAGE.textData + photoBeanList.size()));


        // Same count-bearing label as in showAlbumDeleteDialog: with 2 photos the argument is the
        // DELETE_FROM_STORAGE label followed by "2".
        addDialogMenu(dialog, BottomType.DELETE_FROM_STORAGE, fileTableFooterTitle);
        addDialogMenu(dialog, BottomType.DELETE_FROM_LIBRARY);

        dialog.setOnItemClickListener(new BottomSheetListDialogBuilder.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String text) {
                switch (BottomType.values()[position]) {
                    case DELETE_FROM_STORAGE:
                        com.nordenix.intergration.module.photo.UIShowPhoto.showDeletePhotoFileDialog(activity, photoBeanList);
                        break;
                    case DELETE_FROM_LIBRARY:
                        // This local alert shadows the builder variable also named dialog for the
                        // rest of the case; nothing is deleted until the confirm button is
                        // pressed, and cancel just closes it.
                        CommonAlertDialog dialog = new CommonAlertDialog();
                        dialog.setTitle(ChainedApp.getAppContext().getResources().getString(R.string.photo_operationMenu_deletePhoto_removeAlert_title));
                        dialog.addButtonNoListener(ChainedApp.getAppContext().getResources().getString(R.string.all_cancel))
                                .addButton(ChainedApp.getAppContext().getResources().getString(R.string.all_makesure), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                                            @Override
                                            public void call(Subscriber<? super Boolean> subscriber) {
                                                try {
                                                    // deletePhotos runs on the io thread, and success is
                                                    // emitted only if it returns without throwing
                                                    // YHSdkException.
                                                    CoreRegistry.getCurrent().getPhotoRepository().deletePhotos(photoBeanList);
                                                    subscriber.onNext(true);
                                                    subscriber.onCompleted();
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
                                                        ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.all_deleteCompleted));
                                                        // Selection mode is closed through PhotoMsgSender
                                                        // only after a successful deletion; on failure only
                                                        // the error toast is shown.
                                                        PhotoMsgSender.closeSelect();
                                                    }
                                                }, new Action1<Throwable>() {
                                                    @Override
                                                    public void call(Throwable throwable) {
                                                        ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.delete_failed) + "：" + throwable.getMessage());
                                                    }
                                                });
                                    }
                                }).show4();
                        break;
                    default:
                        break;
                }
            }
        }).create().show();
    }


    /**
     * Uses the enum's own label; the three-argument form serves entries whose label needs runtime
     * data such as a count.
     */
    private static void addDialogMenu(BottomSheetListDialogBuilder dialog, BottomType type) {
        addDialogMenu(dialog, type, type.textData);
    }

    /**
     * 带自定义标题
     */
    private static void addDialogMenu(BottomSheetListDialogBuilder dialog, BottomType type, String title) {
        // The item id is the constant's ordinal, which every click handler in this class turns
        // back into a BottomType through BottomType.values().
        dialog.addItem(type.ordinal(), title, type.resId);
    }

    /**
     * Sums every photo's size first so DialogHelper can check mobile-data use before anything is
     * fetched; for two photos of 4 MB each it checks 8 MB. Downloads start only from onContinue,
     * and onCancel does nothing.
     */
    private static void download(Context context, final List<PhotoBean> photoBeanList) {
        long size = 0;
        for (PhotoBean photoBean : photoBeanList) {
            size += photoBean.getSize();
        }
        DialogHelper.checkMobileDataSize(context, size, new DialogHelper.MobileDataCallback() {
            @Override
            public void onContinue() {
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // Files are fetched one after another into AppConfig.appDataDir under
                        // their own names; a file that throws is reported in a toast and skipped,
                        // so the remaining files are still attempted.
                        for (PhotoBean photoBean : photoBeanList) {
                            try {
                                CoreRegistry.getCurrent().getFileManager().downloadFileWithSize(photoBean.getFid(), AppConfig.appDataDir, photoBean.getName(), photoBean.getSize());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        // Success is emitted after the loop whatever happened to each file, so the
                        // success toast appears even when some downloads failed; no error handler
                        // is attached because this task never calls onError.
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.more_remoteDownload_add_success));
                            }
                        });
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Each constant pairs a menu label with an icon resource. Labels are read from the application
     * context once, when the enum is first loaded, so ChainedApp's context must exist by then and
     * later resource changes are not picked up. Constant order fixes the ordinals used as item
     * ids.
     */
    public enum BottomType {
        SHARE_PHOTO(ChainedApp.getAppContext().getResources().getString(R.string.share_createGroup_file), R.mipmap.v2_ic_share_this_pic),
        SEND_PHOTO(ChainedApp.getAppContext().getResources().getString(R.string.send), R.mipmap.v3_ic_photo_send),
        ADD_TO_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.add_to_personalAlbum), R.mipmap.v3_ic_photo_add),
        ADD_TO_OTHER(ChainedApp.getAppContext().getResources().getString(R.string.add_to_otherAlbum), R.mipmap.v3_ic_photo_add),
        DOWN_LOAD_DISK(ChainedApp.getAppContext().getResources().getString(R.string.all_downloadToDeviceAlbum), R.mipmap.v3_ic_photo_cache),
        LOAD_ORIGINAL(ChainedApp.getAppContext().getResources().getString(R.string.photo_operationMenuAlert_originalImage), R.mipmap.v2_ic_photo),
        DELETE_FROM_STORAGE(ChainedApp.getAppContext().getResources().getString(R.string.all_delete), R.mipmap.v3_ic_delete_album),
        DELETE_FROM_LIBRARY(ChainedApp.getAppContext().getResources().getString(R.string.hidden_from_gallery), R.mipmap.v3_ic_remove_photo),
        DELETE_FROM_ALBUM(ChainedApp.getAppContext().getResources().getString(R.string.photo_albumPhotoShow_operationView_removeAlert_removeAction), R.mipmap.v2_ic_delete_pic);
        /**
         * Package-private fields read directly by addDialogMenu and by the delete sheets that
         * build count-bearing titles.
         */
        String textData;
        int resId;

        BottomType(String textData, int resId) {
            this.textData = textData;
            this.resId = resId;
        }
    }

    /**
     * Identifies the screen that opened the single-photo menu; showBigPhotoBottomMenu switches on
     * it to choose entries and to tell the album delete sheet whether the album is shared.
     */
    public enum FromType implements Serializable {
        FROM_PHOTO_DYNAMIC, FROM_LIBRARY, FROM_ALBUM_NORMAL, FROM_ALBUM_SHARE,
    }

    /**
     * Callback for actions the menu leaves to its caller; only LOAD_ORIGINAL is delivered through
     * it, together with the photo that opened the menu.
     */
    public interface OnMenuClickListener {
        void onClick(BottomType bottomType, PhotoBean photoBean);
    }
}
