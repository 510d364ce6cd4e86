/*
 * Builds a bottom popup menu of actions for a selection of photos and videos, and picks its
 * entries from the album the selection came from. Callers create it with an activity and an album,
 * may register an original-image listener, then call setOperationItems before showAlert, because
 * the entries and the title are fixed when setOperationItems runs. Each entry's click handler
 * reads the shared operationItems and albumBean fields at click time. It then opens another screen
 * or dialog, or runs a repository or file manager call on the io scheduler and reports back on the
 * main thread with a toast. The successful repository and download paths end by calling
 * PhotoMsgSender.closeSelect.
 */
package com.nordenix.newversion.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.Subscriber;

import com.nordenix.R;
import com.nordenix.ChainedApp;
import com.nordenix.AppConfig;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.intergration.module.photo.ActivityAddPhotoToAlbum;
import com.nordenix.ToastUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.newversion.photo.UIShowPhoto;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Describe：文件操作弹出菜单部分选项
 */
public class PhotoMenuPartCustom {
    /**
     * Popup that renders dataList. It is created once in the constructor and reused for every
     * setOperationItems call.
     */
    private FunctionMenuBottomAlert alert;
    /**
     * Menu entries in display order. The list is cleared and refilled on each setOperationItems
     * call, and the same list instance is handed to the alert each time.
     */
    private List<FunctionMenuBottomAlert.FileMenuPartData> dataList;
    private PhotoSystemType photoSystemType;
    /**
     * Current selection. Every click handler reads this field when it is clicked, not when its
     * entry was built. It starts empty so size checks work before the first configuration.
     */
    private List<PhotoBean> operationItems = new ArrayList<>();
    private Activity activity;
    private AlbumBean albumBean;

    /**
     * Chooses the set of entries in setOperationItems. The none value matches no switch case, so
     * the menu gets a title but no entries.
     */
    public enum PhotoSystemType {
        gallery,
        album,
        none
    }

    /**
     * Passes true to the popup and applies the given extra bottom padding. albumBean must be
     * non-null, because setOperationItems dereferences it.
     */
    public PhotoMenuPartCustom(Activity activity, int addBottomPadding, AlbumBean albumBean) {
        this.activity = activity;
        dataList = new ArrayList<>();
        alert = new FunctionMenuBottomAlert(activity, true);
        alert.setAddBottomPadding(addBottomPadding);
        this.albumBean = albumBean;
    }

    /**
     * Same as the padding constructor, but it passes false to the popup and sets no padding.
     */
    public PhotoMenuPartCustom(Activity activity, AlbumBean albumBean) {
        this.activity = activity;
        dataList = new ArrayList<>();
        alert = new FunctionMenuBottomAlert(activity, false);
        this.albumBean = albumBean;
    }

    /**
     * Only opens the popup. Call setOperationItems first, or the popup shows the entries that were
     * last set, or none.
     */
    public void showAlert(View parentView, final View showChooseView) {
        alert.openPopupWindow(parentView, showChooseView);
    }

    public void closeAlert() {
        alert.closePopupWindow();
    }

    /**
     * 配置操作项目
     */
    public void setOperationItems(PhotoSystemType photoSystemType, List<PhotoBean> operationItems) {
        // Clearing first keeps repeated calls from stacking duplicate entries.
        dataList.clear();
        this.operationItems = operationItems;
        this.photoSystemType = photoSystemType;
        String menuTitle = "";
        boolean isHasVideo = false;
        // the "all photos" album gets the gallery menu
        if(albumBean.getAid() == AlbumBean.ALBUM_ALL_PHOTOS){
            this.photoSystemType = PhotoSystemType.gallery;
        }
        // A single item uses its own name as the title, and its extension alone decides whether it
        // counts as video. Two or more items get a count title instead.
        if (this.operationItems.size() == 1) {
            menuTitle = this.operationItems.get(0).getName();
            isHasVideo = FileClassification.getFileExtend(this.operationItems.get(0).getExtend()) == FileClassification.VIDEO;
        } else {
            // Only IMAGE and VIDEO extensions are counted. Files of any other type add to neither
            // count.
            int imageCount = 0, videoCount = 0;
            for (PhotoBean photo : this.operationItems) {
                FileClassification fileType = FileClassification.getFileExtend(photo.getExtend());
                if (fileType == FileClassification.IMAGE) {
                    imageCount++;
                } else if (fileType == FileClassification.VIDEO) {
                    videoCount++;
                    isHasVideo = true;
                }
            }

            // Example: 3 images and 2 videos fill the mixed format with "3" and "2", and 4 images
            // only use the photo count format with "4". An empty list, or one with only videos or
            // unclassified files, falls to the last branch, so an empty selection gets the video
            // format with "0".
            if (imageCount > 0 && videoCount > 0) {
                menuTitle = String.format(ChainedApp.getCurrentActivity().getResources().getString(R.string.photo_photosAddToAlbum_chooseAmount) ,
                        String.valueOf(imageCount), String.valueOf(videoCount));
            } else if (imageCount > 0) {
                menuTitle = String.format(ChainedApp.getCurrentActivity().getResources().getString(R.string.file_shareToFriends_photo_count) , String.valueOf(imageCount));
            } else {
                menuTitle = String.format(ChainedApp.getCurrentActivity().getResources().getString(R.string.more_remoteDownload_add_tip_numberofmovies) , String.valueOf(videoCount));
            }
        }
        // Entries are appended in this order, which is the display order. The original-image entry
        // appears only when a listener was set before this call and no selected item is a video.
        switch (this.photoSystemType) {
            case gallery:
                addSendPart();
                addPersonAlbumPart();
                addDownloadToPersonAlbumPart();
                if(loadOriginalListener != null && !isHasVideo) {
                    addLoadOriginalImagePart();
                }
                addHiddenPart();
                addDeletePart();
                break;
            case album:
                addSendPart();
                addAlbumOtherAlbumPart();
                addDownloadToPersonAlbumPart();
                if(loadOriginalListener != null && !isHasVideo) {
                    addLoadOriginalImagePart();
                }
                // Deleting source files is offered in an album only when the album's appuid equals
                // the logged-in uid. A null appuid leaves the entry out.
                if(albumBean.getAppuid() != null && albumBean.getAppuid().equals(AppConfig.uid)){
                    addDeletePart();
                }
                addAlbumRemovePart();
                break;
        }
        // Hands the finished entries and the title to the popup in one step, after every branch
        // has run.
        alert.setParts(dataList, menuTitle);
    }

