/*
 * Shows one photo or video in a zoomable image view and loads it in fallback tiers. The first tier
 * is a downloaded original file on disk. Next comes the cached full-size image, then a 200
 * thumbnail followed by a full-size Glide request, and last the full-size image fetched directly.
 * downloadOriginalPicture fetches the original file on demand, shows byte progress in a label and
 * redraws the view when it finishes. After construction, a caller runs refreshView or requestPic
 * to start loading, registers listeners for confirmed taps and load completion, and calls release
 * to drop Glide requests and the bitmap.
 */
package com.nordenix.newversion.photo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.image.ThumbnailRequest;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.common.download.DownloadFileTask;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.library.format.Formater;

import java.io.File;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 单张图片的浏览面板
 */
public class PhotoDisplayItemPanel extends PanelView {
    /**
     * Zoomable view that every loader in this panel draws into; its R.string.image_load_key tag
     * records the state of the full-size Glide request as "loading", "error" or "success".
     */
    private GestureImageView piv;
    private ImageView iv_video_play;
    /**
     * Set once in the constructor; every file path, request parameter and fid check reads from it.
     */
    private PhotoBean photoBean;
    /**
     * Label that shows original-download progress as "done/total" and is cleared when the download
     * ends.
     */
    private TextView tv_original_download;
    private CustomRotateImage progressBarCircularIndeterminate;
    private CustomFrameLayout customFrameLayout;
    /**
     * Glide target of the full-size request started after a thumbnail; null until that request
     * runs, and kept so release can clear it.
     */
    private SimpleTarget<Drawable> target;
    /**
     * Replaced on every downloadOriginalPicture call; only the latest task is referenced.
     */
    private DownloadFileTask downloadFileTask;
    /**
     * Invoked from the gesture listener on each confirmed single tap, so it is set through
     * setOnClickListener before taps arrive.
     */
    private OnClick mOnClickListener;
    /**
     * Optional; every call site checks it for null before notifying.
     */
    private OnStatusChangeListener mOnStatusChangeListener;


    /**
     * Only builds the views; no image is requested until refreshView or requestPic is called.
     */
    public PhotoDisplayItemPanel(Context context, PhotoBean photoBean) {
        super(context);
        this.photoBean = photoBean;
        setContentView(R.layout.v2_photo_display_item_panel);
        initView();
    }

