/*
 * Screen where the user enters a keyword or a link and gets a download task, a search or an error.
 * The add button passes the text to setMovieSearchData. After checkThunderAccount passes, that
 * method classifies the input on an io thread from config checks and, for URLs, the content type
 * of a HEAD request. The code and URL come back to the main thread, which opens the search screen,
 * reports an added task or shows an alert. For a torrent it instead starts a second io job that
 * downloads, resolves and adds it. A text watcher keeps the clear icon in step with the input
 * field.
 */
package com.nordenix.newversion.more.movie;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordenix.AppConfig;
import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.manager.common.InputValidator;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ActivityMovieAddTask extends BaseActivity {

    private EditText searchEdit;
    private Button searchBtn;
    private ImageView clearTextIV;
    private TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_add_task);
        // The toolbar title depends on the edition flag in AppConfig.
        if (AppConfig.isLenovoEdition()) {
            initToolBar("添加下载任务");
        } else {
            initToolBar("添加云下载任务");
        }
        // The menu item opens the explain text from the config manager in the open-URL activity.
        addMenu("举报", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                UIShowMore.showNewOpenUrlActivity(ActivityMovieAddTask.this, "举报", ModuleMgr.getConfigMgr().explainConfig.getExplain(), false, null);
                return true;
            }
        });
        initView();
        initListener();
    }

    private void initView() {
        searchEdit = (EditText) findViewById(R.id.edit_search);
        messageTextView = (TextView) findViewById(R.id.tv_cloud_download_message);
        // cloudTask_tip is a format string whose placeholder takes the app name.
        messageTextView.setText(String.format(getResources().getString(R.string.cloudTask_tip), getResources().getString(R.string.app_name)));
        searchBtn = (Button) findViewById(R.id.btn_add_task);
        clearTextIV = (ImageView) findViewById(R.id.iv_edittext_delete);
        // Hidden at start because the field starts empty; the text watcher shows it once there is
        // text.
        clearTextIV.setVisibility(View.INVISIBLE);
    }

    private void initListener() {

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is on the raw text, so input made only of spaces still goes on to
                // setMovieSearchData.
                if (searchEdit.getText().toString().isEmpty()) {
                    new CommonAlertDialog(ActivityMovieAddTask.this, "请输入搜索关键字").addButtonNoListener(getResources().getString(R.string.all_doit)).show4();
                } else {
                    setMovieSearchData(searchEdit.getText().toString());
                }
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") from the clear icon, which
                // therefore hides the icon again.
                if (TextUtils.isEmpty(s)) {
                    clearTextIV.setVisibility(View.INVISIBLE);
                } else {
                    clearTextIV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        clearTextIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
    }


    /**
     * The loading dialog opened here stays up through the background work and is replaced or
     * dismissed by the branch that handles the result.
     */
    private void setMovieSearchData(final String url) {

        if (UIShowMore.checkThunderAccount(this)) {
            LoadingDialog.showLoading(this);
            Observable.create(new Observable.OnSubscribe<Pair<Integer, String>>() {
                @Override
                public void call(Subscriber<? super Pair<Integer, String>> subscriber) {
                    // 1: keyword search, 2: task added, 3: unsupported link, 4: web page, 5: torrent file
                    int code = 3;
                    String httpUrl = url;
                    // A URL the config marks unsupported keeps code 3 and makes no network call. A
                    // direct-download URL becomes code 2 without a HEAD request.
                    if (!ModuleMgr.getConfigMgr().isUnsupportedUrl(url)) {
                        if (ModuleMgr.getConfigMgr().isDirectDownloadUrl(url)) {
                            code = 2;
                        } else if (InputValidator.isUrl(url)) {
                            try {
                                // Waits up to 3 s to connect and 5 s to read or write.
                                // followSslRedirects(false) stops redirects that switch between
                                // http and https.
                                OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(3000L, TimeUnit.MILLISECONDS).readTimeout(5000L, TimeUnit.MILLISECONDS).writeTimeout(5000L, TimeUnit.MILLISECONDS).followSslRedirects(false).build();
                                if (!httpUrl.startsWith("http")) {
                                    httpUrl = "http://" + url;
                                }
                                // A HEAD request returns only the headers, so no body is
                                // downloaded for the check.
                                Request request = new Request.Builder().url(httpUrl).head().build();
                                Headers headers = okHttpClient.newCall(request).execute().headers();
                                // OkHttp header lookup ignores case. text/html is taken as a web
                                // page (4), octet-stream with .torrent in Content-Disposition as a
                                // torrent (5), and any other type as a direct download (2). A
                                // response with no content type fails with a retry message.
                                if (!TextUtils.isEmpty(headers.get("content-type"))) {
                                    if (headers.get("content-type").startsWith("text/html")) {
                                        code = 4;
                                    } else if (headers.get("content-type").startsWith("application/octet-stream")) {
                                        if (!TextUtils.isEmpty(headers.get("Content-Disposition")) && headers.get("Content-Disposition").contains(".torrent")) {
                                            code = 5;
                                        } else {
                                            code = 2;
                                        }
                                    } else {
                                        code = 2;
                                    }
                                } else {
                                    subscriber.onError(new IOException("资源加载失败，请重试"));
                                }
                            } catch (IOException e) {
                                code = 3;
                                subscriber.onError(e);
                            }
                        } else {
                            code = 1;
                        }
                        // Code 2 creates the task here on the io thread. The first resolve entry's
                        // name fills both name arguments, an empty list gives empty names, and the
                        // size is 0 either way.
                        if (code == 2) {
                            try {
                                GetUrlResolveBean bean = CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(httpUrl);
                                if (!bean.getList().isEmpty()) {
                                    UrlResolveBean data = bean.getList().get(0);
                                    CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(httpUrl, data.getName(), data.getName(), 0L);
                                } else {
                                    CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(httpUrl, "", "", 0L);
                                }
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        }
                    }
                    subscriber.onNext(new Pair<>(code, httpUrl));
                    subscriber.onCompleted();
                }
            }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Pair<Integer, String>>() {
                @Override
                public void call(final Pair<Integer, String> pair) {
                    // Code 1 passes the input as the keyword, and code 4 passes the URL in the
                    // other argument of showMovieCloudDownloadSearchTask.
                    switch (pair.first) {
                        case 1:
                            LoadingDialog.dismiss();
                            UIShowMore.showMovieCloudDownloadSearchTask(ActivityMovieAddTask.this, pair.second, "", 0);
                            break;
                        case 2:
                            // On success the loading dialog is not dismissed; it shows a message
                            // for one added task.
                            LoadingDialog.showWithMessage(ActivityMovieAddTask.this, String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), String.valueOf(1)));
                            break;
                        case 3:
                            LoadingDialog.dismiss();
                            new CommonAlertDialog(ActivityMovieAddTask.this, "暂不支持的链接格式").addButtonNoListener("确定").show4();
                            break;
                        case 4:
                            LoadingDialog.dismiss();
                            UIShowMore.showMovieCloudDownloadSearchTask(ActivityMovieAddTask.this, "", pair.second, 0);
                            break;
                        case 5: {
                            // The torrent is fetched in a second io job, since this handler runs
                            // on the main thread.
                            Observable.create(new Observable.OnSubscribe<Boolean>() {
                                @Override
                                public void call(Subscriber<? super Boolean> subscriber) {
                                    InputStream inputStream = null;
                                    FileOutputStream fos = null;
                                    // Every torrent uses this same cache path, and the finally
                                    // block deletes it. The file therefore exists only while
                                    // resolveBtFile and createBtDownloadTask run on it.
                                    File file = new File(CoreRegistry.getCurrent().getCacheDir() + "/1.torrent");
                                    try {
                                        // Uses httpUrl, which carries a scheme even when the input
                                        // has none.
                                        URL torrentUrl = new URL(pair.second);
                                        HttpURLConnection connection = (HttpURLConnection) torrentUrl.openConnection();
                                        // The referer is the text as typed, not the normalised
                                        // httpUrl.
                                        connection.setRequestProperty("referer", url);
                                        connection.setDoInput(true);
                                        connection.setDoOutput(false);
                                        inputStream = connection.getInputStream();
                                        fos = new FileOutputStream(file);
                                        // Copies the body in 1024-byte chunks until read returns
                                        // -1.
                                        byte[] buff = new byte[1024];
                                        int len = 0;
                                        while ((len = inputStream.read(buff)) != -1) {
                                            fos.write(buff, 0, len);
                                        }
                                        UrlResolveBean bean = CoreRegistry.getCurrent().getMovieDownloadManager().resolveBtFile(file.getAbsolutePath());
                                        CoreRegistry.getCurrent().getMovieDownloadManager().createBtDownloadTask(bean.getName(), bean.getSize(), file.getAbsolutePath());
                                        subscriber.onNext(true);
                                    } catch (Exception e) {
                                        Logger2.log("", e);
                                        subscriber.onError(e);
                                    } finally {
                                        if (inputStream != null) {
                                            try {
                                                inputStream.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        file.delete();
                                        subscriber.onCompleted();
                                    }

                                }
                            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                                @Override
                                public void call(Boolean success) {
                                    LoadingDialog.showWithMessage(ActivityMovieAddTask.this, String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), String.valueOf(1)));
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    LoadingDialog.dismiss();
                                    ToastUtil.show("资源下载失败，请重试");
                                }
                            });
                            break;
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    // Errors from classification or task creation become the loading dialog's
                    // message. The text is the exception's own, such as the retry message raised
                    // for a missing content type.
                    LoadingDialog.showWithMessage(ActivityMovieAddTask.this, throwable.getMessage());
                }
            });
        }
    }

}