    /**
     * 是否应该刷新菜单，如果选择的条目发生变化了
     */
    private boolean isCanRefresh(List<PhotoBean> newItems) {
        // Returns true when the sizes differ or any position holds a different fid. The comparison
        // depends on order, so the same photos in a new order count as a change. Every fid in the
        // old list must be non-null.
        if (this.operationItems.size() != newItems.size()) {
            return true;
        }
        for (int i = 0; i < newItems.size(); i++) {
            if (!this.operationItems.get(i).getFid().equals(newItems.get(i).getFid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set through setLoadOriginalListener. It must be set before setOperationItems, because that
     * is where its presence decides whether the entry is added.
     */
    private OnClickListener loadOriginalListener;

    public void setLoadOriginalListener(OnClickListener loadOriginalListener) {
        this.loadOriginalListener = loadOriginalListener ;
    }

    /**
     * The label comes from the current activity's resources, not from the stored activity.
     */
    private void addLoadOriginalImagePart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(ChainedApp.getCurrentActivity().getResources().getString(R.string.photo_operationMenuAlert_originalImage), R.mipmap.icon_operation_menu_download_photo, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry is only added when this listener was non-null, and the clicked view is
                // passed straight through.
                loadOriginalListener.onClick(v);
            }
        }));
    }

