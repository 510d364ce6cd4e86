/*
 * Builds WeChat share requests through the open SDK for text, images, music, video, web pages and
 * mini-program cards, and runs the longer chains that share files, photos and albums as
 * mini-program cards. Those chains first get a share tag id, either from the share manager or from
 * the album id. They then ask the config manager for a sign and timestamp, build the mini-program
 * page path from these and the session fields in AppConfig, and send the card from a new thread
 * through a fresh instance. A loading dialog is opened at the start of each chain and closed when
 * the sign request answers or an error toast is shown. Each instance owns one registered API
 * handle used for every send, while the static helpers compose a cover bitmap and check whether
 * WeChat is installed.
 */
package com.nordenix.intergration.module.drawer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.bean.manager.GetShareFileSignBean;
import com.nordenix.intergration.bean.manager.GetShareSignBean;
import com.nordenix.intergration.bean.photo.AlbumBean;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.manager.common.DialogFactory;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.http.IRequestHttpCallBack;
import com.nordenix.request.http.ResponseHttp;
import com.nordenix.ToastUtil;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.format.Formater;
import com.nordenix.util.ReflectUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 微信分享工具类。
 */

public class ShareWeChatUtil {
    /**
     * Picks the WeChat app ID by build edition. The first and last branches return the same value,
     * so only the second edition check gives a different ID. The constructor passes the result to
     * both createWXAPI and registerApp.
     */
    private static String getWechatAppID() {
        if (AppConfig.isMainEdition())
            return "YOUR_WECHAT_APP_ID";
        else if (AppConfig.isLenovoEdition())
            return "YOUR_WECHAT_APP_ID_ALT";
        else
            return "YOUR_WECHAT_APP_ID";
    }

    //分享到微信小程序的图片大小
    public static final int SHARE_IMAGE_WIDTH = 360;
    /**
     * Together with the width above, this sets the 360 x 290 canvas in drawableToWechatBitmap and
     * the thumbnail size requested for album covers in shareWechatMini.
     */
    public static final int SHARE_IMAGE_HEIGHT = 290;
    /**
     * One handle per instance, created and registered in the constructor. Every send in this class
     * goes through it.
     */
    private IWXAPI iwxapi; //微信openApi的对象

    /**
     * Creates the handle for the given context and registers the app ID with WeChat. The chained
     * share flows build a new instance from the current activity each time they send a card.
     */
    public ShareWeChatUtil(Context _context) {
        super();
        iwxapi = WXAPIFactory.createWXAPI(_context, getWechatAppID());
        iwxapi.registerApp(getWechatAppID());
    }

    /**
     * 分享到微信标识
     */
    public enum ShareType {
        TO_FRIEND(SendMessageToWX.Req.WXSceneSession),
        TO_FRIENDSHIP(SendMessageToWX.Req.WXSceneTimeline),
        TO_COLLECTION(SendMessageToWX.Req.WXSceneFavorite);
        /**
         * SDK scene code copied into req.scene by sendMessage and by the thumbnail form of
         * shareWeb. TO_FRIEND is a chat session, TO_FRIENDSHIP the timeline and TO_COLLECTION the
         * favorites.
         */
        public final int reqType;

        ShareType(int _reqType) {
            this.reqType = _reqType;
        }
    }

    /**
     * 分享相册说明弹窗的确认回调
     */
    public interface WechatShareFileAlbumCallBack {
        /**
         * Invoked once the user has acknowledged the explanation dialog, or at once if that dialog
         * was already seen.
         */
        void confirm();
    }

