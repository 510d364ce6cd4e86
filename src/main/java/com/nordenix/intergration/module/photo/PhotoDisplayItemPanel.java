/*
 * Displays one photo or video entry in a zoomable GestureImageView and decides where its picture
 * comes from. refreshView resets the panel and calls requestPic. requestPic first tries a fully
 * downloaded original on disk, then THUMBNAIL_ORI from cache only. After that it loads
 * THUMBNAIL_200 followed by a Glide request for THUMBNAIL_ORI, or loads THUMBNAIL_ORI directly
 * when no thumbnail exists. Each step that ends sets the spinner and the video play icon and tells
 * the OnStatusChangeListener. downloadOriginalPicture runs a DownloadFileTask on an RxJava io
 * thread, shows byte progress as text and reloads the original when it is done, while release
 * clears the Glide requests held for the image view.
 */
package com.nordenix.intergration.module.photo;

import android.content.Context;
import com.alexvasilkov.gestures.GestureController;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.image.ThumbnailRequest;
import com.nordenix.intergration.bean.photo.PhotoBean;
import com.nordenix.intergration.bean.photo.PhotoType;
import com.nordenix.intergration.common.PhotoImageLoader;
import com.nordenix.intergration.common.download.DownloadFileTask;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.library.format.Formater;

import java.io.File;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Panel for a single item. The bean is fixed at construction, and every load and download in the
 * class reads it.
 */
public class PhotoDisplayItemPanel extends PanelView {

    /**
     * Zoomable image view that every load path draws into; getPiv exposes it to callers.
     */
    private GestureImageView piv;
    /**
     * Source of fid, size, type, md5 and request parameters for all loads, downloads and checks
     * below.
     */
    private PhotoBean photoBean;
    /**
     * Glide target for the THUMBNAIL_ORI request that starts after a thumbnail is shown. It is
     * kept so release can clear it and stays null until that path runs.
     */
    private SimpleTarget<Drawable> target;
    /**
     * Switches between the two child layouts registered in initView.
     */
    private CustomFrameLayout customFrameLayout;
    /**
     * Shows original download progress as done over total bytes, and is emptied when that download
     * ends for this photo.
     */
    private TextView tv_original_download;
    /**
     * Circular spinner. In this class a GONE visibility always comes with stopRotation, and a
     * VISIBLE visibility always comes with startRotation.
     */
    private CustomRotateImage progressBarCircularIndeterminate;
    /**
     * Pattern with at most one decimal digit, e.g. 2.25 formats as 2.2 under DecimalFormat's
     * default half-even rounding.
     */
    private DecimalFormat mScaleFormat;
    /**
     * Play icon, set visible only for items whose type is video.
     */
    private ImageView iv_video_play;

    /**
     * Receives confirmed single taps from the gesture listener in initView.
     */
    private OnClick mOnClickListener;
    /**
     * Optional; every call site checks it for null before notifying.
     */
    private OnStatusChangeListener mOnStatusChangeListener;

    /**
     * Task from the latest downloadOriginalPicture call; each call replaces it with a new one.
     */
    private DownloadFileTask downloadFileTask;

    /**
     * Stores the bean before inflating, because initView and all later loads read it.
     */
    public PhotoDisplayItemPanel(Context context, PhotoBean photoBean) {
        super(context);
        this.photoBean = photoBean;
        setContentView(R.layout.v2_photo_display_item_panel);
        initView();
    }