    /**
     * Opens the share dialog for the whole current selection.
     */
    private void addSendPart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.shareToOtherApp), R.mipmap.icon_operation_menu_share, new OnClickListener() {
            @Override
            public void onClick(View v) {
                UIShowPhoto.showSharePhotosDialog(operationItems);
            }
        }));
    }

    /**
     * Opens the add-to-album screen in ADD_TO_NORMAL mode. Unlike addAlbumOtherAlbumPart, it
     * passes no source album.
     */
    private void addPersonAlbumPart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.add_to_personalAlbum), R.mipmap.icon_operation_menu_add_album, new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.nordenix.intergration.module.photo.UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, operationItems);
            }
        }));
    }

    /**
     * Delegates to the static download helper, which runs the mobile data check and shows the
     * progress and result dialogs.
     */
    private void addDownloadToPersonAlbumPart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.download_to_phone), R.mipmap.icon_operation_menu_download, new OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoMenuPartCustom.download(activity, operationItems);
            }
        }));
    }

    /**
     * After the user confirms, this entry passes the current selection to the repository's
     * deletePhotos. The cancel button closes the dialog with no action.
     */
    private void addHiddenPart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.hidden), R.mipmap.icon_operation_menu_hidden, new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonAlertDialog().setTitle(activity.getResources().getString(R.string.photo_operationMenu_deletePhoto_removeAlert_title)).addButtonNoListener(activity.getResources().getString(R.string.all_cancel)).addButton(activity.getResources().getString(R.string.all_confirm), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The repository call runs on the io scheduler and results arrive on the
                        // main thread, so the toasts and closeSelect run on the UI thread. A
                        // YHSdkException is sent to onError instead of onNext.
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                try {
                                    CoreRegistry.getCurrent().getPhotoRepository().deletePhotos(operationItems);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } catch (YHSdkException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean aBoolean) {
                                        ToastUtil.show(activity.getResources().getString(R.string.all_deleteCompleted));
                                        PhotoMsgSender.closeSelect();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        // The failure text is the localized prefix, a full-width
                                        // comma, and then the exception's message.
                                        ToastUtil.show(activity.getResources().getString(R.string.delete_failed) + "，" + throwable.getMessage());
                                    }
                                });
                    }
                }).show4();
            }
        }));
    }

    /**
     * Opens a separate delete dialog for the selection. This class performs no deletion for this
     * entry itself.
     */
    private void addDeletePart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.delete_source_files), R.mipmap.icon_operation_menu_delete, new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.nordenix.intergration.module.photo.UIShowPhoto.showDeletePhotoFileDialog(activity, operationItems);
            }
        }));
    }

    /**
     * Opens the same add-to-album screen as the personal album entry, but also passes the current
     * album.
     */
    private void addAlbumOtherAlbumPart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.add_to_otherAlbum), R.mipmap.icon_operation_menu_add_album, new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.nordenix.intergration.module.photo.UIShowPhoto.showAddToAlbumActivity(activity, ActivityAddPhotoToAlbum.TargetType.ADD_TO_NORMAL, operationItems, albumBean);
            }
        }));
    }

    /**
     * Shows a confirmation dialog with the same title as the hidden entry. On confirm, it removes
     * the selection from this album by the album's aid, with the same threading and toasts as the
     * hidden entry.
     */
    private void addAlbumRemovePart() {
        dataList.add(new FunctionMenuBottomAlert.FileMenuPartData(activity.getResources().getString(R.string.remove_from_album), R.mipmap.icon_operation_menu_photo_remove_album, new OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonAlertDialog().setTitle(activity.getResources().getString(R.string.photo_operationMenu_deletePhoto_removeAlert_title)).addButtonNoListener(activity.getResources().getString(R.string.all_cancel)).addButton(activity.getResources().getString(R.string.all_confirm), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> subscriber) {
                                try {
                                    // The album id comes from the albumBean given to the
                                    // constructor, and the photos come from the selection at the
                                    // moment of confirmation.
                                    CoreRegistry.getCurrent().getPhotoRepository().removePhotosFromAlbum(albumBean.getAid(), operationItems);
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } catch (YHSdkException e) {
                                    e.printStackTrace();
                                    subscriber.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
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
            }
        }));
    }

    /**
     * The method is static, so it works only from its arguments. The items list is read again
     * inside the io task, so it must not change until the download loop has finished.
     */
    private static void download(final Context context, final List<PhotoBean> items) {
        // Sums the reported sizes. For example, two items of 1,500,000 and 500,000 give 2,000,000
        // for the mobile data check, and the long total keeps many large files from overflowing an
        // int.
        long allSize = 0;
        for (PhotoBean file : items) {
            allSize += file.getSize();
        }
        // the download starts only once the total size is confirmed for mobile data
        DialogHelper.checkMobileDataSize(context, allSize, new DialogHelper.MobileDataCallback() {
            @Override
            public void onContinue() {
                // The loading dialog is shown before the io work starts, and both the success and
                // error handlers dismiss it.
                LoadingDialog.showLoadingInAppContext();
                Observable.create(new Observable.OnSubscribe<Boolean>() {
                    @Override
                    public void call(Subscriber<? super Boolean> subscriber) {
                        // Each item is queued on its own into appDataDir under its own name and
                        // size. A YHSdkException for one item is printed and shown as a toast, and
                        // the loop goes on with the next item.
                        for (PhotoBean item : items) {
                            try {
                                CoreRegistry.getCurrent().getFileManager().downloadFileWithSize(item.getFid(), AppConfig.appDataDir, item.getName(), item.getSize());
                            } catch (YHSdkException e) {
                                e.printStackTrace();
                                ToastUtil.show(e.getMessage());
                            }
                        }
                        // Emitted after the loop whatever the per-item results, so the result
                        // dialog appears even if some items failed. Only exceptions other than
                        // YHSdkException reach the error handler.
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // The loading dialog closes after the 1000 delay passed to
                        // dismissAfterThenCallback. Only then is the result dialog built on the
                        // current activity.
                        LoadingDialog.dismissAfterThenCallback(1000, new DelayUtil.SuccessCallback() {
                            @Override
                            public void onSuccess() {
                                // Result dialog with two buttons. Both end the selection, and only
                                // the first one also opens the transfer screen.
                                CommonAlertDialog alertDialog = new CommonAlertDialog(ChainedApp.getCurrentActivity(), "照片已添加至下载列表，下载完成后可在手机相册PhotoKeep中查看。");
                                alertDialog.addButton("查看进度", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The selection is closed before the transfer screen opens
                                        // with a null second argument.
                                        PhotoMsgSender.closeSelect();
                                        UIShowMore.showTransferActivity(ChainedApp.getCurrentActivity(), null);
                                    }
                                });
                                alertDialog.addButton(ChainedApp.getCurrentActivity().getResources().getString(R.string.all_close), new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PhotoMsgSender.closeSelect();
                                    }
                                });
                                alertDialog.show4();
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Dismisses the loading dialog so it does not stay open after an error
                        // that escaped the loop.
                        LoadingDialog.dismiss();
                        ToastUtil.show(throwable.getMessage());
                    }
                });
            }

            // Declining the mobile data prompt does nothing: no loading dialog is shown, no
            // downloads start, and the selection stays open.
            @Override
            public void onCancel() {
            }
        });

    }


}