    /**
     * Looks up the child views and wires the gesture controller; runs from the constructor after
     * the layout is inflated.
     */
    private void initView() {
        tv_original_download = (TextView) findViewById(R.id.tv_original_download);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Registers the two child ids the frame layout switches between; refreshView later brings
        // rl_content to the front.
        customFrameLayout.setList(new int[]{R.id.rl_content, R.id.ll_no_thumb});
        progressBarCircularIndeterminate = (CustomRotateImage) findViewById(R.id.progress);
        piv = (GestureImageView) findViewById(R.id.piv);
        // Of the gesture callbacks, only onSingleTapConfirmed acts: a tap that the detector has
        // ruled out as part of a double tap is forwarded to mOnClickListener and reported as
        // consumed.
        piv.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(@NonNull MotionEvent event) {

            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent event) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent event) {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent event) {
                mOnClickListener.setOnClick();
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent event) {

            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent event) {
                return false;
            }
        });
        piv.setVisibility(View.VISIBLE);
        // Caps pinch zoom at four times the fitted size.
        piv.getController().getSettings().setMaxZoom(4f);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);

    }

    /**
     * 加载原图
     */
    public void downloadOriginalPicture() {
        // Progress starts at zero over the formatted total size from the bean, for example "0/2
        // MB".
        tv_original_download.setText("0/" + Formater.formatBytes(photoBean.getSize()));
        ManagerDownloadFileParam param = new ManagerDownloadFileParam();
        param.setFid(photoBean.getFid());
        param.setAppUid(photoBean.getUid());
        // The file is saved under its fid inside originalPicDir, the same path requestPic checks
        // to detect a finished download.
        param.setName(photoBean.getFid());
        param.setDownloadParentPath(AppConfig.originalPicDir);
        param.setDownloadBySdk(false);
        param.setClusterId(photoBean.getClusterId());
        downloadFileTask = new DownloadFileTask(param);
        // Wrapping the task in an Observable makes download() run on the io scheduler. The
        // subscriber's actions are empty, so results arrive only through the download listener.
        // Each callback posts to the main thread because it touches views.
        Observable.create(new Observable.OnSubscribe<ManagerDownloadFileParam>() {

            @Override
            public void call(final Subscriber<? super ManagerDownloadFileParam> subscriber) {
                downloadFileTask.setOnDownloadListener(new DownloadFileTask.OnDownloadListener() {

                    @Override
                    public void onDownloadSuccess(DownloadFileTask task, final ManagerDownloadFileParam downloadParam) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The label is cleared only when the finished task is for this
                                // panel's photo; requestOriginalPicture then runs either way.
                                if (downloadParam.getFid().equals(photoBean.getFid())) {
                                    tv_original_download.setText("");
                                }
                                requestOriginalPicture();
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(DownloadFileTask task, final ManagerDownloadFileParam downloadParam) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure for this photo shows a toast from the string resource
                                // and clears the progress label; the image already shown stays.
                                if (downloadParam.getFid().equals(photoBean.getFid())) {
                                    String message = context.getResources().getString(R.string.download_originalImage_failed);
                                    ToastUtil.show(message);
                                    tv_original_download.setText("");
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgress(final DownloadFileTask task, final int percent, long downloadedSize, long totalSize) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (task.getParam().getFid().equals(photoBean.getFid())) {
                                    // Progress bytes come from the bean's size and the percent,
                                    // not from downloadedSize. For example, a size of 2,000,000 at
                                    // 25 percent gives 500,000, and both values are then
                                    // formatted.
                                    String downloadProgress = Formater.formatBytes(photoBean.getSize() * percent / 100) + "/" + Formater.formatBytes(photoBean.getSize());
                                    tv_original_download.setText(downloadProgress);
                                }
                            }
                        });
                    }
                });
                downloadFileTask.download();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ManagerDownloadFileParam>() {
            @Override
            public void call(ManagerDownloadFileParam managerDownloadFileParam) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Drops Glide's memory cache, brings the content layer forward, wires the play button for
     * videos, then starts the tiered load. isLoadUserName is passed down and only decides whether
     * the spinner shows while the full-size image loads after a thumbnail.
     */
    public void refreshView(boolean isLoadUserName) {
        Glide.get(piv.getContext()).clearMemory();
        customFrameLayout.showForeground(R.id.rl_content);
        if (photoBean.getType() == PhotoType.video) {
            // For videos the spinner is stopped here, and the play button opens the player with
            // the bean's fid, local path, name and size.
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            progressBarCircularIndeterminate.stopRotation();
            iv_video_play.setVisibility(View.VISIBLE);
            iv_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.playVideoByFid(getBaseActivity(), photoBean.getFid(), photoBean.getLocalPath(),photoBean.getName(), photoBean.getSize(), false);
                }
            });
        } else {
            iv_video_play.setVisibility(View.GONE);
        }
        requestPic(isLoadUserName);
    }

    /**
     * Loads the newly downloaded original into the view and hides the spinner on success; a
     * failure leaves the current image and spinner as they are. Nothing runs once the activity is
     * finishing.
     */
    private void requestOriginalPicture() {
        if (!getBaseActivity().isFinishing()) {
            PhotoImageLoader.loadOriginal(piv, photoBean.getReqPhotoParam(), R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    progressBarCircularIndeterminate.setVisibility(View.GONE);
                    progressBarCircularIndeterminate.stopRotation();
                }

                @Override
                public void onFailure(Exception e) {

                }
            });
        }
    }

    /**
     * First tier: use the downloaded original only if the file exists and its length equals the
     * bean's size. A partial file, such as 1,048,576 bytes of a 3,145,728-byte photo, is skipped.
     * Both a size mismatch and a load failure fall through to loadCacheFirst.
     */
    public void requestPic(final boolean isLoadUserName) {
        if (!getBaseActivity().isFinishing()) {
            File file = new File(AppConfig.originalPicDir + "/" + photoBean.getFid());
            if (file.exists() && file.length() == photoBean.getSize()) {
                PhotoImageLoader.loadOriginal(piv, photoBean.getReqPhotoParam(), R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        onFirstLoadSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        loadCacheFirst(isLoadUserName);
                    }
                });
            } else {
                loadCacheFirst(isLoadUserName);
            }
        }
    }

    /**
     * Second tier reads the full-size image from cache only. On a miss it takes one of two paths:
     * if a thumbnail exists, the 200 thumbnail first and then a full-size Glide request; otherwise
     * the full-size image directly.
     */
    private void loadCacheFirst(final boolean isLoadUserName) {
        if (!getBaseActivity().isFinishing()) {
            PhotoImageLoader.loadOnlyFromCache(piv, photoBean.getReqPhotoParam(), ThumbnailType.THUMBNAIL_ORI, R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    onFirstLoadSuccess();
                }

                @Override
                public void onFailure(Exception e) {
                    Logger2.log("loadPic 缓存获取失败 " + e.getMessage() + " " + photoBean.getName() + "  " + piv.toString());
                    // The activity is checked again inside callbacks because they can arrive after
                    // the screen has started finishing.
                    if (photoBean.isThumbExist()) {
                        if (!getBaseActivity().isFinishing()) {
                            // The small thumbnail is shown first so the user sees something
                            // quickly, and it becomes the placeholder for the full-size request
                            // below.
                            PhotoImageLoader.loadThumb(piv, photoBean.getReqPhotoParam(), ThumbnailType.THUMBNAIL_200, R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onSuccess(Drawable drawable) {
                                    Logger2.log("loadPic 小图获取成功 " + photoBean.getName() + "  " + piv.toString());
                                    // Sets the gesture animation length to 200 ms once an image is
                                    // in place; every success path does the same.
                                    piv.getController().getSettings().setAnimationsDuration(200);
                                    // This is the first of two onImageLoadEnd calls on this path;
                                    // the full-size success below fires it again.
                                    if (mOnStatusChangeListener != null) {
                                        mOnStatusChangeListener.onImageLoadEnd();
                                    }
                                    if (photoBean.getType() == PhotoType.video) {
                                        iv_video_play.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_video_play.setVisibility(View.GONE);
                                        // For photos the spinner runs during the full-size load
                                        // only when isLoadUserName is true; videos keep the play
                                        // button and never start it here.
                                        if (isLoadUserName) {
                                            progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                                            progressBarCircularIndeterminate.startRotation();
                                        } else {
                                            progressBarCircularIndeterminate.setVisibility(View.GONE);
                                            progressBarCircularIndeterminate.stopRotation();
                                        }
                                    }

                                    if (!getBaseActivity().isFinishing()) {
                                        // Marks the view as loading before the request starts; the
                                        // listener replaces this with "error" or "success".
                                        piv.setTag(R.string.image_load_key, "loading");
                                        RequestBuilder<Drawable> requestBuilder = Glide.with(piv.getContext())
                                                .load(ThumbnailRequest.of(photoBean.getFid(), photoBean.getMd5(), ThumbnailType.THUMBNAIL_ORI));
                                        RequestOptions requestOptions = new RequestOptions();
                                        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                                        requestOptions.fitCenter();
                                        requestOptions.dontAnimate();
                                        // Uses the thumbnail now in the view as placeholder, so
                                        // the view does not blank while the full-size image loads.
                                        requestOptions.placeholder(piv.getDrawable());
                                        // Both callbacks return false, which lets Glide go on with
                                        // its normal handling, so onResourceReady of the target
                                        // below still receives the image.
                                        requestBuilder.listener(new RequestListener<Drawable>() {

                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                piv.setTag(R.string.image_load_key, "error");
                                                Logger2.log("loadPic 大图获取失败 " + photoBean.getName() + "  " + piv.toString());
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                // Full-size success: records the state, notifies the
                                                // listener, hides the spinner and sets the play
                                                // button by media type.
                                                piv.setTag(R.string.image_load_key, "success");
                                                piv.getController().getSettings().setAnimationsDuration(200);
                                                if (mOnStatusChangeListener != null) {
                                                    mOnStatusChangeListener.onImageLoadEnd();
                                                }
                                                Logger2.log("loadPic 大图获取成功 " + photoBean.getName() + "  " + piv.toString());
                                                progressBarCircularIndeterminate.setVisibility(View.GONE);
                                                progressBarCircularIndeterminate.stopRotation();
                                                if (photoBean.getType() == PhotoType.video) {
                                                    iv_video_play.setVisibility(View.VISIBLE);
                                                } else {
                                                    iv_video_play.setVisibility(View.GONE);
                                                }
                                                return false;
                                            }
                                        });
                                        requestBuilder.apply(requestOptions);
                                        // A custom target puts the drawable into piv itself; it is
                                        // stored in the field so release can clear this request.
                                        target = new SimpleTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                                piv.setImageDrawable(resource);
                                            }
                                        };
                                        requestBuilder.into(target);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    // When the thumbnail fails, the spinner starts and the
                                    // listener is notified before the last, full-size attempt.
                                    Logger2.log("loadPic 小图获取失败 " + photoBean.getName() + "  " + piv.toString());
                                    progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                                    progressBarCircularIndeterminate.startRotation();
                                    piv.getController().getSettings().setAnimationsDuration(200);
                                    if (mOnStatusChangeListener != null) {
                                        mOnStatusChangeListener.onImageLoadEnd();
                                    }
                                    // The callback hides the spinner once this last attempt ends.
                                    PhotoImageLoader.loadThumb(piv, photoBean.getReqPhotoParam(), ThumbnailType.THUMBNAIL_ORI, R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                                        @Override
                                        public void onSuccess(Drawable drawable) {
                                            progressBarCircularIndeterminate.setVisibility(View.GONE);
                                            progressBarCircularIndeterminate.stopRotation();
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            Logger2.log("loadPic 原图获取失败 " + photoBean.getName() + "  " + piv.toString());
                                            progressBarCircularIndeterminate.setVisibility(View.GONE);
                                            progressBarCircularIndeterminate.stopRotation();
                                        }
                                    });
                                }
                            });
                        }
                    } else {
                        // With no thumbnail, the listener is notified and the spinner started
                        // before the full-size load, so the spinner runs until that load finishes.
                        Logger2.log("loadPic 没有缩略图 " + photoBean.getName() + "  " + piv.toString());
                        progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                        progressBarCircularIndeterminate.startRotation();
                        piv.getController().getSettings().setAnimationsDuration(200);
                        if (mOnStatusChangeListener != null) {
                            mOnStatusChangeListener.onImageLoadEnd();
                        }
                        if (!getBaseActivity().isFinishing()) {
                            PhotoImageLoader.loadThumb(piv, photoBean.getReqPhotoParam(), ThumbnailType.THUMBNAIL_ORI, R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                                @Override
                                public void onSuccess(Drawable drawable) {
                                    Logger2.log("loadPic 原图获取成功 " + photoBean.getName() + "  " + piv.toString());
                                    progressBarCircularIndeterminate.setVisibility(View.GONE);
                                    progressBarCircularIndeterminate.stopRotation();
                                    if (photoBean.getType() == PhotoType.video) {
                                        iv_video_play.setVisibility(View.VISIBLE);
                                    } else {
                                        iv_video_play.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onFailure(Exception e) {
                                    Logger2.log("loadPic 原图获取失败 " + photoBean.getName() + "  " + piv.toString());
                                    progressBarCircularIndeterminate.setVisibility(View.GONE);
                                    progressBarCircularIndeterminate.stopRotation();
                                }
                            });
                        }

                    }
                }
            });
        }
    }

    /**
     * Shared success step for the downloaded-original and cache tiers. It sets the gesture
     * animation length, notifies the listener, hides the spinner and shows the play button only
     * for videos.
     */
    private void onFirstLoadSuccess() {
        piv.getController().getSettings().setAnimationsDuration(200);
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onImageLoadEnd();
        }
        Logger2.log("loadPic 缓存获取成功 " + photoBean.getName() + "  " + piv.toString());
        progressBarCircularIndeterminate.stopRotation();
        progressBarCircularIndeterminate.setVisibility(View.GONE);
        if (photoBean.getType() == PhotoType.video) {
            iv_video_play.setVisibility(View.VISIBLE);
        } else {
            iv_video_play.setVisibility(View.GONE);
        }
    }


    /**
     * Shows and spins the loading indicator without starting any request; a later load callback
     * hides it.
     */
    public void showLoading() {
        progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
        progressBarCircularIndeterminate.startRotation();
    }

    /**
     * Clears the stored full-size target, then any request bound to piv, and removes the drawable,
     * so late results cannot draw into a recycled view. A later refreshView loads again from the
     * first tier.
     */
    public void release() {
        if (target != null) {
            Glide.with(piv.getContext()).clear(target);
        }
        Glide.with(piv.getContext()).clear(piv);
        piv.setImageDrawable(null);
    }

    public void setOnClickListener(OnClick listener) {
        this.mOnClickListener = listener;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener listener) {
        this.mOnStatusChangeListener = listener;
    }

    /**
     * Returns the same view that every loader draws into.
     */
    public GestureImageView getPiv() {
        return piv;
    }

    /**
     * Callback for confirmed single taps on the image.
     */
    public interface OnClick {
        void setOnClick();
    }

    /**
     * Load-completion callback. A single load can fire it once or twice: the thumbnail path calls
     * it after the thumbnail and again when the full-size image arrives.
     */
    public interface OnStatusChangeListener {
        void onImageLoadEnd();
    }
}
