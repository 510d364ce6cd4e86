/*
 * Renders one download-source row and lets the user queue that source as a download task. The
 * constructor inflates the row and caches its views, and initData then fills them. A row that has
 * only a url shows a spinner with a placeholder description. A row that has a resolved bean shows
 * its name, total size, a folder or video icon and a download button. Tapping an enabled button
 * creates the task on an io thread, then on the main thread either confirms and greys the button
 * or shows the exception message.
 */
package com.nordenix.intergration.module.movie;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.PanelView;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.util.DelayUtil;
import com.nordenix.library.format.Formater;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DownloadSourceItemPanel extends PanelView {

    /**
     * Resolved source behind the row. When it is null, initResolveUrl is never run, so a row built
     * with a url keeps its spinner.
     */
    private UrlResolveBean urlResolveBean;
    /**
     * When non-null, this url is passed to createDownloadTask in place of the bean's own url.
     */
    private String downloadInfoUrl;
    private String keyword;

    private ProgressBarCircularIndeterminate progress_loading;
    private ImageView iv_download;
    private ImageView iv_icon;
    private ImageView iv_super_download;
    private TextView tv_name;
    private TextView tv_movie_desc;
    private TextView tv_speedDownload;
    private long movie_id;

    public DownloadSourceItemPanel(Context context, String url, UrlResolveBean urlResolveBean, String keyword, long movie_id) {
        super(context);
        setContentView(R.layout.mv_download_source_item_panel);

        this.downloadInfoUrl = url;
        this.urlResolveBean = urlResolveBean;
        this.keyword = keyword;

        progress_loading = (ProgressBarCircularIndeterminate) findViewById(R.id.progress_loading);
        iv_download = (ImageView) findViewById(R.id.iv_download);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_super_download = (ImageView) findViewById(R.id.iv_super_download);
        tv_movie_desc = (TextView) findViewById(R.id.tv_movie_desc);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_speedDownload = (TextView) findViewById(R.id.tv_speed_download);
        this.movie_id = movie_id;

    }

    /**
     * Call this after construction. The url step runs first, so when both values are set,
     * initResolveUrl replaces the spinner with the resolved content.
     */
    public void initData() {

        if (downloadInfoUrl!=null) {
            initDownloadInfo();
        }

        if (urlResolveBean!=null) {
            initResolveUrl();
        }
    }

    public void initDownloadInfo() {
        iv_download.setVisibility(View.GONE);
        progress_loading.setVisibility(View.VISIBLE);

        tv_movie_desc.setText("...");
    }

    public void initResolveUrl() {

        // The speed-download text and badge appear only on these two clusters and only when
        // getOn_cloud() is exactly 1. Any other value hides both.
        if ((AppConfig.currentCluster.isL1PRO() || AppConfig.currentCluster.isL1PRO_INTERNATIONAL()) && urlResolveBean.getOn_cloud() == 1) {
            tv_speedDownload.setVisibility(View.VISIBLE);
            iv_super_download.setVisibility(View.VISIBLE);
        } else {
            tv_speedDownload.setVisibility(View.GONE);
            iv_super_download.setVisibility(View.GONE);
        }

        String fileSize = Formater.formatBytes(urlResolveBean.getSize());
        // More than one file gives a folder icon and a description of the size, two tabs and the
        // count. For example, 3 files gives the formatted size, then "\t\t", then the tip string
        // with "3" filled in. Zero or one file gives the video icon and the size alone. getFiles()
        // must not be null.
        if (urlResolveBean.getFiles().size() > 1) {
            iv_icon.setImageResource(R.mipmap.ic_dir);
            String fileCountText = String.format(getContext().getResources().getString(R
                    .string.more_remoteDownload_add_tip_numberofmovies), String.valueOf
                    (urlResolveBean.getFiles().size()));
            tv_movie_desc.setText(fileSize + "\t\t" + fileCountText);
        } else {
            iv_icon.setImageResource(R.mipmap.ic_video);
            tv_movie_desc.setText(fileSize);
        }
        tv_name.setText(urlResolveBean.getName());

        // Swaps the spinner for the button, since initDownloadInfo may have shown the spinner
        // earlier in initData.
        iv_download.setVisibility(View.VISIBLE);
        progress_loading.setVisibility(View.GONE);
        // An already-downloaded source gets a grey, disabled button and no click listener.
        if (urlResolveBean.hasDown()) {
            iv_download.setImageResource(R.mipmap.ic_file_download_gray);
            iv_download.setEnabled(false);
        } else {
            iv_download.setImageResource(R.mipmap.ic_file_download_white);
            iv_download.setEnabled(true);

            iv_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadingDialog.showLoading(getBaseActivity());
                    // Add the download task in the background, then report the result on the UI thread
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {
                            try {
                                // Uses downloadInfoUrl, or the bean's url when the panel was
                                // built without one; any exception goes to the error callback below.
                                CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(downloadInfoUrl != null ? downloadInfoUrl : urlResolveBean.getUrl(), urlResolveBean.getName(), keyword, movie_id);
                                // The true value is ignored: the success callback only shows a
                                // message.
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            } catch (Exception e) {
                                e.printStackTrace();
                                subscriber.onError(e);
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            // The button is greyed and disabled inside the callback passed with
                            // the success message, not directly here.
                            LoadingDialog.showMessageThenCallback(getContext().getResources().getString(R.string
                                    .more_remoteDownload_add_success), new DelayUtil.SuccessCallback() {
                                @Override
                                public void onSuccess() {
                                    iv_download.setEnabled(false);
                                    iv_download.setImageResource(R.mipmap.ic_file_download_gray);
                                }
                            });
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Shows the exception's own message, which Java allows to be null.
                            LoadingDialog.showMessage(throwable.getMessage());
                        }
                    });
                }
            });
        }
    }

}
