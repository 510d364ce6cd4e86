/*
 * Provides static launchers for the photo and album screens, plus two share-chooser dialogs. Most
 * methods build an explicit Intent, attach beans and enum values as extras, and start the target
 * activity; the receiver must read each key with the same spelling and case, and both "AlbumBean"
 * and "albumBean" are in use. Some lists are not sent as extras but stored in static fields or
 * setters on the target class, so those must be assigned before startActivity runs. The share
 * dialogs fill a list of ShareAppInfo entries whose click listeners run only after the chooser is
 * dismissed. The WeChat photo path loads a thumbnail asynchronously and moves down the list when a
 * load fails.
 */
package com.nordenix.newversion.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import rx.Subscriber;

import com.alexvasilkov.gestures.animation.ViewPosition;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.common.PhotoMsgSender;
import com.nordenix.intergration.common.share.SystemShareUtilExtend;
import com.nordenix.intergration.module.drawer.ShareWeChatUtil;
import com.nordenix.intergration.module.photo.ActivityAlbumSetting;
import com.nordenix.intergration.module.photo.ActivityPhotoAdditionNormal;
import com.nordenix.intergration.module.photo.ActivitySelectBackupFolder;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.photo.bean.StorageUsersBean;
import com.nordenix.photo.ui.main.aidesPanel.CollectUsbDriveActivity;
import com.nordenix.photo.ui.main.aidesPanel.PhotoSettingActivity;
import com.nordenix.photo.ui.main.album.AddFromPhotoListActivity;
import com.nordenix.photo.ui.main.album.AddSharePeopleActivity;
import com.nordenix.photo.ui.main.album.AddToAlbumActivity;
import com.nordenix.photo.ui.main.album.AlbumPhotoActivity;
import com.nordenix.photo.ui.main.album.SettingAlbumActivity;
import com.nordenix.photo.ui.main.album.share.ShareUserInfoActivity;
import com.nordenix.share.ShareUtils;
import com.nordenix.share.SystemShareAppChooser;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.utils.UIUtil;

import java.util.ArrayList;
import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds no fields of its own; the only shared state is the static fields it assigns on the target
 * activities before launching them.
 */
public class UIShowPhoto {

    public static void showSelectBackupDirectory(Context context) {
        Intent intent = new Intent(context, ActivitySelectBackupFolder.class);
        context.startActivity(intent);
    }

    public static void showAlbumChooseHeadPortrait(Context context, AlbumBean albumBean) {
        Intent intent = new Intent(context, ActivityAlbumChooseHeadPortrait.class);
        // Lower-case key "albumBean", unlike the "AlbumBean" key used by most other album
        // launchers here.
        intent.putExtra("albumBean", albumBean);
        context.startActivity(intent);
    }

    public static void showAlbumPhotoSetting(Context context, AlbumBean albumBean) {
        Intent intent = new Intent(context, ActivityAlbumPhotoSetting.class);
        intent.putExtra("albumBean", albumBean);
        context.startActivity(intent);
    }

    public static void showOpenAlbumNormalActivity(Context context, ActivityOpenAlbumNormal.AlbumType albumType, AlbumBean albumBean) {
        Intent intent = new Intent(context, ActivityOpenAlbumNormal.class);
        intent.putExtra("AlbumBean", albumBean);
        intent.putExtra("AlbumType", albumType);
        context.startActivity(intent);
    }

    public static void showLocaleAlbumActivity(Context context) {
        Intent intent = new Intent(context, ActivityAlbumLocaleTimeNormal.class);
        // The locale and time launchers open the same activity; only this boolean tells it which
        // grouping to show.
        intent.putExtra("isLocale", true);
        context.startActivity(intent);
    }

    public static void showTimeAlbumActivity(Context context) {
        Intent intent = new Intent(context, ActivityAlbumLocaleTimeNormal.class);
        intent.putExtra("isLocale", false);
        context.startActivity(intent);
    }

    public static void showAlbumWeChatUserActivity(Context context, AlbumBean albumBean) {
        Intent intent = new Intent(context, WeChatUserActivity.class);
        intent.putExtra("AlbumBean", albumBean);
        context.startActivity(intent);
    }

