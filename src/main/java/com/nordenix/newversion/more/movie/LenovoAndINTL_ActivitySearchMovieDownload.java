/*
 * Lets the user queue remote movie downloads from a pasted link or from the clipboard, and shows
 * how many download tasks are running. Each onResume reads the clipboard; a new link is checked
 * and offered in a confirm dialog. A link typed into the edit box is resolved on an io thread by
 * setMovieSearchData. Both paths turn each downloadable URL into a task through the movie download
 * manager, counting successes in the shared urlNumber field. While the activity is resumed, a
 * worker thread refreshes the task count every 5 seconds; onPause stops it through the
 * isNeedGetDownloadNum flag and an interrupt.
 */
package com.nordenix.newversion.more.movie;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.Subscriber;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.intergration.module.movie.UIShowMovie;
import com.nordenix.library.config.PreferencesUtil;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;

import java.util.List;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LenovoAndINTL_ActivitySearchMovieDownload extends BaseActivity {

    private Button addMovieButton;
    private EditText linkEdit;
    private ImageView cleanLinkImageView;
    /**
     * Number of tasks created in the current batch. checkLinkData and setMovieSearchData reset it
     * to 0, and the success message reads it.
     */
    private int urlNumber = 0;
    private LinearLayout downloadList;
    private TextView downloadSizeTV;
    /**
     * Loop condition of the polling thread. It is volatile so the false written by onPause on the
     * main thread is seen by the worker.
     */
    private volatile boolean isNeedGetDownloadNum = false;
    /**
     * Latest polling thread. Each onResume replaces it, and onPause interrupts it.
     */
    private Thread workThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lenovo_activity_search_movie_download);
        initToolBar(getResources().getString(R.string.more_function_title_remoteDownload));
        // initView must run first, because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
    }

    /**
     * One-shot refresh of the task-count label. The count is fetched on a new background thread
     * and posted back with runOnUiThread. Errors from the manager are only logged, and the label
     * keeps its old text.
     */
    private void getDownloadNumber() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int count = CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadTaskNumber();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String size;
                            // The count can arrive after the activity has started finishing, so
                            // the view is only touched while it is not finishing.
                            if (!isFinishing()) {
                                // For example, a count of 3 fills the downloading template with
                                // "3", while 0 shows the no-task text instead.
                                if (count != 0) {
                                    size = String.format(getResources().getString(R.string.movie_search_task_downloading), String.valueOf(count));
                                } else {
                                    size = getResources().getString(R.string.movie_search_not_download_task);
                                }
                                downloadSizeTV.setText(size);
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void getDownloadNumber_polling() {

        // Same fetch-and-post as getDownloadNumber, repeated in a loop. A failed fetch is logged
        // and retried on the next pass.
        workThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Both conditions are checked before each fetch, so the loop ends after onPause
                // clears the flag or once the activity finishes.
                while (!isFinishing() && isNeedGetDownloadNum) {
                    try {
                        final int count = CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadTaskNumber();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String size;
                                if (!isFinishing()) {
                                    if (count != 0) {
                                        size = String.format(getResources().getString(R.string.movie_search_task_downloading), String.valueOf(count));
                                    } else {
                                        size = getResources().getString(R.string.movie_search_not_download_task);
                                    }
                                    downloadSizeTV.setText(size);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // onPause's interrupt wakes this sleep early. The exception is caught, and
                        // the loop then sees the cleared flag and exits instead of waiting out the
                        // 5 seconds.
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        workThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取剪切板的数据
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            ClipData clipData = clipboardManager.getPrimaryClip();
            if (clipData != null) {
                // Only the first clip item is read, and only when it has text.
                if (clipData.getItemAt(0) != null && clipData.getItemAt(0).getText() != null) {
                    String sendData = clipData.getItemAt(0).getText().toString();

                    // The last handled clip text is stored per uid, so the same clipboard content
                    // opens the dialog only once, even across later resumes.
                    if (!TextUtils.isEmpty(sendData) && !PreferencesUtil.getStringValue(AppConfig.uid, "last_movie_download_link", "").equals(sendData)) {
                        // The text is stored after the check whatever its result, so text with no
                        // downloadable links, or one whose check threw, is not offered again.
                        checkLinkData(sendData);
                        // 记录最近一次处理的剪切板链接
                        PreferencesUtil.setStringValue(AppConfig.uid, "last_movie_download_link", sendData);
                    }
                }
            }
        }

        isNeedGetDownloadNum = true;
        // Every resume starts a fresh polling thread after the flag is set true; if the flag were
        // set later, the new loop would exit at once.
        getDownloadNumber_polling();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag ends the polling loop, and the interrupt cuts short its current sleep.
        isNeedGetDownloadNum = false;
        if (workThread != null) {
            workThread.interrupt();
        }
    }

    private void initView() {
        linkEdit = (EditText) findViewById(R.id.edit_lenovo_download_link);
        cleanLinkImageView = (ImageView) findViewById(R.id.iv_lenovo_clean_link);
        addMovieButton = (Button) findViewById(R.id.btn_lenovo_download_add_link);
        downloadSizeTV = (TextView) findViewById(R.id.tv_movie_download_size);
        downloadList = (LinearLayout) findViewById(R.id.ll_download_list);
    }

    private void initListener() {
        downloadList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UIShowMovie.showRemoteDownloadListActivity(LenovoAndINTL_ActivitySearchMovieDownload.this);
            }
        });

        addMovieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty text is ignored, matching the disabled button state the text watcher
                // keeps.
                if (!TextUtils.isEmpty(linkEdit.getText().toString())) {
                    String link = linkEdit.getText().toString();
                    setMovieSearchData(link);
                }
            }
        });

        cleanLinkImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText("") also fires onTextChanged below, which hides this clear icon.
                linkEdit.setText("");
                addMovieButton.setEnabled(false);
            }
        });

        linkEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Button enabled state and clear-icon visibility both follow whether the box holds
                // any text.
                if (TextUtils.isEmpty(linkEdit.getText().toString())) {
                    addMovieButton.setEnabled(false);
                    cleanLinkImageView.setVisibility(View.INVISIBLE);
                } else {
                    addMovieButton.setEnabled(true);
                    cleanLinkImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Checks text taken from the clipboard for downloadable URLs and, if any, asks for
     * confirmation before creating tasks. The URL lookup runs on the calling thread, and here that
     * is onResume's main thread.
     */
    private void checkLinkData(String clipString) {
        urlNumber = 0;
        try {
            final List<String> links = CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadableUrls(clipString);

            // With no downloadable URLs, no dialog is shown at all.
            if (!links.isEmpty()) {
                String msg = "";
                if (links.size() > 1) {
                    msg = getResources().getString(R.string.more_remoteDownload_check_more_link);
                } else {
                    // A single-link prompt quotes the whole clipboard text, not the extracted URL.
                    msg = String.format(getResources().getString(R.string.more_remoteDownload_check_alone_link), clipString);
                }
                CommonAlertDialog commonAlertDialog = new CommonAlertDialog(LenovoAndINTL_ActivitySearchMovieDownload.this, msg);
                commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                        .addButton(getResources().getString(R.string.all_download), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoadingDialog.showLoading(LenovoAndINTL_ActivitySearchMovieDownload.this);
                                // Each URL is resolved and turned into a task in turn. A failure
                                // on one URL shows its message and the loop goes on to the next.
                                for (int i = 0; i < links.size(); i++) {
                                    String link = links.get(i);
                                    try {
                                        GetUrlResolveBean resolveBean = CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(link);
                                        if (!resolveBean.getList().isEmpty()) {
                                            UrlResolveBean urlResolveBean = resolveBean.getList().get(0);
                                            // Only the first resolve result is used, and its name
                                            // is passed for both name arguments with a size of 0L.
                                            // URLs whose result list is empty add no task and
                                            // leave urlNumber unchanged.
                                            CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(link, urlResolveBean.getName(), urlResolveBean.getName(), 0L);
                                            urlNumber += 1;
                                        }
                                        // The message and the count refresh repeat on every pass,
                                        // so the last pass that succeeds leaves the final total on
                                        // screen.
                                        LoadingDialog.showWithMessage(LenovoAndINTL_ActivitySearchMovieDownload.this, String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), String.valueOf(urlNumber)));
                                        // 刷新下载数量
                                        getDownloadNumber();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        LoadingDialog.showWithMessage(LenovoAndINTL_ActivitySearchMovieDownload.this, e.getMessage());
                                    }
                                }
                            }
                        }).show4();

            }
        } catch (YHSdkException e) {
            // A failed URL lookup is only logged, so the user sees nothing.
            e.printStackTrace();
        }
    }

    /**
     * Resolves a typed link off the main thread and reports how many tasks were created. The
     * loading dialog opens first and is replaced by the success or error message on the main
     * thread.
     */
    private void setMovieSearchData(String downloadLink) {
        urlNumber = 0;
        final String link = downloadLink;
        LoadingDialog.showLoading(this);

        Observable.create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // An empty list means the text held no downloadable URL, and it is reported
                    // with the invalid-link message below.
                    List<String> links = CoreRegistry.getCurrent().getMovieDownloadManager().getDownloadableUrls(link);
                    if (!links.isEmpty()) {
                        Exception failure = null;

                        for (int i = 0; i < links.size(); i++) {
                            // This link is the per-URL value and shadows the method's input.
                            String link = links.get(i);

                            try {
                                GetUrlResolveBean resolveBean = CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(link);

                                if (!resolveBean.getList().isEmpty()) {
                                    UrlResolveBean urlResolveBean = resolveBean.getList().get(0);
                                    CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(link, urlResolveBean.getName(), urlResolveBean.getName(), 0L);

                                    urlNumber += 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure on one link is kept and the loop goes on to the
                                // remaining links; the error is reported only if no link was added.
                                failure = e;
                            }
                        }
                        // An error is reported only if nothing was added and something failed. For
                        // example, with 3 URLs where 2 create tasks and 1 throws, urlNumber is 2
                        // and onNext reports "2". If all 3 return empty results without throwing,
                        // the count is 0, failure is null, and success is still reported with 0.
                        if (urlNumber == 0 && failure != null) {
                            subscriber.onError(failure);
                        } else {
                            // The emitted value is ignored; the subscriber reads urlNumber
                            // instead.
                            subscriber.onNext(1);
                        }
                    } else {
                        subscriber.onError(new Throwable(getResources().getString(R.string.more_remoteDownload_invalidLink)));
                    }
                } catch (YHSdkException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {

                // urlNumber was filled on the io thread and is read here after the switch to the
                // main thread.
                LoadingDialog.showWithMessage(LenovoAndINTL_ActivitySearchMovieDownload.this, String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), String.valueOf(urlNumber)));
                // 刷新下载数量
                getDownloadNumber();
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // The message shown is the thrown exception's, or the invalid-link text for an
                // empty URL list.
                LoadingDialog.showWithMessage(LenovoAndINTL_ActivitySearchMovieDownload.this, throwable.getMessage());
            }
        });

    }

    /**
     * Confirm-and-download for a ready URL list, reporting successes and failures once the last
     * URL has been tried. The list must be non-empty, because links.get(0) is read for the
     * single-link prompt.
     */
    private void downloadLink(final List<String> links) {
        String msg = "";
        if (links.size() > 1) {
            msg = getResources().getString(R.string.more_remoteDownload_check_more_link);
        } else {
            msg = String.format(getResources().getString(R.string.more_remoteDownload_check_alone_link), links.get(0));
        }
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(this, msg);
        commonAlertDialog.addButtonNoListener(getResources().getString(R.string.all_cancel))
                .addButton(getResources().getString(R.string.all_download), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(LenovoAndINTL_ActivitySearchMovieDownload.this);

                        int remainFailedNumber = 0;
                        int remainSuccessNumber = 0;
                        boolean isLast = false;
                        for (int i = 0; i < links.size(); i++) {
                            String link = links.get(i);
                            // Marks the final pass; the summary is built only then, so earlier
                            // URLs add to the counters silently.
                            if (i == links.size() - 1) {
                                isLast = true;
                            }
                            try {
                                GetUrlResolveBean resolveBean = CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(link);
                                if (!resolveBean.getList().isEmpty()) {
                                    UrlResolveBean urlResolveBean = resolveBean.getList().get(0);

                                    CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(link, urlResolveBean.getName(), urlResolveBean.getName(), 0L);
                                    // A URL whose resolve result is empty counts as neither
                                    // success nor failure.
                                    remainSuccessNumber += 1;
                                }
                                if (isLast) {
                                    // For example, with links [a, b, c] where a throws and b and c
                                    // succeed, the last pass shows the success text with 2, then
                                    // "，" and the failure text with 1.
                                    String info = String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), String.valueOf(remainSuccessNumber));
                                    if (remainFailedNumber > 0) {
                                        info += "，" + String.format(getResources().getString(R.string.FragmentFile_upload_remainAmount_fail), String.valueOf(remainFailedNumber));
                                    }
                                    LoadingDialog.showWithMessage(LenovoAndINTL_ActivitySearchMovieDownload.this, info);
                                    // 刷新下载数量
                                    getDownloadNumber();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // The current failure is counted before the summary, so a failing
                                // last URL is included in the failure total.
                                remainFailedNumber += 1;
                                if (isLast) {
                                    String info = e.getMessage();
                                    if (remainSuccessNumber > 0) {
                                        // If the last URL fails after earlier successes, the
                                        // message is the success count, then the exception
                                        // message, then the failure count. If nothing succeeded,
                                        // only the exception message is shown.
                                        info = String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), String.valueOf(remainSuccessNumber)) + info;
                                        info += "，" + String.format(getResources().getString(R.string.FragmentFile_upload_remainAmount_fail), String.valueOf(remainFailedNumber));
                                    }
                                    LoadingDialog.showWithMessage(LenovoAndINTL_ActivitySearchMovieDownload.this, info);
                                }
                            }
                        }
                    }
                }).show4();
    }
}
