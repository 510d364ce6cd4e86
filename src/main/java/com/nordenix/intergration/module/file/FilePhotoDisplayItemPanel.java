/*
 * Builds one page of the photo pager: a zoomable image (up to 4x), a loading spinner, a play
 * button for videos and a label that tracks an original-size download. refreshView sets up the
 * spinner or the play button by file type, then calls requestPic. requestPic uses a complete
 * cached original named by the fid under AppConfig.originalPicDir, and otherwise falls back to the
 * file's local path. Each successful load goes through onFirstLoadSuccess, which hides the spinner
 * and notifies the status listener. downloadOriginalPicture fetches the original on an io thread
 * and updates the label on the main thread, and release stops the image request and any download
 * when the page is dropped.
 */
package com.nordenix.intergration.module.file;

import android.content.Context;
import com.alexvasilkov.gestures.GestureController;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.nordenix.AppConfig;
import com.nordenix.ChainedApp;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.image.ImageLoader;
import com.nordenix.intergration.bean.file.FileBean;
import com.nordenix.intergration.common.download.DownloadFileTask;
import com.nordenix.intergration.common.download.ManagerDownloadFileParam;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.library.format.Formater;

import java.io.File;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@Deprecated
public class FilePhotoDisplayItemPanel extends PanelView {
    private FileBean fileBean;
    private GestureImageView piv;
    private ImageView iv_video_play;
    private CustomRotateImage progressBarCircularIndeterminate;
    private SimpleTarget<Drawable> target;
    /**
     * Must be set before the user taps, since a confirmed single tap calls it directly.
     */
    private OnClick mOnClickListener;
    private TextView tv_original_download;
    /**
     * Holds the last download started by downloadOriginalPicture. It stays null until then, which
     * release checks for.
     */
    private DownloadFileTask downloadFileTask;
    private OnStatusChangeListener mOnStatusChangeListener;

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
        piv.getController().getSettings().setMaxZoom(4f);
        piv.setVisibility(View.VISIBLE);
        piv.getController().setOnGesturesListener(new GestureController.OnGestureListener() {
            @Override
            public void onDown(@NonNull MotionEvent motionEvent) {

            }

            @Override
            public void onUpOrCancel(@NonNull MotionEvent motionEvent) {

            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent motionEvent) {

                return false;
            }

            // Fires only once a tap is known not to be the start of a double tap, so a double-tap
            // zoom does not also toggle the bars. Returning true marks the tap as handled.
            @Override
            public boolean onSingleTapConfirmed(@NonNull MotionEvent motionEvent) {
                mOnClickListener.setOnClick();
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent motionEvent) {

            }

            // Returning false leaves double-tap handling to the gesture controller.
            @Override
            public boolean onDoubleTap(@NonNull MotionEvent motionEvent) {
                return false;
            }
        });
        iv_video_play = (ImageView) findViewById(R.id.iv_video_play);
    }


    /**
     * Shows 0 of the file's size before building the request. The name is set to the fid, matching
     * the originalPicDir/fid path that requestPic checks for a cached original.
     */
    public void downloadOriginalPicture() {
        tv_original_download.setText("0/" + Formater.formatBytes(fileBean.getSize()));
        final ManagerDownloadFileParam params = new ManagerDownloadFileParam();
        params.setFid(fileBean.getFid());
        params.setAppId(fileBean.getAppId());
        params.setAppUid(fileBean.getAppUid());
        params.setName(fileBean.getFid());
        params.setMtime(fileBean.getmTime());
        params.setDownloadParentPath(AppConfig.originalPicDir);
        params.setDownloadBySdk(false);
        params.setClusterId(fileBean.getClusterId());
        downloadFileTask = new DownloadFileTask(params);
        // download() runs on an io thread. The Observable emits no item, only completion, and an
        // exception thrown inside call reaches the second action.
        Observable.create(new Observable.OnSubscribe<ManagerDownloadFileParam>() {
            @Override
            public void call(final Subscriber<? super ManagerDownloadFileParam> subscriber) {
                downloadFileTask.setOnDownloadListener(new DownloadFileTask.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(final DownloadFileTask task, final ManagerDownloadFileParam downloadParam) {
                        // Callbacks are posted to the main thread because they touch views. Each
                        // one compares the download's fid with this panel's file before changing
                        // the label.
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (downloadParam.getFid().equals(fileBean.getFid())) {
                                    tv_original_download.setText("");
                                }
                                if (!getBaseActivity().isFinishing()) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadFail(final DownloadFileTask task, final ManagerDownloadFileParam downloadParam) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failure shows a toast and clears the label.
                                if (downloadParam.getFid().equals(fileBean.getFid())) {
                                    ToastUtil.show(context.getResources().getString(R.string.download_originalImage_failed));
                                    tv_original_download.setText("");
                                }
                            }
                        });
                    }

                    @Override
                    public void onDownloadProgress(final DownloadFileTask task, final int p, final long speedPerSecond, final long downloadedSize) {
                        ChainedApp.postToMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (task.getParam().getFid().equals(fileBean.getFid())) {
                                    // p is a percentage turned back into bytes, e.g. size
                                    // 2,000,000 with p = 25 gives 500,000, shown as
                                    // downloaded/total.
                                    long progress = fileBean.getSize() * p / 100;
                                    String percent = Formater.formatBytes(progress) + "/" + Formater.formatBytes(fileBean.getSize());
                                    tv_original_download.setText(percent);
                                }
                            }
                        });
                    }
                });
                downloadFileTask.download();
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ManagerDownloadFileParam>() {
            @Override
            public void call(final ManagerDownloadFileParam param) {

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(final Throwable throwable) {

            }
        });
    }


    public void refreshView() {
        // Clears Glide's memory cache before every load, so a reused panel's image is not served
        // from that cache.
        Glide.get(piv.getContext()).clearMemory();
        FileClassification classification = FileClassification.getFileExtend(fileBean.getExtend_name());
        // Images show the spinner until onFirstLoadSuccess. Videos show a play button that opens
        // the player instead. Other types change neither view.
        if (classification == FileClassification.IMAGE) {
            progressBarCircularIndeterminate.setVisibility(View.VISIBLE);
            progressBarCircularIndeterminate.startRotation();
            iv_video_play.setVisibility(View.GONE);
        } else if (classification == FileClassification.VIDEO) {
            progressBarCircularIndeterminate.setVisibility(View.GONE);
            progressBarCircularIndeterminate.stopRotation();
            iv_video_play.setVisibility(View.VISIBLE);
            iv_video_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    UIShowFile.showVideoPlay(getBaseActivity(), fileBean);
                }
            });
        }


        requestPic();
    }


    public void requestPic() {
        // Nothing is loaded once the activity is finishing.
        if (getBaseActivity().isFinishing()) {
            return;
        }
        File file = new File(AppConfig.originalPicDir + "/" + fileBean.getFid());
        // The cached original counts only when its length equals the file's size, so a partial
        // download is ignored. A failed load of it also falls back to the local path.
        if (!file.exists() || file.length() != fileBean.getSize()) { //没有完整的原图缓存
            loadLocalPicFirst();
        } else {
            ImageLoader.load(piv, file.getAbsolutePath(), R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Drawable target) {
                    onFirstLoadSuccess();
                }

                @Override
                public void onFailure(Exception ex) {
                    loadLocalPicFirst();
                }
            }, null);
        }
    }

    /**
     * 优先加载本地图片
     */
    private void loadLocalPicFirst() {
        if (getBaseActivity().isFinishing()) {
            return;
        }
        // A local path that is set but points to a missing file falls back to the cache load.
        if (!TextUtils.isEmpty(fileBean.getLocalPath())) {
            File localPic = new File(fileBean.getLocalPath());
            if (localPic.exists()) {
                ImageLoader.load(piv, fileBean.getLocalPath(), R.color.transparent, false, false, new ImageLoader.ImageLoadCallback() {
                    @Override
                    public void onSuccess(Drawable target) {
                        Logger2.log("loadPic 本地获取成功 " + fileBean.getName());
                        onFirstLoadSuccess();
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        Logger2.log("loadPic 本地获取失败 " + fileBean.getName());
                        // A failed local load ends in loadCacheFirst, the same as having no local
                        // file.
                        loadCacheFirst();
                    }
                }, null);
            } else {
                loadCacheFirst();
            }
        } else {
            loadCacheFirst();
        }
    }

    private void loadCacheFirst() {
        if (getBaseActivity().isFinishing()) {
            return;
        }
    }

    /**
     * Both success paths call this, so it runs after every successful load, not only the first.
     * The activity's listener guards its one-time entry with isHasAnim. Gesture animations are set
     * to 200 ms here.
     */
    public void onFirstLoadSuccess() {
        piv.getController().getSettings().setAnimationsDuration(200);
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
     * Called when the pager destroys the page: cancels the Glide request, drops the drawable,
     * stops any download in progress and clears the label.
     */
    public void release() {
        Glide.with(piv.getContext()).clear(piv);
        piv.setImageDrawable(null);
        if (downloadFileTask != null) {
            downloadFileTask.stopTask();
        }
        tv_original_download.setText("");
    }

    public void setOnClickListener(OnClick onClick) {
        this.mOnClickListener = onClick;
    }

    public void setOnStatusChangeListener(OnStatusChangeListener onStatusChangeListener) {
        this.mOnStatusChangeListener = onStatusChangeListener;
    }

    public GestureImageView getPiv() {
        return piv;
    }

    /**
     * onImageLoadEnd is raised from onFirstLoadSuccess after each successful image load.
     */
    public interface OnStatusChangeListener {
        void onImageLoadEnd();
    }

    /**
     * setOnClick is raised on a confirmed single tap on the image.
     */
    public interface OnClick {
        void setOnClick();
    }
}