    public static void showPhotoDisplay(Context context, View photoView, PhotoDisplayActivity.FromBinder fromBinder, PhotoBean photoBean, List<PhotoBean> photoList, AlbumBean albumBean, com.nordenix.intergration.module.photo.UIShowPhotoBottomMenu.FromType fromType, boolean loadThumbSuccess) {
        // Assigned before the search below, so it is overwritten even when photoBean is not found
        // in photoList and no activity starts.
        PhotoDisplayActivity.fromBinder = fromBinder;
        //获取视图位置信息
        ViewPosition positionHelper = ViewPosition.from(photoView);
        int[] screenLocation = new int[2];
        photoView.getLocationOnScreen(screenLocation);
        // Start rectangle for the zoom animation, in screen coordinates and shrunk by 3dp on the
        // right and bottom; e.g. a 300x300 px view at (100,200) gives (100,200,391,491) if
        // dp2px(3) returns 9.
        Rect startRect = new Rect(screenLocation[0], screenLocation[1], screenLocation[0] +
                photoView.getWidth() - UIUtil.dp2px(3.0F), screenLocation[1] + photoView.getHeight() - UIUtil.dp2px(3.0F));
        // The loop does not stop at the first match, so a list holding the same instance twice
        // starts the activity once per occurrence; with no match nothing starts.
        for (int index = 0; index < photoList.size(); index++) {
            PhotoBean item = photoList.get(index);
            // Compares references, not equality, so photoBean must be the very object held in
            // photoList.
            if (photoBean == item) {
                Intent intent = new Intent(context, PhotoDisplayActivity.class);
                // The album and the list travel through static fields, not extras, so the activity
                // reads whatever values were set last.
                PhotoDisplayActivity.albumBean = albumBean;
                PhotoDisplayActivity.photoList = photoList;
                intent.putExtra("position", index);
                intent.putExtra("FromType", fromType);
                intent.putExtra("fromRect", startRect);
                // The packed ViewPosition carries the view's position in a form that fits in an
                // extra string.
                intent.putExtra("viewPosition", positionHelper.pack());
                intent.putExtra("loadPhotoSuccess",loadThumbSuccess);
                context.startActivity(intent);
            }
        }
    }

    public static void showNormalAlbumPhotoActivity(Context context, AlbumBean albumBean, ActivityAlbumPhotoNormal.FromType fromType, boolean fromAdd) {
        Intent intent = new Intent(context, ActivityAlbumPhotoNormal.class);
        intent.putExtra("AlbumBean", albumBean);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FromAdd", fromAdd);
        context.startActivity(intent);
    }

    public static void showChildAlbumPhotoActivity(Context context, AlbumBean albumBean, ActivityAlbumPhotoChild.FromType fromType, boolean fromAdd) {
        Intent intent = new Intent(context, ActivityAlbumPhotoChild.class);
        intent.putExtra("AlbumBean", albumBean);
        intent.putExtra("FromType", fromType);
        intent.putExtra("FromAdd", fromAdd);
        context.startActivity(intent);
    }

    public static void showAdditionNormalActivity(Context context, AlbumBean albumBean, List<PhotoBean> photoBeanList) {
        Intent intent = new Intent(context, ActivityPhotoAdditionNormal.class);
        intent.putExtra("AlbumBean", albumBean);
        // The list is handed over through a static field rather than the Intent, so it must be set
        // before startActivity.
        ActivityPhotoAdditionNormal.photoBeanList = photoBeanList;
        context.startActivity(intent);
    }

    public static void showAlbumSettingActivity(Context context, AlbumBean albumBean) {
        Intent intent = new Intent(context, ActivityAlbumSetting.class);
        intent.putExtra("AlbumBean", albumBean);
        context.startActivity(intent);
    }

    public static void showAddToAlbumActivity(Context context, ActivityAddPhotoToAlbum.TargetType targetType, List<PhotoBean> photoList) {
        Intent intent = new Intent(context, ActivityAddPhotoToAlbum.class);
        intent.putExtra("TargetType", targetType);
        // As above, the list goes through a static setter rather than an extra.
        ActivityAddPhotoToAlbum.setPhotoBeanList(photoList);
        context.startActivity(intent);
    }

