/*
 * One page of a file viewer that shows a single FileBean as a zoomable image, with a spinning
 * progress indicator and, for videos, a play button. refreshView sets the indicators by file type
 * and then calls requestPic. requestPic walks a fallback chain: a fully downloaded original, then
 * the bean's local path, then the cached original, then a 200 thumbnail followed by a Glide
 * request for the original, and finally a direct original thumbnail load. Success paths hide the
 * spinner and report to OnStatusChangeListener. downloadOriginalPicture fetches the full original
 * with text progress and reloads it, while release cancels pending Glide requests and the
 * download.
 */
package com.nordenix.newversion.file;

import android.content.Context;
import com.alexvasilkov.gestures.GestureController;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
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
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.ui.DialogHelper;
import com.nordenix.image.ImageLoader;
import com.nordenix.image.ThumbnailRequest;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.download.DownloadFileTask;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.library.sdk.request.ThumbnailType;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.file.widget.FileImageLoader;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.library.utils.FileUtil;
import com.nordenix.library.format.Formater;

import java.io.File;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class FilePhotoDisplayItemPanel extends PanelView {
    /**
     * Zoomable view that every loader in this class draws into; getPiv exposes it to the owner.
     */
    private GestureImageView piv;
    private ImageView iv_video_play;
    private TextView tv_original_download;
    /**
     * Fixed at construction; every load, download and type check reads this same bean.
     */
    private FileBean fileBean;
    private CustomRotateImage progressBarCircularIndeterminate;
    /**
     * Created only by downloadOriginalPicture, so it stays null until the first download; release
     * stops it only when set.
     */
    private DownloadFileTask downloadFileTask;
    /**
     * Optional; every call site checks it for null, and onImageLoadEnd may fire more than once for
     * one load.
     */
    private OnStatusChangeListener mOnStatusChangeListener;
    /**
     * Holds the Glide target of the original request issued after the small thumbnail loads, so
     * release can clear that request; it is null otherwise.
     */
    private SimpleTarget<Drawable> target;
    /**
     * Called on every confirmed single tap, so setOnClickListener has to run before the user can
     * tap the image.
     */
    private OnClick mOnClickListener;

    /**
     * Inflates the layout and binds views; no image is loaded until refreshView or requestPic is
     * called.
     */
    public FilePhotoDisplayItemPanel(Context context, FileBean fileBean) {
        super(context);
        this.fileBean = fileBean;
        setContentView(R.layout.v2_file_display_item_panel);
        initView();
    }

    private void initView() {
        tv_original_download = (TextView) findViewById(R.id.tv_original_download);
        progressBarCircularIndeterminate = (CustomRotateImage) findViewById(R.id.progress);
        piv = (GestureImageView) findViewById(R.id.piv);
        // Limits pinch and double-tap zoom to four times the fitted size.
        piv.getController().getSettings().setMaxZoom(4.0f);
        piv.setVisibility(View.VISIBLE);
        // Of these callbacks only a confirmed single tap does anything; the rest are empty or
        // return false, so this listener does not claim those events.
        piv.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(@NonNull MotionEvent e) {

            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                return false;
            }

            // A confirmed single tap is reported only after the double-tap window passes, so a
            // double tap does not also trigger the click callback.
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
                mOnClickListener.setOnClick();
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {

            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                return false;
            }
        });
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
    }

    public void downloadOriginalPicture() {
        // Resets the progress text to zero of the full size before any progress arrives, e.g. "0/2
        // MB" style output from Formater.
        tv_original_download.setText("0/" + Formater.formatBytes(fileBean.getSize()));
        ManagerDownloadFileParam param = new ManagerDownloadFileParam();
        param.setFid(fileBean.getFid());
        param.setAppId(fileBean.getAppId());
        param.setAppUid(fileBean.getAppUid());
        // Local file name is the fid with every ':' and '/' removed, so "ab:cd/ef" becomes
        // "abcdef" and cannot form extra path segments.
        param.setName(fileBean.getFid().replace(":", "").replace("/", ""));
        param.setMtime(fileBean.getmTime());
        param.setDownloadParentPath(AppConfig.originalPicDir);
        param.setDownloadBySdk(false);
        param.setClusterId(fileBean.getClusterId());
        downloadFileTask = new DownloadFileTask(param);
        // The download is started off the main thread; progress and results arrive via the listener
        Observable.create((Observable.OnSubscribe<ManagerDownloadFileParam>) subscriber -> {
            downloadFileTask.setOnDownloadListener(new DownloadFileTask.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(DownloadFileTask task, ManagerDownloadFileParam downloadParam) {
                    // Download callbacks are not guaranteed to run on the main thread, and they
                    // touch views, so each one is posted there first.
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clears the progress text only if the finished download is for this
                            // panel's file.
                            if (downloadParam.getFid().equals(fileBean.getFid())) {
                                tv_original_download.setText("");
                            }
                            // Skips the reload if the activity is finishing, since a view load
                            // there would be wasted or fail.
                            if(!getBaseActivity().isFinishing()) {
                                FileImageLoader.loadOriginal(piv, fileBean.getReqFileImageParam(), R.color.transparent, false, new ImageLoader.ImageLoadCallback() {
                                    @Override
                                    public void onSuccess(Drawable drawable) {
                                        // Only the success callback hides the spinner; a failed
                                        // reload leaves it as it was.
                                        progressBarCircularIndeterminate.setVisibility(View.GONE);
                                        progressBarCircularIndeterminate.stopRotation();

                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                    }
                                });
                            }


                        }
                    });
                }

                @Override
                public void onDownloadFail(DownloadFileTask task, ManagerDownloadFileParam downloadParam) {
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Toast and text reset happen only for this panel's file, so another
                            // file's failure is not shown here.
                            if (downloadParam.getFid().equals(fileBean.getFid())) {
                                ToastUtil.show(getContext().getResources().getString(R.string.download_originalImage_failed));
                                tv_original_download.setText("");
                            }
                        }
                    });
                }

                @Override
                public void onDownloadProgress(DownloadFileTask task, int progress, long completed, long total) {
                    ChainedApp.postToMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (task.getParam().getFid().equals(fileBean.getFid())) {
                                // Converts the percent into bytes from the bean's size rather than
                                // the task's total. For example, size 4,000,000 and progress 25
                                // give 4,000,000*25/100 = 1,000,000. The long size promotes the
                                // int progress, so the multiplication before the division cannot
                                // overflow for realistic sizes.
                                String text = Formater.formatBytes(fileBean.getSize() * progress / 100) + "/" + Formater.formatBytes(fileBean.getSize());
                                tv_original_download.setText(text);
                            }
                        }
                    });
                }
            });
            downloadFileTask.download();
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ManagerDownloadFileParam>() {
            @Override
            public void call(ManagerDownloadFileParam result) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable error) {
            }
        });
    }


    public void refreshView() {
        // Empties Glide's whole in-memory cache, not just this image's entries, before reloading.
        Glide.get(piv.getContext()).clearMemory();
        FileClassification fileClassification = FileClassification.getFileExtend(fileBean.getExtend_name());
        // Images start with the spinner running and no play button. Videos start with the play
        // button and no spinner. Any other classification leaves both indicators as they were.
        if (fileClassification == FileClassification.IMAGE) {
            progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
            progressBarCircularIndeterminate.startRotation();
            iv_video_play.setVisibility(View.GONE);
        } else if (fileClassification == FileClassification.VIDEO) {
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            progressBarCircularIndeterminate.stopRotation();
            iv_video_play.setVisibility(View.VISIBLE);
            // Tapping play opens the video player dialog for this file's fid and local path.
            iv_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.playVideoByFid(getBaseActivity(), fileBean.getFid(), fileBean.getLocalPath(), fileBean.getName(), fileBean.getSize(), false);
                }
            });
        }
        // The load runs for every file type, so videos also get their cover image through the same
        // chain.
        requestPic();
    }

    public void requestPic() {
        // Nothing is loaded once the activity is finishing; the same check guards each later
        // stage.
        if(!getBaseActivity().isFinishing()) {
            File file = FileImageLoader.originalFile(fileBean.getFid());
            // A downloaded original is used only when its length equals the bean's size. For
            // example, a file of 1,000,000 bytes against an expected 3,000,000 is treated as
            // incomplete and the chain moves on to loadLocalPicFirst.
            if (file.exists() && file.length() == fileBean.getSize()) {
                FileImageLoader.loadOriginal(piv, fileBean.getReqFileImageParam(), R.color.transparent, false, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        onFirstLoadSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        loadLocalPicFirst();
                    }
                });
            } else {
                loadLocalPicFirst();
            }
        }
    }

    /**
     * 本地优先加载
     */
    private void loadLocalPicFirst() {
        // Second stage: the bean's own local path is tried before any cache; an empty or missing
        // path skips straight to loadCacheFirst.
        if (!getBaseActivity().isFinishing()) {
            if (!TextUtils.isEmpty(fileBean.getLocalPath()) && FileUtil.isExist(fileBean.getLocalPath())) {
                ImageLoader.load(piv, fileBean.getLocalPath(), R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        Logger2.log("loadPic 本地获取成功 " + fileBean.getName());
                        onFirstLoadSuccess();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Logger2.log("loadPic 本地获取失败 " + fileBean.getName());
                        loadCacheFirst();
                    }
                }, null);
            } else {
                loadCacheFirst();
            }
        }
    }

    /**
     * 缓存优先加载
     */
    private void loadCacheFirst() {
        // Third stage: tries the original-size thumbnail through
        // FileImageLoader.loadOnlyFromCache. On failure it shows the 200 thumbnail and then
        // requests the original through Glide.
        if (!getBaseActivity().isFinishing()) {
            FileImageLoader.loadOnlyFromCache(piv, fileBean.getReqFileImageParam(), ThumbnailType.THUMBNAIL_ORI, R.color.transparent, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable drawable) {
                    onFirstLoadSuccess();
                }

                @Override
                public void onFailure(Exception e) {
                    Logger2.log("loadPic 缓存获取失败 " + e.getMessage() + " " + fileBean.getName());
                    FileImageLoader.loadThumb(piv, fileBean.getReqFileImageParam(), ThumbnailType.THUMBNAIL_200, R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            Logger2.log("loadPic 小图获取成功 " + fileBean.getName());
                            if (!getBaseActivity().isFinishing()) {
                                // The spinner and play button are updated here only when a status
                                // listener is set. Without one they keep the state refreshView
                                // gave them.
                                if (mOnStatusChangeListener != null) {
                                    mOnStatusChangeListener.onImageLoadEnd();
                                    // With the small thumbnail showing, videos show play and no
                                    // spinner, while images keep spinning until the original
                                    // arrives.
                                    if (FileClassification.getFileExtend(fileBean.getExtend_name()) == FileClassification.VIDEO) {
                                        iv_video_play.setVisibility(View.VISIBLE);
                                        progressBarCircularIndeterminate.setVisibility(View.GONE);
                                        progressBarCircularIndeterminate.stopRotation();
                                    } else {
                                        iv_video_play.setVisibility(View.GONE);
                                        progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                                        progressBarCircularIndeterminate.startRotation();
                                    }
                                }
                                // Zoom animations run at 300 ms while the original is pending and
                                // are set back to 200 ms once it is ready.
                                piv.getController().getSettings().setAnimationsDuration(300L);
                                // Records the load state under R.string.image_load_key as
                                // "loading", then "error" or "success", for code that reads the
                                // view's tag.
                                piv.setTag(R.string.image_load_key, "loading");
                                // The model is a ThumbnailRequest built from fid, md5 and the
                                // original thumbnail type.
                                RequestBuilder<Drawable> builder = Glide.with(piv.getContext()).load(ThumbnailRequest.of(fileBean.getFid(), fileBean.getMd5(), ThumbnailType.THUMBNAIL_ORI));

                                RequestOptions options = new RequestOptions();
                                options.diskCacheStrategy(DiskCacheStrategy.ALL);
                                options.fitCenter();
                                options.dontAnimate();
                                // The current drawable, which is the small thumbnail just shown,
                                // becomes the placeholder so it stays on screen until the original
                                // replaces it.
                                options.placeholder(piv.getDrawable());
                                builder.listener(new RequestListener<Drawable>() {
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException exception, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        //请求失败
                                        piv.setTag(R.string.image_load_key, "error");
                                        Logger2.log("loadPic 大图获取失败 " + fileBean.getName() + "  " + piv.toString());
                                        // Returning false lets Glide go on with its normal failure
                                        // handling.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        // This success path calls onImageLoadEnd a second time if
                                        // the thumbnail branch already did, so listeners see one
                                        // call per stage.
                                        piv.setTag(R.string.image_load_key, "success");
                                        piv.getController().getSettings().setAnimationsDuration(200L);
                                        if (mOnStatusChangeListener != null) {
                                            mOnStatusChangeListener.onImageLoadEnd();
                                        }
                                        Logger2.log("loadPic 大图获取成功 " + fileBean.getName() + "  " + piv.toString());
                                        progressBarCircularIndeterminate.setVisibility(View.GONE);
                                        progressBarCircularIndeterminate.stopRotation();
                                        if (FileClassification.getFileExtend(fileBean.getExtend_name()) == FileClassification.VIDEO) {
                                            iv_video_play.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_video_play.setVisibility(View.GONE);
                                        }
                                        // Returning false leaves delivery to the target, which
                                        // then sets the drawable.
                                        return false;
                                    }
                                });
                                builder.apply(options);
                                // The target sets the drawable on piv itself and is kept in the
                                // field so release can clear this request.
                                target = new SimpleTarget<Drawable>() {
                                    @Override
                                    public void onResourceReady(final Drawable resource, Transition<? super Drawable> transition) {
                                        piv.setImageDrawable(resource);
                                    }
                                };
                                builder.into(target);

                            }
                        }

                        @Override
                        public void onFailure(Exception e) {
                            Logger2.log("loadPic 小图获取失败 " + fileBean.getName());
                            // When the small thumbnail also fails, the spinner is shown and one
                            // last direct load of the original thumbnail is tried.
                            progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
                            progressBarCircularIndeterminate.startRotation();
                            if (mOnStatusChangeListener != null) {
                                mOnStatusChangeListener.onImageLoadEnd();
                                piv.getController().getSettings().setAnimationsDuration(200L);
                            }

                            if(!getBaseActivity().isFinishing()) {
                                FileImageLoader.loadThumb(piv, fileBean.getReqFileImageParam(), ThumbnailType.THUMBNAIL_ORI, R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                                    @Override
                                    public void onSuccess(Drawable drawable) {
                                        // On this last success the spinner stops and the play
                                        // button follows the file type, matching the other success
                                        // paths.
                                        Logger2.log("loadPic 大图获取成功 " + fileBean.getName() + "  " + piv.toString());
                                        progressBarCircularIndeterminate.setVisibility(View.GONE);
                                        progressBarCircularIndeterminate.stopRotation();
                                        if (FileClassification.getFileExtend(fileBean.getExtend_name()) == FileClassification.VIDEO) {
                                            iv_video_play.setVisibility(View.VISIBLE);
                                        } else {
                                            iv_video_play.setVisibility(View.GONE);
                                        }
                                    }

                                    @Override
                                    public void onFailure(Exception e) {
                                        // The final failure is only logged, so the spinner keeps
                                        // running and no further retry is made.
                                        Logger2.log("loadPic 原图重试失败 " + fileBean.getName() + "  " + piv.toString());
                                    }
                                });
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * 第一次使用缓存加载封面图成功进行的通用逻辑
     */
    public void onFirstLoadSuccess() {

        // Shared end state for the first three stages: 200 ms animations, listener notified,
        // spinner hidden, and play button shown only for videos.
        piv.getController().getSettings().setAnimationsDuration(200L);
        if (mOnStatusChangeListener != null) {
            mOnStatusChangeListener.onImageLoadEnd();
        }
        Logger2.log("loadPic 缓存获取成功 " + fileBean.getName());
        progressBarCircularIndeterminate.setVisibility(View.GONE);
        progressBarCircularIndeterminate.stopRotation();
        if (FileClassification.getFileExtend(fileBean.getExtend_name()) == FileClassification.VIDEO) {
            iv_video_play.setVisibility(View.VISIBLE);
        } else {
            iv_video_play.setVisibility(View.GONE);
        }
    }

    /**
     * Clears Glide requests on both piv and the stored target, drops the shown drawable, stops any
     * running download and clears its progress text.
     */
    public void release() {
        Glide.with(piv.getContext()).clear(piv);
        if (target != null) {
            Glide.with(piv.getContext()).clear(target);
            // Nulling the field keeps a later release from clearing the same target twice.
            target = null;
        }
        piv.setImageDrawable(null);
        if (downloadFileTask != null) {
            downloadFileTask.stopTask();
        }
        tv_original_download.setText("");
    }

    public void setOnClickListener(OnClick onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    /**
     * Callback for a confirmed single tap on the image.
     */
    public interface OnClick {
        void setOnClick();
    }


    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.mOnStatusChangeListener = onStatusChangeListener;
    }

    /**
     * Reports that some image, a thumbnail or the original, is now showing. It can fire twice for
     * one load, first for the small thumbnail and then for the original.
     */
    public interface OnStatusChangeListener {
        void onImageLoadEnd();
    }

    /**
     * Gives the owner direct access to the zoomable view and its gesture controller.
     */
    public GestureImageView getPiv() {
        return piv;
    }
}