    /**
     * 将图片居中绘制到分享尺寸的白底bitmap上
     */
    public static Bitmap drawableToWechatBitmap(Drawable drawable) {
        Bitmap bitmap;
        // A drawable without a positive intrinsic size, such as a color drawable that reports -1,
        // cannot be scaled by ratio. In that case a 1 x 1 white bitmap is returned instead of the
        // 360 x 290 card.
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(SHARE_IMAGE_WIDTH, SHARE_IMAGE_HEIGHT, Bitmap.Config.ARGB_8888); //(宽,高)
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            return bitmap;
        }
        bitmap.eraseColor(Color.WHITE); //bitmap颜色
        int imageHeight = 200; //图片高度
        // The image gets a fixed height of 200 and its width follows the aspect ratio with integer
        // division. For example, a 400 x 300 drawable gives 400 * 200 / 300 = 266.
        int imageWidth = drawable.getIntrinsicWidth() * imageHeight / drawable.getIntrinsicHeight(); //宽依照比例调节
        Canvas canvas = new Canvas(bitmap);
        // The horizontal offset centers the scaled image: (360 - 266) / 2 = 47. The vertical
        // offset of 45 leaves 45 rows above and 290 - 45 - 200 = 45 below. An image wider than 360
        // after scaling gets a negative offset and is cut off on both sides.
        canvas.translate((SHARE_IMAGE_WIDTH - imageWidth) / 2, 45); //中心相对
        Rect rect = new Rect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()); //初始图片大小
        Rect rect2 = new Rect(0, 0, imageWidth, imageHeight); //计算后的图片大小
        Drawable canvasDrawable = new BitmapDrawable(bitmap);
        // Draws the whole source bitmap (rect) stretched into the scaled target (rect2). The cast
        // requires a BitmapDrawable and throws ClassCastException for any other kind.
        canvas.drawBitmap(((BitmapDrawable) drawable).getBitmap(), rect, rect2, null);
        canvasDrawable.draw(canvas);
        // Returns the same card bitmap the canvas drew into; canvasDrawable only wraps it.
        return ((BitmapDrawable) canvasDrawable).getBitmap();
    }

    /**
     * 微信分享相册弹窗
     */
    public void shareWechatShareAlbumMini(final FileBean file, final Bitmap bitmap, final long photoCount) {
        // Needs a live current activity both for inflating the layout and for building the dialog.
        View view = ChainedApp.getCurrentActivity().getLayoutInflater().inflate(R.layout.dialog_wechat_share_album, null);
        AlertDialog dialog = DialogFactory.createDialog(ChainedApp.getCurrentActivity(), view);

        ImageView imgPhoto = (ImageView) dialog.findViewById(R.id.iv_wechat_share_photo);
        TextView tvName = (TextView) dialog.findViewById(R.id.tv_share_album_name);
        TextView tvPhotoAmount = (TextView) dialog.findViewById(R.id.tv_share_album_photos);
        LinearLayout llWechatSendAlbum = (LinearLayout) dialog.findViewById(R.id.ll_wechat_share_mini);

        imgPhoto.setImageBitmap(bitmap);
        tvName.setText(file.getName());
        // The count is followed directly by a localized suffix; for example, 12 photos show "12"
        // plus the suffix text.
        tvPhotoAmount.setText(String.valueOf(photoCount) + ChainedApp.getCurrentActivity().getResources().getString(R.string.share_album_photoAmount));
        // Tapping the send row starts the FileBean share chain with the same cover bitmap. The
        // dialog itself is not dismissed here.
        llWechatSendAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWechatNecessaryData(bitmap, file);
            }
        });
        dialog.show();
    }

    /**
     * 微信分享相册说明弹窗
     */
    public void shareWechatShareAlbumPrompt(final WechatShareFileAlbumCallBack callBack) {
        // The flag is stored per uid and defaults to true, so the first call for a user shows the
        // explanation. Once the button is tapped the flag becomes false, and later calls invoke
        // confirm directly without a dialog.
        if (!PreferencesUtil.getBooleanValue(AppConfig.uid, "first_file_share_wechat_is_on", true)) callBack.confirm();
        else {
            View view = ChainedApp.getCurrentActivity().getLayoutInflater().inflate(R.layout.dialog_wechat_share_album_prompt, null);
            AlertDialog dialog = DialogFactory.createDialog(ChainedApp.getCurrentActivity(), view);

            TextView tvGotIt = (TextView) dialog.findViewById(R.id.tv_got_it);
            tvGotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // confirm runs before the flag is written and the dialog closed, so code
                    // started from the callback still reads the flag as true.
                    callBack.confirm();
                    PreferencesUtil.setBooleanValue(AppConfig.uid, "first_file_share_wechat_is_on", false);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * 发送到微信小程序的封面 图片大小控制
     */
    public void shareWechatMini(final AlbumBean album) {
        // Loading is shown here but is dismissed only in the AlbumBean overload of
        // getWechatNecessaryData when the sign request answers. Every branch below therefore ends
        // in that call.
        LoadingDialog.showLoadingInAppContext();
        // Without a cover file id, the bundled default cover is used and the share continues at
        // once.
        if (TextUtils.isEmpty(album.getCover_fid())) {
            Bitmap bitmap = BitmapFactory.decodeResource(ChainedApp.getAppContext().getResources(), R.mipmap.v3_wx_share_album_default_cover);
            getWechatNecessaryData(bitmap, album);
        } else {
            CenterCrop transformation = new CenterCrop();
            // Both outcomes continue the share. Success uses the loaded bitmap (the cast expects a
            // BitmapDrawable), and failure falls back to the default cover, so a failed thumbnail
            // does not stop the share.
            ImageLoader.ImageLoadCallback callback = new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                    getWechatNecessaryData(bitmap, album);
                }

                @Override
                public void onFailure(Exception e) {
                    Bitmap bitmap = BitmapFactory.decodeResource(ChainedApp.getAppContext().getResources(), R.mipmap.v3_wx_share_album_default_cover);
                    getWechatNecessaryData(bitmap, album);
                }
            };
            // Requests the original-type thumbnail of the cover at 360 x 290 with a center crop,
            // which matches the card size.
            ImageLoader.loadThumbnail(ChainedApp.getAppContext(), album.getCover_fid(), "",
                    ThumbnailType.THUMBNAIL_ORI, SHARE_IMAGE_WIDTH, SHARE_IMAGE_HEIGHT, callback, transformation);
        }
    }

    /**
     * 分享文件
     */
    public void getWechatShareFileData(final Bitmap bitmap, final List<FileBean> list) {
        String name;
        // Title rule: more than one item gives a counted label, using photo wording only when
        // every entry is a photo, and a single item gives its own name. An empty list throws
        // IndexOutOfBoundsException at list.get(0) before any loading is shown.
        if (list.size() > 1) {
            boolean allPhoto = true;
            for (FileBean filebean : list) {
                if (!filebean.isPhoto()) {
                    allPhoto = false;
                    break;
                }
            }
            // Example: three photos plus one document set allPhoto to false, so the item label is
            // formatted with "4".
            if (allPhoto) {
                name = String.format(ChainedApp.getAppContext().getResources().getString(R.string.receive_photoWithCount),
                        String.valueOf(list.size()));
            } else name = String.format(ChainedApp.getAppContext().getResources().getString(R.string.receive_itemWithCount),
                    String.valueOf(list.size()));
        } else name = list.get(0).getName();
        // Declared final because the anonymous callbacks below capture it.
        final String title = name;
        final List<String> fids = new ArrayList<>();
        for (FileBean fileBean : list) fids.add(fileBean.getFid());
        LoadingDialog.showLoadingInAppContext();
        // Step one, on an IO thread: the share manager turns the file ids into an integer tag id.
        // Any exception goes to the error action at the end, which hides loading and shows a toast
        // with the message.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getShareManager().shareFiles(fids));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(final Integer tagId) {
                // A null tag id is reported with a plain toast, and no sign is requested.
                if (tagId != null) {
                    // Step two, on the main thread: the tag id is exchanged for a sign and
                    // timestamp through the file variant of the sign request. Its callback hides
                    // loading whatever the result is.
                    ModuleMgr.getConfigMgr().getShareFileSign(AppConfig.clusterId, tagId, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp ResponseHttp) {
                            LoadingDialog.dismiss();
                            if (ResponseHttp.isOk()) {
                                GetShareFileSignBean response = (GetShareFileSignBean) ResponseHttp.getBaseBean();
                                String sign = response.getSign();
                                long tm = response.getTm();
                                // Step three runs on a new thread, where shareToMiniProgram
                                // prepares a Looper before sending. The page path carries the
                                // session fields, the tag id as dy_id, tm, sign and the title. The
                                // next action does nothing; failures reach the error action, which
                                // shows a toast.
                                Observable.create(new Observable.OnSubscribe<Object>() {
                                    @Override
                                    public void call(Subscriber<? super Object> subscriber) {
                                        String path = "pages/photoAlbum/photoAlbum?appid=YOUR_MANAGER_APP_ID&appuid=" + AppConfig.uid + "&sid="
                                                + AppConfig.sid + "&devid=" + AppConfig.devId + "&cluster_id=" + AppConfig.clusterId + "&dy_id="
                                                + String.valueOf(tagId) + "&tm=" + tm + "&sign=" + sign + "&title=" + title;
                                        // 实现分享到微信小程序
                                        ShareWeChatUtil shareWeChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                                        shareWeChatUtil.shareToMiniProgram(title, " ", bitmap, path);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Object>() {
                                            @Override
                                            public void call(Object s) {

                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) + "，" + throwable.getMessage());
                                            }
                                        });
                            } else ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) +
                                    "，" + ResponseHttp.getException().getMsg());
                        }
                    }
                    );
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show("tag_id = null");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) + "，" + throwable.getMessage());
            }
        });
    }

    /**
     * 分享照片
     */
    public void getWechatSharePhotoData(final Bitmap bitmap, final List<PhotoBean> list) {
        String name;
        // Follows the same three-step chain as getWechatShareFileData. Every entry is a photo, so
        // more than one item always gives the photo count label; for example, 5 photos format it
        // with "5". An empty list throws at list.get(0).
        if (list.size() > 1) {
            name = String.format(ChainedApp.getAppContext().getResources().getString(R.string.receive_photoWithCount),
                    String.valueOf(list.size()));
        } else name = list.get(0).getName();
        final String title = name;
        final List<String> fids = new ArrayList<>();
        for (PhotoBean fileBean : list) fids.add(fileBean.getFid());
        LoadingDialog.showLoadingInAppContext();
        // Photo fids go through the same manager call used for files. The result is an integer tag
        // id that is signed with the file variant and sent as dy_id.
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    subscriber.onNext(CoreRegistry.getCurrent().getShareManager().shareFiles(fids));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(final Integer tagId) {
                if (tagId != null) {
                    ModuleMgr.getConfigMgr().getShareFileSign(AppConfig.clusterId, tagId, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp ResponseHttp) {
                            LoadingDialog.dismiss();
                            if (ResponseHttp.isOk()) {
                                GetShareFileSignBean response = (GetShareFileSignBean) ResponseHttp.getBaseBean();
                                String sign = response.getSign();
                                long tm = response.getTm();
                                Observable.create(new Observable.OnSubscribe<Object>() {
                                    @Override
                                    public void call(Subscriber<? super Object> subscriber) {
                                        String path = "pages/photoAlbum/photoAlbum?appid=YOUR_MANAGER_APP_ID&appuid=" + AppConfig.uid + "&sid="
                                                + AppConfig.sid + "&devid=" + AppConfig.devId + "&cluster_id=" + AppConfig.clusterId + "&dy_id="
                                                + String.valueOf(tagId) + "&tm=" + tm + "&sign=" + sign + "&title=" + title;
                                        // 实现分享到微信小程序
                                        ShareWeChatUtil shareWeChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                                        shareWeChatUtil.shareToMiniProgram(title, " ", bitmap, path);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Object>() {
                                            @Override
                                            public void call(Object s) {

                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) + "，" + throwable.getMessage());
                                            }
                                        });
                            } else ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) +
                                    "，" + ResponseHttp.getException().getMsg());
                        }
                    }
                    );
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show("tag_id = null");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) + "，" + throwable.getMessage());
            }
        });
    }

    /**
     * 获取分享文件微信的必要数据
     */
    private void getWechatNecessaryData(final Bitmap bitmap, final FileBean file) {
        // Shows loading itself because it starts from the album dialog tap, not from
        // shareWechatMini. The sign callback or the error action hides it again.
        LoadingDialog.showLoadingInAppContext();
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Here the manager returns a String tag id for the single file id.
                    // TextUtils.isEmpty below treats both null and "" as missing.
                    subscriber.onNext(CoreRegistry.getCurrent().getShareManager().getShareTagId(file.getFid()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<String>() {
            @Override
            public void call(final String tagId) {
                if (!TextUtils.isEmpty(tagId)) {
                    // Uses the plain sign request, not the file variant. The path below names the
                    // id tag_id instead of dy_id.
                    ModuleMgr.getConfigMgr().getShareSign(AppConfig.clusterId, tagId, new IRequestHttpCallBack() {
                        @Override
                        public void callBack(ResponseHttp ResponseHttp) {
                            LoadingDialog.dismiss();
                            if (ResponseHttp.isOk()) {
                                GetShareSignBean response = (GetShareSignBean) ResponseHttp.getBaseBean();
                                String sign = response.getSign();
                                long tm = response.getTm();
                                Observable.create(new Observable.OnSubscribe<Object>() {
                                    @Override
                                    public void call(Subscriber<? super Object> subscriber) {
                                        String path = "pages/photoAlbum/photoAlbum?appid=YOUR_MANAGER_APP_ID&appuid=" + AppConfig.uid + "&sid="
                                                + AppConfig.sid + "&devid=" + AppConfig.devId + "&cluster_id=" + AppConfig.clusterId + "&tag_id="
                                                + tagId + "&tm=" + tm + "&sign=" + sign + "&title=" + file.getName();
                                        // 实现分享到微信小程序
                                        ShareWeChatUtil shareWeChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                                        // The file name serves both as the card title and as the
                                        // title in the path.
                                        shareWeChatUtil.shareToMiniProgram(file.getName(), " ", bitmap, path);
                                        subscriber.onCompleted();
                                    }
                                }).subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Object>() {
                                            @Override
                                            public void call(Object s) {
                                            }
                                        }, new Action1<Throwable>() {
                                            @Override
                                            public void call(Throwable throwable) {
                                                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) + "，" + throwable.getMessage());
                                            }
                                        });
                            } else ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) +
                                    "，" + ResponseHttp.getException().getMsg());
                        }
                    }
                    );
                } else {
                    LoadingDialog.dismiss();
                    ToastUtil.show("tag_id = null");
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                LoadingDialog.dismiss();
                ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) + "，" + throwable.getMessage());
            }
        });
    }

    /**
     * 获取分享创建相册微信的必要数据
     */
    private void getWechatNecessaryData(final Bitmap bitmap, final AlbumBean album) {
        // Album shares skip the tag lookup: the album id itself, as a string, is sent for signing
        // and later as tag_id. No loading is opened here; this callback closes the one opened by
        // shareWechatMini.
        ModuleMgr.getConfigMgr().getShareSign(AppConfig.clusterId, String.valueOf(album.getAid()), new IRequestHttpCallBack() {
            @Override
            public void callBack(ResponseHttp ResponseHttp) {
                LoadingDialog.dismiss();
                if (ResponseHttp.isOk()) {
                    GetShareSignBean response = (GetShareSignBean) ResponseHttp.getBaseBean();
                    String sign = response.getSign();
                    long tm = response.getTm();
                    Observable.create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            String path = "pages/photoAlbum/photoAlbum?appid=YOUR_MANAGER_APP_ID&appuid=" + AppConfig.uid + "&sid="
                                    + AppConfig.sid + "&devid=" + AppConfig.devId + "&cluster_id=" + AppConfig.clusterId + "&tag_id="
                                    + album.getAid() + "&tm=" + tm + "&sign=" + sign + "&title=" + album.getName();
                            // 实现分享到微信小程序
                            ShareWeChatUtil shareWeChatUtil = new ShareWeChatUtil(ChainedApp.getCurrentActivity());
                            // The card title is the album name placed into a localized template,
                            // while the path carries the raw album name.
                            shareWeChatUtil.shareToMiniProgram(String.format(ChainedApp.getAppContext().getResources().getString(R.string.all_wechat_receive_title),
                                    album.getName()), " ", bitmap, path);
                            subscriber.onCompleted();
                        }
                    }).subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object s) {

                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) + "，" + throwable.getMessage());
                                }
                            });
                } else ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.manager_invitePeople_share_failed) +
                        "，" + ResponseHttp.getException().getMsg());
            }
        });
    }

    /**
     * 判断微信是否安装
     */
    public static boolean isWeixinAvilible(Context context) {
        // Scans every installed package for the WeChat package name. It returns false when the
        // list is null or has no match, and the cost grows with the number of installed apps.
        PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm"))
                    return true;
            }
        }
        return false;
    }

    /**
     * 分享到小程序
     */
    public void shareToMiniProgram(String title, String content, Bitmap bitmap, String url) {
        // 创建小程序
        // 在后台线程中调用，先为当前线程准备Looper
        Looper.prepare();
        //判断微信是否安装
        if (!ShareWeChatUtil.isWeixinAvilible(ChainedApp.getAppContext())) ToastUtil.show(ChainedApp.getAppContext().getResources().getString(R.string.photo_wechatAuthorizationUser_send_error_noWechat));
        else {
            // Reached only when WeChat is installed; otherwise the branch above shows a toast and
            // nothing is sent.
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "https://www.vendor.example/user/miniprogram";
            // userName names the target mini program, and path is the page plus query string built
            // by the callers.
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
            miniProgramObject.path = url;
            //分享地址
            WXMediaMessage miniProgramMsg = new WXMediaMessage(miniProgramObject);
            miniProgramMsg.title = title;
            miniProgramMsg.mediaObject = miniProgramObject;
            miniProgramMsg.description = content;
            // Thumbnail bytes come from ReflectUtil.compressToBytes with 128 * 960 = 122880 as its
            // second argument. That is larger than the 32 * 1024 = 32768 used for web page
            // thumbnails.
            miniProgramMsg.thumbData = ReflectUtil.compressToBytes(bitmap, 128 * 960);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = miniProgramMsg;
            // The prefix plus the current milliseconds labels this request.
            req.transaction = "webpage" + System.currentTimeMillis();
            // The scene is fixed to a chat session here, unlike the other share methods, which
            // take a ShareType.
            req.scene = SendMessageToWX.Req.WXSceneSession; // 发送到会话
            iwxapi.sendReq(req);
        }
    }

    /**
     * 分享文字至微信
     */
    public void shareText(String text, ShareType reqType) {
        // The text, image, music, video and plain web shares all wrap one object and pass it to
        // sendMessage. Each uses a fixed Chinese label as the description and the scene code from
        // the ShareType.
        WXTextObject textObj = new WXTextObject(text);
        sendMessage(textObj, "分享文字", reqType.reqType);
    }

    /**
     * 分享本地图片
     */
    public void shareImage(Bitmap imageBitmap, ShareType reqType) {
        // Sends the bitmap pixels themselves as the image data.
        WXImageObject imageObject = new WXImageObject(imageBitmap);
        sendMessage(imageObject, "分享图片", reqType.reqType);
    }

    /**
     * 分享本地图片
     */
    public void shareImage(String path, ShareType reqType) {
        // Sends a path to a local image file instead of pixel data.
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(path);
        sendMessage(imageObject, "分享图片", reqType.reqType);
    }

    /**
     * 分享音乐
     */
    public void shareMusicT(String url, ShareType reqType) {
        WXMusicObject musicObject = new WXMusicObject();
        // Only the music URL is set; no title or thumbnail goes with it.
        musicObject.musicUrl = url;
        sendMessage(musicObject, "分享音乐", reqType.reqType);
    }

    /**
     * 分享视频
     */
    public void shareVideo(String url, ShareType reqType) {
        WXVideoObject videoObject = new WXVideoObject();
        // Only the video URL is set; sendMessage adds the label and scene.
        videoObject.videoUrl = url;
        sendMessage(videoObject, "分享视频", reqType.reqType);
    }

    /**
     * 分享网页
     */
    public void shareWeb(String url, ShareType reqType) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        // Sends a link with no title or thumbnail; the overload below adds both.
        webpageObject.webpageUrl = url;
        sendMessage(webpageObject, "分享网页", reqType.reqType);
    }

    /**
     * 分享网页
     */
    public void shareWeb(final String url, final String title, final String description,
                         final String imageUrl, final ShareType reqType) {
        // Builds the message first. The thumbnail is added after a background download, and the
        // request is sent on the main thread whether or not that download worked.
        final WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;

        final WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.description = description;
        msg.title = title;

        // 在后台线程下载缩略图
        LoadingDialog.showLoadingInAppContext();
        Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    // A null or malformed imageUrl throws MalformedURLException, which is an
                    // IOException. It lands in the catch, and the share goes on without a
                    // thumbnail.
                    URL url = new URL(imageUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();// 获取联接
                    // Uses a connect timeout of 5000 ms and decodes only an HTTP 200 response; any
                    // other code emits null. decodeStream can also give null for data that is not
                    // an image.
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();// 获得图片的数据流
                        Bitmap bitmap = BitmapFactory.decodeStream(is);// 读取图像数据
                        is.close();
                        conn.disconnect();
                        subscriber.onNext(bitmap);
                    } else {
                        conn.disconnect();
                        subscriber.onNext(null);
                    }
                } catch (IOException e) {
                    Logger2.logException("微信分享获取图片失败：", e);
                    subscriber.onNext(null);
                }
                // Completes after one onNext on each handled path, so the action below runs once
                // per share.
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // With a bitmap, thumbData gets the compressed bytes (second argument 32768), the
                // byte size is logged, and the bitmap is recycled because only the bytes are kept.
                // Without one, the message goes out with no thumbnail.
                if (bitmap != null) {
                    msg.thumbData = ReflectUtil.compressToBytes(bitmap, 32 * 1024);
                    Logger2.log("微信分享缩略图大小：" + Formater.formatBytes(msg.thumbData.length));
                    bitmap.recycle();
                }
                sendRequest(msg, reqType.reqType);
                // Loading is hidden after sending, including when no thumbnail was added.
                LoadingDialog.dismiss();
            }
        });
    }

    /**
     * Wraps one media object in a new message with the given label as description; no title or
     * thumbnail is set. The transaction is the current time in milliseconds, and the scene is the
     * ShareType code.
     */
    private void sendMessage(WXMediaMessage.IMediaObject mediaObject, String description, int reqType) {
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = mediaObject;
        msg.description = description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = reqType;
        iwxapi.sendReq(req);
    }

    /**
     * Sends an already built message and keeps its title, description and thumbnail. Used by the
     * thumbnail form of shareWeb.
     */
    private void sendRequest(WXMediaMessage msg, int reqType) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = reqType;
        iwxapi.sendReq(req);

    }
}