    public static void showAdditionCreateActivity(Context context, ActivityCreateAlbum.CreateAlbumData createAlbumData) {
        Intent intent = new Intent(context, ActivityPhotoAdditionCreate.class);
        intent.putExtra("AlbumData", createAlbumData);
        // Android needs FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that is
        // not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showUploadPhotoActivity(Context context, ActivityUploadPhoto.Type type,FileBean fileBean) {
        Intent intent = new Intent(context, ActivityUploadPhoto.class);
        intent.putExtra("fileBean",fileBean);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    public static void showUploadVideoActivity(Context context, ActivityUploadVideo.FromType fromType,FileBean fileBean) {
        Intent intent = new Intent(context, ActivityUploadVideo.class);
        // The video screen reads the target folder under "targetDir", while the photo upload
        // screen uses "fileBean".
        intent.putExtra("targetDir",fileBean);
        intent.putExtra("fromType",fromType);
        context.startActivity(intent);
    }

    public static void showCreateAlbumActivity(Context context, ActivityCreateAlbum.CreateType createType, ActivityCreateAlbum.FromType fromType) {
        Intent intent = new Intent(context, ActivityCreateAlbum.class);
        intent.putExtra("CreateType", createType);
        intent.putExtra("FromType", fromType);
        context.startActivity(intent);
    }

    public static void showPhotoBackupSettingActivity(Context context) {
        Intent intent = new Intent(context, ActivityBackupSetting.class);
        context.startActivity(intent);
    }

    /**
     * 展示分享图片的dialog
     */
    public static void showSharePhotosDialog(final List<PhotoBean> photos) {
        // A one-element array, because the anonymous listener below can only capture effectively
        // final locals.
        final boolean[] isAllImage = {true};
        for (PhotoBean item : photos) {
            // A single non-image item, such as a video, is enough to mark the whole selection as
            // not all images.
            if (FileClassification.getFileExtend(item.getExtend()) != FileClassification.IMAGE) {
                isAllImage[0] = false;
            }
        }
        final ArrayList<ShareUtils.ShareAppInfo> appInfoList = new ArrayList<>();
        final ShareUtils.ShareAppInfo wechatApp = new ShareUtils.ShareAppInfo();
        wechatApp.setLabel("微信好友");
        // Every label and icon comes from ChainedApp.getCurrentActivity(), so a foreground
        // activity must exist when the dialog is built.
        wechatApp.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_wechat));
        wechatApp.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //异步加载要分享的图片，并唤起微信
                loadPhotoAndLaunchWeChat(ChainedApp.getCurrentActivity(), photos, 0, isAllImage[0]);
            }
        });
        // The WeChat entry is offered only in the main edition; the circle and "more" entries are
        // always added, in that order.
        if (AppConfig.isMainEdition()) {
            appInfoList.add(wechatApp);
        }
        ShareUtils.ShareAppInfo circleApp = new ShareUtils.ShareAppInfo();
        circleApp.setLabel("共享圈");
        circleApp.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_circle));
        circleApp.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享到共享圈
                UIShowPhoto.showAddToAlbumActivity(ChainedApp.getCurrentActivity(), ActivityAddPhotoToAlbum.TargetType.ADD_TO_SHARE, photos);
            }
        });
        appInfoList.add(circleApp);
        ShareUtils.ShareAppInfo shareApp = new ShareUtils.ShareAppInfo();
        shareApp.setLabel("更多");
        shareApp.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_more));
        shareApp.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemShareUtilExtend.sharePhotoBean(ChainedApp.getCurrentActivity(), photos);
            }
        });
        appInfoList.add(shareApp);
        final SystemShareAppChooser chooser = new SystemShareAppChooser(ChainedApp.getCurrentActivity(), appInfoList);
        chooser.setListener(new SystemShareAppChooser.OnAppSelectedListener() {
            @Override
            public void onAppSelected(ShareUtils.ShareAppInfo app) {
                // Dismisses the chooser and ends the selection mode before running the chosen
                // action, so screens opened by the action are not covered by the dialog.
                chooser.dismiss();
                PhotoMsgSender.closeSelect();
                // Passes a null view; none of the listeners built here use their View argument.
                app.getClickListener().onClick(null);
            }
        });
        chooser.setCanceledOnTouchOutside(true);
        chooser.show3();
    }

    /**
     * 加载要分享的图片并唤起微信，加载失败时依次尝试下一张
     */
    private static void loadPhotoAndLaunchWeChat(final Context context, final List<PhotoBean> photos, final int index, final boolean isAllImage) {
        // Runs one load for photos[index]; on failure it retries with the next index, so the share
        // starts with the first photo whose thumbnail loads.
        ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Drawable resource) {
                ShareWeChatUtil weChat = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                // Assumes the loader returns a BitmapDrawable; any other Drawable type would fail
                // this cast.
                Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                // One image is shared directly as a picture; several items, or a single video, go
                // through getWechatSharePhotoData with the whole list.
                if (photos.size() == 1 && isAllImage) {
                    weChat.shareImage(bitmap, ShareWeChatUtil.ShareType.TO_FRIEND);
                } else {
                    weChat.getWechatSharePhotoData(bitmap, photos);
                }
            }

            @Override
            public void onFailure(Exception e) {
                //加载失败：最后一张时使用默认图，否则尝试下一张
                if (index + 1 == photos.size()) {
                    // Only the last index falls back to a bundled drawable. With three photos
                    // where the first two fail, index 0 retries with 1, index 1 retries with 2,
                    // and only a failure at index 2 reaches this branch.
                    ShareWeChatUtil weChat = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                    int iconId;
                    // A video icon is used only when the selection is one non-image item; every
                    // other failed case uses the generic photo background.
                    if (photos.size() == 1 && !isAllImage) {
                        iconId = R.mipmap.v3_ic_video_2;
                    } else {
                        iconId = R.mipmap.icon_share_wechat_photo_bg;
                    }
                    weChat.getWechatSharePhotoData(ShareWeChatUtil.drawableToWechatBitmap(ContextCompat.getDrawable(context, iconId)), photos);
                } else {
                    // Each retry is a new asynchronous load, so the number of attempts is at most
                    // photos.size().
                    loadPhotoAndLaunchWeChat(context, photos, index + 1, isAllImage);
                }
            }
        };
        //加载缩略图
        int imageWidth = 360;
        // Both dimensions start at -1 for a single image, while lists get a 360x290 thumbnail; the
        // -1 values are passed straight to ImageLoader.
        int imageHeight = -1;
        if (photos.size() == 1 && isAllImage) {
            imageWidth = -1;
        } else {
            imageHeight = 290;
        }
        // Needs a non-empty list, because index 0 is read on the first call.
        PhotoBean photoBean = photos.get(index);
        ImageLoader.loadThumbnail(context, photoBean.getFid(), photoBean.getMd5(), ThumbnailType.THUMBNAIL_ORI, imageWidth, imageHeight, callback, new CenterCrop());
    }

    /**
     * 分享相簿
     */
    public static void showShareAlbumDialog(final AlbumBean album) {
        final ArrayList<ShareUtils.ShareAppInfo> appInfoList = new ArrayList<>();
        final ShareUtils.ShareAppInfo wechatApp = new ShareUtils.ShareAppInfo();
        // The WeChat entry for albums is added in every edition, unlike the photo share dialog,
        // and sends the album as a mini-program card.
        wechatApp.setLabel("微信好友");
        wechatApp.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_wechat));
        wechatApp.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //分享相簿
                new ShareWeChatUtil(ChainedApp.getCurrentActivity()).shareWechatMini(album);
            }
        });
        appInfoList.add(wechatApp);
        //只有相簿创建者或超级管理员才能设置共享圈
        if (album.getAppuid().equals(AppConfig.uid) || AppConfig.currentCluster.isSuperAdmin()) {
            ShareUtils.ShareAppInfo circleApp = new ShareUtils.ShareAppInfo();
            // The label shows the action a tap will take: cancel when the album is already shared,
            // share when it is not.
            if (album.isShare()) {
                circleApp.setLabel("取消共享圈");
            } else {
                circleApp.setLabel("共享圈");
            }
            circleApp.setIcon(ChainedApp.getCurrentActivity().getResources().getDrawable(R.mipmap.icon_share_circle));
            circleApp.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //分享到共享圈或取消共享
                    LoadingDialog.showLoadingInAppContext();
                    // The repository call runs on an io thread and the result is handled on the
                    // main thread, so the network work stays off the UI thread.
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                                      @Override
                                      public void call(Subscriber<? super Boolean> subscriber) {
                                          try {
                                              // The choice between sharing and cancelling is made
                                              // again at tap time from album.isShare(), not from
                                              // the label chosen when the dialog was built.
                                              if (album.isShare()) {
                                                  CoreRegistry.getCurrent().getPhotoRepository().cancelShareAlbum(album);
                                                  // Emits false for "cancelled" and true for "now
                                                  // shared"; the main-thread handler picks the toast
                                                  // text from this value.
                                                  subscriber.onNext(false);
                                              } else {
                                                  CoreRegistry.getCurrent().getPhotoRepository().shareAlbum(album);
                                                  subscriber.onNext(true);
                                              }
                                              subscriber.onCompleted();
                                          } catch (YHSdkException e) {
                                              // Only YHSdkException is caught and passed to
                                              // onError; the error handler then shows its message.
                                              subscriber.onError(e);
                                              e.printStackTrace();
                                          }
                                      }
                                  }
                    ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean status) {
                            // Both the success and the error handlers dismiss the loading dialog
                            // that was shown before subscribing.
                            LoadingDialog.dismiss();
                            if (status) {
                                ToastUtil.show(ChainedApp.getCurrentActivity().getResources().getString(R.string.sharedToShareCircle));
                            } else {
                                ToastUtil.show(ChainedApp.getCurrentActivity().getResources().getString(R.string.album_share_cancel));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            LoadingDialog.dismiss();
                            // Shows the exception's own message text as the toast.
                            ToastUtil.show(throwable.getMessage());
                        }
                    });
                }
            });
            appInfoList.add(circleApp);
        }
        final SystemShareAppChooser chooser = new SystemShareAppChooser(ChainedApp.getCurrentActivity(), appInfoList);

        chooser.setListener(new SystemShareAppChooser.OnAppSelectedListener() {
            @Override
            public void onAppSelected(ShareUtils.ShareAppInfo app) {
                // Same order as the photo dialog: dismiss, leave selection mode, then run the
                // chosen entry's action with a null view.
                chooser.dismiss();
                PhotoMsgSender.closeSelect();
                app.getClickListener().onClick(null);
            }
        });
        chooser.setCanceledOnTouchOutside(true);
        chooser.show3();
    }

    public static void showAlbum(Context context, com.nordenix.photo.bean.AlbumBean albumBean) {
        // Takes the com.nordenix.photo.bean.AlbumBean type, which differs from the intergration
        // bean the older launchers above use.
        context.startActivity(new Intent(context, AlbumPhotoActivity.class).putExtra("albumBean", albumBean));
    }

    public static void showAddFromPhotoList(Context context, int albumId, String albumName) {
        context.startActivity(new Intent(context, AddFromPhotoListActivity.class).putExtra("album_id", albumId).putExtra("album_name", albumName));
    }

    /**
     * The outcome comes back to the activity as request 200.
     */
    public static void showAddToAlbumForResult(Activity activity, List<PhotoBean> photoList, com.nordenix.photo.bean.AlbumBean fromAlbumBean) {
        // The list is copied into an ArrayList because putExtra needs a Serializable and the List
        // interface is not one; the extras carry this copy, not the caller's list.
        activity.startActivityForResult(new Intent(activity, AddToAlbumActivity.class).putExtra("photoList", new ArrayList<>(photoList)).putExtra("fromAlbumBean", fromAlbumBean), 200);
    }

    public static void showSettingAlbum(Context context, com.nordenix.photo.bean.AlbumBean albumBean) {
        context.startActivity(new Intent(context, SettingAlbumActivity.class).putExtra("albumBean", albumBean));
    }

    public static void showAddSharePeople(Context context, int albumId) {
        context.startActivity(new Intent(context, AddSharePeopleActivity.class).putExtra("albumId", albumId));
    }

    public static void showShareUserInfo(Context context, int albumId, StorageUsersBean.User user) {
        // The album id and the chosen user are sent together, so the info screen knows which
        // album's sharing the user belongs to.
        context.startActivity(new Intent(context, ShareUserInfoActivity.class).putExtra("albumId", albumId).putExtra("shareUserListBean", user));
    }

    public static void showCollectUsbDrive(Context context) {
        context.startActivity(new Intent(context, CollectUsbDriveActivity.class));
    }

    public static void showPhotoSetting(Context context) {
        context.startActivity(new Intent(context, PhotoSettingActivity.class));
    }
}