    private void initView() {
        mScaleFormat = new DecimalFormat("#.#");
        tv_original_download = (TextView) findViewById(R.id.tv_original_download);
        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // Registers the two children the frame layout chooses between; refreshView later brings
        // rl_content to the front.
        customFrameLayout.setList(new int[]{R.id.rl_content, R.id.ll_no_thumb});
        progressBarCircularIndeterminate = (CustomRotateImage) findViewById(R.id.progress);
        piv = (GestureImageView) findViewById(R.id.piv);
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
                // The gesture detector confirms a single tap only after ruling out a double tap,
                // so the first tap of a double tap never reaches the click listener.
                // setOnClickListener must be called before the user taps, since the listener is
                // called without a null check.
                mOnClickListener.setOnClick();
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent event) {
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent event) {
                // Returning false leaves double taps unconsumed by this listener.
                return false;
            }
        });
        piv.setVisibility(View.VISIBLE);
        // Caps zoom at a factor of 4.
        piv.getController().getSettings().setMaxZoom(4.0f);
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
    }

    /**
     * 下载原图
     */
    public void downloadOriginalPicture() {
        // Sets the progress text to zero out of the full size before any download event arrives.
        tv_original_download.setText("0/" + Formater.formatBytes(photoBean.getSize()));
        ManagerDownloadFileParam param = new ManagerDownloadFileParam();
        param.setFid(photoBean.getFid());
        param.setAppUid(photoBean.getUid());
        // The file takes the fid as its name inside originalPicDir, which are the same pieces
        // requestPic joins to find a finished original.
        param.setName(photoBean.getFid());
        param.setDownloadParentPath(AppConfig.originalPicDir);
        param.setDownloadBySdk(false);
        param.setClusterId(photoBean.getClusterId());
        // A new task is built on every call rather than reusing the previous one.
        downloadFileTask = new DownloadFileTask(param);
        // Inside the subscription the listener is registered before download() is called, so no
        // callback can be missed. subscribeOn(io) runs both steps off the main thread.
        Observable.create(new Observable.OnSubscribe<ManagerDownloadFileParam>() {
            @Override
            public void call(final Subscriber<? super ManagerDownloadFileParam> subscriber) {
                downloadFileTask.setOnDownloadListener(new DownloadFileTask.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(final DownloadFileTask task, final ManagerDownloadFileParam downloadParam) {
                        // View work from download callbacks is posted to the main thread, because
                        // the subscription runs on an io thread.
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // The text is cleared only when the finished file belongs to this
                                // panel's photo, but the original is reloaded in either case.
                                if (downloadParam.getFid().equals(photoBean.getFid())) {
                                    tv_original_download.setText("");
                                }
                                // Shows the newly downloaded original, and hides the spinner if
                                // that load succeeds.
                                requestOriginalPicture();
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(final DownloadFileTask task, final ManagerDownloadFileParam downloadParam) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadParam.getFid().equals(photoBean.getFid())) {
                                    // The failure toast and the cleared text apply only when the
                                    // failed download matches this panel's fid.
                                    ToastUtil.show(context.getResources().getString(R.string.download_originalImage_failed));
                                    /** 下载原图失败后，原图下载进度不显示 **/
                                    tv_original_download.setText("");
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgress(final DownloadFileTask task, final int progress, final long complete, final long total) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Matches on the task's own parameter fid, because this callback
                                // carries no downloadParam.
                                if (task.getParam().getFid().equals(photoBean.getFid())) {
                                    // Bytes done are derived from the percentage, not from the
                                    // complete argument. With a size of 2,000,000 and progress 40,
                                    // 2,000,000 * 40 / 100 gives 800,000, shown over 2,000,000.
                                    String progressAndSize = Formater.formatBytes(photoBean.getSize() * progress / 100) + "/" + Formater.formatBytes(photoBean.getSize());
                                    tv_original_download.setText(progressAndSize);
                                }
                            }
                        });
                    }
                });
                downloadFileTask.download();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ManagerDownloadFileParam>() {
            // The success and error actions are empty; the outcome reaches the UI only through the
            // download listener above.
            @Override
            public void call(ManagerDownloadFileParam downloadParam) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Resets the panel and restarts loading. isFullScreen only decides whether the spinner shows
     * over a thumbnail while the larger image loads.
     */
    public void refreshView(boolean isFullScreen) {
        // Empties Glide's in-memory cache before the reload; Glide requires this call on the main
        // thread.
        Glide.get(piv.getContext()).clearMemory();
        customFrameLayout.showForeground(R.id.rl_content);
        // A video gets its play icon at once and no spinner. Tapping the icon plays it by fid,
        // passing the local path, name and size.
        if (photoBean.getType() == PhotoType.video) {
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            progressBarCircularIndeterminate.stopRotation();
            iv_video_play.setVisibility(View.VISIBLE);
            iv_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.playVideoByFid(getBaseActivity(), photoBean.getFid(), photoBean.getLocalPath(), photoBean.getName(), photoBean.getSize(), false);
                }
            });
        } else {
            // The icon is hidden for non-video items, because the panel's views can keep state
            // from an earlier refresh.
            iv_video_play.setVisibility(View.GONE);
        }
        requestPic(isFullScreen);
    }

    /**
     * Runs after an original finishes downloading. It hides the spinner only on success and leaves
     * the spinner unchanged on failure.
     */
    private void requestOriginalPicture() {
        // Skips the load once the host activity is finishing, so no image request starts for a
        // screen that is going away.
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
     * Public entry for loading. A complete original already on disk is tried before anything else.
     */
    public void requestPic(final boolean isFullScreen) {
        if (!getBaseActivity().isFinishing()) {
            /** 原图已经存在本地时，直接加载原图 **/
            File originalFile = new File(AppConfig.originalPicDir + "/" + photoBean.getFid());
            // The file length must equal the bean's size, so a partial file is never used. For
            // example, a 1,000-byte photo with a 600-byte file on disk goes straight to
            // loadCacheFirst.
            if (originalFile.exists() && originalFile.length() == photoBean.getSize()) {
                PhotoImageLoader.loadOriginal(piv, photoBean.getReqPhotoParam(), R.color.transparent, false, false,
                        new ImageLoader.ImageLoadCallback() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                onFirstLoadSuccess();
                            }

                            @Override
                            public void onFailure(Exception e) {
                                // If the local original fails to load, the code falls back to the
                                // same cache path used when no file exists.
                                loadCacheFirst(isFullScreen);
                            }
                        });
            } else {
                loadCacheFirst(isFullScreen);
            }
        }
    }

    /**
     * Second stage: tries THUMBNAIL_ORI from cache only, and on a miss moves to the thumbnail
     * loads below.
     */
    private void loadCacheFirst(final boolean isFullScreen) {
        if (!getBaseActivity().isFinishing()) {
            PhotoImageLoader.loadOnlyFromCache(piv, photoBean.getReqPhotoParam(), ThumbnailType.THUMBNAIL_ORI, R.color.transparent
                    , false, false, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // A cache hit finishes the same way as a local original, through
                            // onFirstLoadSuccess.
                            onFirstLoadSuccess();
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Logger2.log("loadPic 缓存获取失败 " + e.getMessage() + " " + photoBean.getName() + "  " + piv.toString());
                            //加载缩略图
                            if (photoBean.isThumbExist()) {
                                // Each nested callback rechecks isFinishing, because the activity
                                // may have begun finishing while the previous load ran.
                                if (!getBaseActivity().isFinishing()) {
                                    // The small THUMBNAIL_200 fills the view first; its success
                                    // callback then requests THUMBNAIL_ORI on top of it.
                                    PhotoImageLoader.loadThumb(piv, photoBean.getReqPhotoParam(), ThumbnailType.THUMBNAIL_200,
                                            R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                                                @Override
                                                public void onSuccess(Drawable drawable) {
                                                    Logger2.log("loadPic 小图获取成功 " + photoBean.getName() + "  " + piv.toString());
                                                    piv.getController().getSettings().setAnimationsDuration(200L);
                                                    if (mOnStatusChangeListener != null) {
                                                        mOnStatusChangeListener.onImageLoadEnd();
                                                    }
                                                    if (photoBean.getType() == PhotoType.video) {
                                                        iv_video_play.setVisibility(View.VISIBLE);
                                                    } else {
                                                        iv_video_play.setVisibility(View.GONE);
                                                        // Over the thumbnail, the spinner shows only in full
                                                        // screen. Otherwise the thumbnail stands alone while
                                                        // the larger image loads.
                                                        if (isFullScreen) {
                                                            progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                                                            progressBarCircularIndeterminate.startRotation();
                                                        } else {
                                                            progressBarCircularIndeterminate.setVisibility(View.GONE);
                                                            progressBarCircularIndeterminate.stopRotation();
                                                        }

                                                    }
                                                    if (!getBaseActivity().isFinishing()) {
                                                        // The image_load_key tag tracks the large request as
                                                        // loading, then error or success, for any code that
                                                        // reads the tag.
                                                        piv.setTag(R.string.image_load_key, "loading");
                                                        RequestBuilder<Drawable> requestBuilder = Glide.with(piv.getContext())
                                                                .load(ThumbnailRequest.of(photoBean.getFid(), photoBean.getMd5(), ThumbnailType.THUMBNAIL_ORI));
                                                        RequestOptions options = new RequestOptions();
                                                        // Caches both the source data and the transformed
                                                        // result on disk.
                                                        options.diskCacheStrategy(DiskCacheStrategy.ALL);
                                                        options.fitCenter();
                                                        options.dontAnimate(); //取消动画
                                                        // The thumbnail now on screen becomes the
                                                        // placeholder, so the view is not blank while
                                                        // THUMBNAIL_ORI loads, and dontAnimate keeps the new
                                                        // image from fading in.
                                                        options.placeholder(piv.getDrawable());
                                                        requestBuilder.listener(new RequestListener<Drawable>() {
                                                            @Override
                                                            public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                                piv.setTag(R.string.image_load_key, "error");
                                                                Logger2.log("loadPic 大图获取失败 " + photoBean.getName() + "  " + piv.toString());
                                                                // Returning false lets Glide go on to notify the
                                                                // target as it normally would.
                                                                return false;
                                                            }

                                                            @Override
                                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                                // Success hides the spinner and sets the play icon,
                                                                // and onImageLoadEnd fires a second time here after
                                                                // the thumbnail's call.
                                                                piv.setTag(R.string.image_load_key, "success");
                                                                piv.getController().getSettings().setAnimationsDuration(200L);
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
                                                                // Returning false lets Glide hand the drawable to
                                                                // the target below, which puts it on the image view.
                                                                return false;
                                                            }
                                                        });
                                                        requestBuilder.apply(options);
                                                        // Kept in the field so release can cancel this
                                                        // request; the target sets the drawable directly on
                                                        // the image view.
                                                        target = new SimpleTarget<Drawable>() {
                                                            @Override
                                                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                                                                piv.setImageDrawable(drawable);
                                                            }

                                                        };
                                                        requestBuilder.into(target);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Exception e) {
                                                    Logger2.log("loadPic 小图获取失败 " + photoBean.getName() + "  " + piv.toString());
                                                    // When the thumbnail fails, the spinner is shown and
                                                    // THUMBNAIL_ORI is loaded. Its callback hides the
                                                    // spinner once the load ends.
                                                    progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                                                    progressBarCircularIndeterminate.startRotation();
                                                    // The listener hears load end here even though
                                                    // THUMBNAIL_ORI is still being fetched.
                                                    piv.getController().getSettings().setAnimationsDuration(200L);
                                                    if (mOnStatusChangeListener != null) {
                                                        mOnStatusChangeListener.onImageLoadEnd();
                                                    }
                                                    // On this path THUMBNAIL_ORI goes through loadThumb
                                                    // instead of a direct Glide request, so the target
                                                    // field is not set. Both outcomes stop the spinner.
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
                                Logger2.log("loadPic 没有缩略图 " + photoBean.getName() + "  " + piv.toString());
                                // With no thumbnail, the spinner runs until THUMBNAIL_ORI
                                // finishes, whether it succeeds or fails.
                                progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                                progressBarCircularIndeterminate.startRotation();
                                // Same steps as after a failed thumbnail: the animation duration
                                // is set and the listener is notified before the large image has
                                // arrived.
                                piv.getController().getSettings().setAnimationsDuration(200L);
                                if (mOnStatusChangeListener != null) {
                                    mOnStatusChangeListener.onImageLoadEnd();
                                }
                                //显示请求原图
                                if (!getBaseActivity().isFinishing()) {
                                    // Same THUMBNAIL_ORI load as after a failed thumbnail, but
                                    // success also updates the play icon by type.
                                    PhotoImageLoader.loadThumb(piv, photoBean.getReqPhotoParam(), ThumbnailType.THUMBNAIL_ORI, R.color.transparent, false,
                                            false, new ImageLoader.ImageLoadCallback() {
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
     * Shared finish for the local-original and cache-hit paths. It sets 200 ms animations,
     * notifies the listener, stops the spinner and sets the play icon by type.
     */
    private void onFirstLoadSuccess() {
        piv.getController().getSettings().setAnimationsDuration(200L);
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
     * Lets callers show the spinner before a load begins; later load callbacks decide when it
     * hides.
     */
    public void showLoading() {
        progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
        progressBarCircularIndeterminate.startRotation();
    }

    /**
     * Cancels the stored THUMBNAIL_ORI target, if one was created, and any request bound to the
     * view, then removes the drawable. When target is null, only the view-bound clear runs.
     */
    public void release() {
        if (target != null) {
            Glide.with(piv.getContext()).clear(target);
        }
        Glide.with(piv.getContext()).clear(piv);
        piv.setImageDrawable(null);
    }

    /**
     * Must be set before any tap reaches the image view.
     */
    public void setOnClickListener(OnClick onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Callback for a confirmed single tap on the image.
     */
    public interface OnClick {
        void setOnClick();
    }

    /**
     * May stay unset; every notification checks for null.
     */
    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        mOnStatusChangeListener = onStatusChangeListener;
    }

    /**
     * Called each time a load step ends, so it can fire more than once per refresh, e.g. once
     * after THUMBNAIL_200 and again after THUMBNAIL_ORI.
     */
    public interface OnStatusChangeListener {
        void onImageLoadEnd();
    }

    /**
     * Gives callers direct access to the image view and its gesture controller.
     */
    public GestureImageView getPiv() {
        return piv;
    }
}
