/*
 * Hosts a WebView that runs a search for the given key, or opens a supplied URL instead, and
 * injects bundled asset scripts into loaded pages to highlight download links, hide ads and add
 * extra result blocks. Three sources feed one injection on the search page: that page finishing
 * its load, a background lookup of resolved download resources for the key, and a two-step movie
 * lookup for title, summary and cast. A synchronized counter fires the injection when its count
 * reaches three. Page scripts call back through the JavaScriptInterface exposed as "android" to
 * open a local asset page, fill it with the resources and movie details, report found links for
 * batch resolving, and start downloads. Downloads are confirmed in a dialog, created by the movie
 * download manager off the main thread, and their results are shown back on the main thread.
 */
package com.nordenix.newversion.more.movie;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.nordenix.BaseActivity;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.common.manager.ModuleMgr;
import com.nordenix.intergration.bean.common.SimpleFileBean;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.newversion.file.bean.FileClassification;
import com.nordenix.newversion.more.UIShowMore;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CommonAlertDialog;
import com.nordenix.ui.LoadingDialog;
import com.nordenix.library.format.Formater;
import com.nordenix.library.encrypt.Base64;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import okhttp3.Request;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDownloadSourceActivity extends BaseActivity {

    /**
     * Intent extra keys read in onCreate: the movie id passed to new download tasks, the search
     * key, and an optional URL that replaces the search page when it is non-empty.
     */
    public static final String MOVIE_ID = "movieId";
    public static final String SEARCH_KEY = "search_key";
    public static final String TO_URL = "toUrl";

    private static final String ADD_DOWNLOAD_RESOURCE_JS = "add_download_resource.js";
    private static final String BAIDU_INJECT_JS = "baidu_inject.js";
    /**
     * The base URL can be overridden through the "nordenix.doubanUrl" system property; the search
     * endpoint and the subject endpoint below each append their own path to it.
     */
    private static final String DOUBAN_HOST = System.getProperty("nordenix.doubanUrl", "https://api.douban.com/") + "v2/movie/search";
    private static final String DOUBAN_HOST_SUMMARY = System.getProperty("nordenix.doubanUrl", "https://api.douban.com/") + "v2/movie/subject/";
    private static final String HIGHLIGHT_DOWNLOAD_RESOURCE = "highlightDownloadResource.js";
    private static final String PREVENT_ADS_JS = "preventAds.js";
    private static final String HIGHLIGHT_BTS_RESOURCE = "highlightBTSJResource.js";
    private static final String HIGHLIGHT_DYG_RESOURCE = "highlightDYGResource.js";
    private static final String HIGHLIGHT_BTS_SUBJECT = "highlightBTSJSubject.js";
    /**
     * %s receives the raw search key. The same formatted string is later compared with the decoded
     * URL of each finished page to recognise the search page.
     */
    private static final String BAIDU_SEARCH_URL = "https://m.baidu.com/s?wd=%s BT下载";
    /**
     * Local asset page opened by openDownloadPage. Ad blocking and generic highlighting skip it,
     * and its cover stays up until the script injected by setDownloadResourceInHTML replies.
     */
    private static final String LOCAL_HTML_LOLDYTT = "file:///android_asset/loldytt.html";
    private static final String TAG = "SearchDownloadSource";
    private ProgressBarDeterminate progressBar;
    private WebView webView;
    private String searchUrl;
    private String mSearchKey;
    /**
     * Script call appended to the search-page injection. It starts with an empty summary argument
     * and is replaced by requestDoubanSummary with the Base64 summary once the subject details
     * parse.
     */
    private String mAddElement = "";
    private long movie_id;

    /**
     * Number of reports from the three sources; it is only changed inside the synchronized
     * tryAddNewElementInBaidu.
     */
    private volatile int completedCount = 0;

    /**
     * Replaced as a whole by requestInfoFromYH on its worker thread; volatile so the UI thread and
     * the JS bridge see the new list. While it is empty, mAddElement is left out of the injection
     * and downloadResourceAt ignores every index.
     */
    private volatile List<UrlResolveBean> highSpeedDownloadResource = new ArrayList<>();
    /**
     * Filled by requestDoubanSummary on a worker thread. Its string fields start as "", so
     * setDownloadResourceInHTML can quote and encode them even before any reply arrives.
     */
    private MovieDetail movieDetail = new MovieDetail();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_download_source);
        initToolBar("", false);

        // Missing extras give a null key, a null URL and a movie id of 0; a null URL counts as no
        // custom URL in isCustomUrl.
        mSearchKey = getIntent().getStringExtra(SEARCH_KEY);
        searchUrl = getIntent().getStringExtra(TO_URL);
        movie_id = getIntent().getLongExtra(MOVIE_ID,0);

        // JSONObject.quote yields an escaped, double-quoted literal, so quotes in the key cannot
        // end the script string: the key a"b becomes "a\"b".
        mAddElement = "addElementDivInBaidu_loldytt(" + JSONObject.quote(mSearchKey) + ",'')";

        TextView searchInfo = (TextView) findViewById(R.id.toolbar_title);
        searchInfo.setText(mSearchKey + " BT下载");

        // The back arrow first steps back through WebView history and closes the screen only when
        // there is nothing to go back to; close_web closes at once.
        findViewById(R.id.toolbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isWebCanBack()) {
                    finish();
                }
            }
        });
        findViewById(R.id.close_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addMenu("下载列表", new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                UIShowMore.showMovieCloudDownloadList(SearchDownloadSourceActivity.this);

                return false;
            }
        });

        // The bar's maximum matches WebChromeClient progress, which runs from 0 to 100.
        progressBar = (ProgressBarDeterminate) findViewById(R.id.progress_bar);
        progressBar.setMax(100);

        // Must run before the two requests, because their completions end in evaluateJavascript on
        // webView.
        initWebView();

        // data
        requestInfoFromYH();

        // The resource lookup above and this movie lookup run on their own threads alongside the
        // page load; each one reports to tryAddNewElementInBaidu when it ends.
        requestDoubanContent();
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_search);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // 如果访问的页面中有Javascript，则webview必须设置支持Javascript
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(false);
        // Supporting zoom
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setBuiltInZoomControls(true); //使用内置的缩放控件
        webSettings.setSupportZoom(true); //支持缩放
        webView.requestFocusFromTouch();
        // Kept final so the WebViewClient below can compare finished URLs against it.
        final String baiduUrl = String.format(BAIDU_SEARCH_URL, mSearchKey);
        // With a custom URL the search page is never loaded, so no finished page matches baiduUrl
        // and the page-load report is not counted.
        if (!isCustomUrl()) {
            webView.loadUrl(baiduUrl);
        } else {
            webView.loadUrl(searchUrl);
        }
        // Downloads the WebView itself would start are only logged; downloads go through
        // shouldOverrideUrlLoading and the JS bridge instead.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Logger2.log("onDownloadStart:" + url);
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The cover is raised on every page start and lowered in onPageFinished or after
                // an injection reply.
                findViewById(R.id.view_cover).setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger2.log("shouldOverrideUrlLoading:" + url);
                // Returning true stops the WebView from loading the URL. Download URLs open the
                // confirm dialog, with the URL also used as the name, and unsupported ones show an
                // alert. Other http or ftp URLs defer to the default, which returns false so the
                // WebView loads them. Any other scheme keeps true and is not loaded.
                boolean isOverrideUrl = true;
                // shouldOverrideUrlLoading 拦截某些 url
                if (ModuleMgr.getConfigMgr().isDownloadUrl(url)) {
                    showDownloadDialog(url, url);
                } else if (ModuleMgr.getConfigMgr().isUnsupportedUrl(url)) {
                    new CommonAlertDialog(SearchDownloadSourceActivity.this, "暂不支持的资源类型：" + url)
                            .addButtonNoListener("确定")
                            .show4();
                } else {
                    if (url.startsWith("http") || url.startsWith("ftp")) {
                        isOverrideUrl = super.shouldOverrideUrlLoading(view, url);
                    }
                }
                return isOverrideUrl;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger2.log("结束加载");
                // Covers callbacks that arrive after webView has been cleared or that carry no
                // URL.
                if (webView == null || TextUtils.isEmpty(url)) {
                    return;
                }
                try {
                    // Decoding turns percent-escapes back into characters so the URL can equal
                    // baiduUrl, which holds the raw key and a space: "...wd=abc%20BT..." becomes
                    // "...wd=abc BT...". Malformed escapes throw IllegalArgumentException, which
                    // is caught below.
                    String tempUrl = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
                    if (TextUtils.equals(baiduUrl, tempUrl)) {
                        // This is the page-load report, one of the three that
                        // tryAddNewElementInBaidu counts.
                        tryAddNewElementInBaidu();

                        Logger2.log("load baidu pass.");
                    }

                    // Site-specific highlight scripts are chosen by substring of the decoded URL;
                    // the checks are independent, so one URL can trigger more than one.
                    if (tempUrl.contains("m.btsj5.com/down-m.php")) {
                        highlightBTSJResourceJS();
                    }

                    if (tempUrl.contains("m.dyg5.com/downfile")) {
                        highlightDYGResourceJS();
                    }

                    if (tempUrl.contains("m.btsj5.com/subject/")) {
                        highlightBTSJSubjectJS();
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

                // The ad script is posted 500 ms later on a Handler bound to the main thread, for
                // every page except the local asset page.
                if (!TextUtils.equals(url, LOCAL_HTML_LOLDYTT)) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            preventAds();
                        }
                    },500);
                }

                // Generic highlighting runs at once on every page except the local asset page.
                if (!TextUtils.equals(url, LOCAL_HTML_LOLDYTT)) {
                    // 高亮下载资源
                    highlightDownloadResourceJS();
                }

                try {
                    String tempUrl = URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
                    // Ordinary pages drop the cover right away; the search page and the local page
                    // keep it until their injected script replies.
                    if (!TextUtils.equals(baiduUrl, tempUrl) && !TextUtils.equals(LOCAL_HTML_LOLDYTT, tempUrl)) {
                        findViewById(R.id.view_cover).setVisibility(View.INVISIBLE);
                    }
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    e.printStackTrace();
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A value of 100 hides the bar; anything lower shows it at that value, e.g. 40
                // fills 40 of the 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    progressBar.setProgress(newProgress);//设置进度值
                }
            }
        });

        // The object's @JavascriptInterface methods become callable from page script through the
        // global name "android".
        webView.addJavascriptInterface(new JavaScriptInterface(), "android"); // js 与 java 交互
    }

    /**
     * Reads a script from the app assets line by line, rejoining lines with "\n". On a read error
     * it logs and returns whatever was read so far, which can be "". It is called from both the UI
     * thread and worker threads.
     */
    private String parseAssetsJs(String fileName) {
        StringBuilder jsStr = new StringBuilder();
        AssetManager assetManager;
        BufferedReader bf = null;
        try {
            assetManager = getAssets();
            bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)));
            String line;
            while ((line = bf.readLine()) != null) {
                jsStr.append(line);
                jsStr.append("\n");
            }
        } catch (IOException e) {
            Logger2.logError(TAG, "", e);
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    Logger2.logError(TAG, "", e);
                }
            }
        }
        return jsStr.toString();
    }

    /**
     * Resolves resources for the search key on a plain thread. The report at the end is made
     * whether or not the resolve succeeded.
     */
    private void requestInfoFromYH() {
        new Thread() {
            @Override
            public void run() {
                Logger2.log("yh request pass.");
                try {
                    GetUrlResolveBean getUrlResolveBean = CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(mSearchKey);
                    // If resolveUrl throws, this assignment is skipped and the list keeps its
                    // previous value.
                    highSpeedDownloadResource = getUrlResolveBean.getList();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                // Counted report from the resource source.
                tryAddNewElementInBaidu();
            }
        }.start();
    }

    private void requestDoubanContent() {
        // Uri.encode percent-encodes the key so it can sit in the query string.
        final String doubanHost4Search = DOUBAN_HOST + "?q=" + Uri.encode(mSearchKey);

        new Thread() {
            @Override
            public void run() {
                OkHttpClient doubanService = new OkHttpClient();
                final okhttp3.Request doubanSearchRequest = new okhttp3.Request.Builder()
                        .url(doubanHost4Search)
                        .build();
                okhttp3.Call doubanCall = doubanService.newCall(doubanSearchRequest);
                try {
                    okhttp3.Response response = doubanCall.execute();
                    ResponseBody body = response.body();
                    // The blocking call runs here on the worker thread; the body is read fully
                    // into one string.
                    String json = body.string();
                    // json 数组第一个元素
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            // Only the first subject's id is used. An empty "subjects" array makes
                            // get(0) throw JSONException, which lands in the catch below and still
                            // reports.
                            JSONObject result = new JSONObject(json);
                            JSONArray array = result.getJSONArray("subjects");
                            JSONObject object = new JSONObject(array.get(0).toString());
                            int subjectsId = object.getInt("id");

                            // On success the report is left to requestDoubanSummary, which makes
                            // it once at its end.
                            requestDoubanSummary(subjectsId);
                        } catch (JSONException exception) {
                            // Reporting on a parse failure keeps the counter able to reach three.
                            tryAddNewElementInBaidu();
                            Logger2.log("SearchDownloadSourceActivity.requestDoubanContent: 请求豆瓣信息错误, " + exception);
                        }
                    }
                } catch (IOException e) {
                    Logger2.logError(TAG, "", e);
                    // A network failure reports too, for the same reason.
                    tryAddNewElementInBaidu();
                }
            }
        }.start();
    }

    /**
     * Fetches the chosen subject's details on another thread and stores them in movieDetail.
     * Fields set before a parse error keep their values; the report at the end is made whether the
     * fetch or the parse succeeded or failed.
     */
    private void requestDoubanSummary(final int subjectId) {
        final String doubanHost4Summary = DOUBAN_HOST_SUMMARY + subjectId;
        new Thread() {
            @Override
            public void run() {

                OkHttpClient doubanService = new OkHttpClient();
                final okhttp3.Request doubanSummaryRequest = new okhttp3.Request.Builder()
                        .url(doubanHost4Summary)
                        .build();
                okhttp3.Call doubanCall = doubanService.newCall(doubanSummaryRequest);
                try {
                    okhttp3.Response response = doubanCall.execute();
                    ResponseBody body = response.body();
                    String json = body.string();
                    if (!TextUtils.isEmpty(json)) {
                        try {
                            JSONObject object = new JSONObject(json);
                            movieDetail.setDoubanId(object.getInt("id"));
                            movieDetail.setTitle(object.getString("title"));
                            movieDetail.setSummary(object.getString("summary"));

                            JSONArray actorsArr = object.getJSONArray("casts");
                            StringBuilder actorList = new StringBuilder();
                            // Each cast entry contributes its "name" and a space; casts A and B
                            // give "A B ".
                            for (int i = 0; i < actorsArr.length(); i++) {
                                JSONObject actor = new JSONObject(actorsArr.get(i).toString());
                                String avatar = actor.getString("name");
                                actorList.append(avatar).append(" ");
                            }
                            movieDetail.setActors(actorList.toString());

                            String summary = movieDetail.getSummary();
                            // Long summaries are cut for the search-page block: a 120-character
                            // summary becomes its first 50 characters plus "...", 53 in all.
                            // Shorter ones pass unchanged.
                            if (!TextUtils.isEmpty(summary) && summary.length() > 50) {
                                summary = summary.substring(0, 50) + "...";
                            }
                            // The key goes in quoted, while the summary goes in Base64-encoded
                            // inside single quotes rather than as raw text.
                            String content = "addElementDivInBaidu_loldytt(" + JSONObject.quote(mSearchKey) + ",'" + Base64.encode(summary.getBytes()) + "')";

                            mAddElement = content;

                            Logger2.log("douban request pass.");
                        } catch (JSONException exception) {
                            Logger2.logError(TAG, "SearchDownloadSourceActivity.requestDoubanSummary: 请求豆瓣信息错误", exception);
                        }
                    }
                } catch (IOException e) {
                    Logger2.logError(TAG, "", e);
                }

                // Counted report from the movie source, made after success and after any caught
                // failure.
                tryAddNewElementInBaidu();
            }
        }.start();
    }

    /**
     * Runs the generic highlight asset on the current page; the script's result is ignored. The
     * same pattern serves the three site-specific methods below.
     */
    private void highlightDownloadResourceJS() {
        String bdJs = parseAssetsJs(HIGHLIGHT_DOWNLOAD_RESOURCE);
        webView.evaluateJavascript(bdJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleResult(value);
            }

            private void handleResult(String value) {
            }
        });
    }

    /**
     * Highlight script for the subject's download page; its result is ignored.
     */
    private void highlightBTSJResourceJS() {
        String bdJs = parseAssetsJs(HIGHLIGHT_BTS_RESOURCE);
        webView.evaluateJavascript(bdJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleResult(value);
            }

            private void handleResult(String value) {
            }
        });
    }

    /**
     * Highlight script for the other site's download file page; its result is ignored.
     */
    private void highlightDYGResourceJS() {
        String bdJs = parseAssetsJs(HIGHLIGHT_DYG_RESOURCE);
        webView.evaluateJavascript(bdJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleResult(value);
            }

            private void handleResult(String value) {
            }
        });
    }

    /**
     * Highlight script for the subject page; its result is ignored.
     */
    private void highlightBTSJSubjectJS() {
        String bdJs = parseAssetsJs(HIGHLIGHT_BTS_SUBJECT);
        webView.evaluateJavascript(bdJs, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                handleResult(value);
            }

            private void handleResult(String value) {
            }
        });
    }

    /**
     * Synchronized so reports from several threads each count once. The third report triggers the
     * injection: search page, resources and movie info arriving in any order give 1, 2, 3, and the
     * call at 3 injects. Any later report also passes the check.
     */
    private synchronized void tryAddNewElementInBaidu() {
        completedCount++;

        // 百度页面、资源列表和豆瓣信息三个请求都完成后再注入
        if (completedCount >= 3) {
            addNewElementInBaidu();
        }
    }

    private void addNewElementInBaidu() {
        // Posted to the UI thread because the caller may be a worker thread, and the WebView is
        // used from the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger2.log("start add new element in baidu");
                String jsElement = parseAssetsJs(BAIDU_INJECT_JS);

                // The asset defines the helper functions, and the calls appended after it use
                // them. mAddElement is added only when resources were resolved, so an empty list
                // yields the two fixed blocks alone.
                String content = jsElement +
                        "\naddElementDivInBaidu_btsj()" +
                        "\naddElementDivInBaidu_zhongzisou(" + JSONObject.quote(mSearchKey) + ")" +
                        (highSpeedDownloadResource.isEmpty() ? "" : "\n" + mAddElement);

                webView.evaluateJavascript(content, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        handleResult(value);
                    }

                    // The cover kept up over the search page is lowered once the injected script
                    // has replied.
                    private void handleResult(String value) {
                        Logger2.log("after add element in baidu, value=" + value);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.view_cover).setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * 将下载资源和影片信息填入html
     */
    private void setDownloadResourceInHTML() {
        // The asset read and the script building happen on a worker thread; only
        // evaluateJavascript is posted to the UI thread.
        new Thread() {
            @Override
            public void run() {
                final String js = parseAssetsJs(ADD_DOWNLOAD_RESOURCE_JS);
                final StringBuilder jsDynamicCall = new StringBuilder(js);
                final int DEFAULT_VIDEO_COUNT = 1;

                // One addDownloadResource call per resolved resource; its position i is the index
                // that downloadResourceAt later receives from the page.
                for (int i = 0; i < highSpeedDownloadResource.size(); i++) {
                    final UrlResolveBean downloadItem = highSpeedDownloadResource.get(i);
                    int videoCount = 0;
                    for (SimpleFileBean simpleFileBean : downloadItem.getFiles()) {
                        // Counts the files whose name classifies as video.
                        videoCount = FileClassification.getFileExtend(simpleFileBean.getName()) == FileClassification.VIDEO ? ++videoCount : videoCount;
                    }

                    // Arguments are the quoted name, the index, the video count raised to at least
                    // 1, the formatted size and the upload flag. A resource at index 2 with no
                    // video files gives addDownloadResource("name", 2, 1, "size", flag).
                    String formatCode = "addDownloadResource(%s, %d, %d, \"%s\", %d)";
                    String addElementJs = String.format(Locale.getDefault(), formatCode,
                            JSONObject.quote(downloadItem.getName()), i, Math.max(videoCount, DEFAULT_VIDEO_COUNT), Formater.formatBytes(downloadItem.getSize()), downloadItem.getIs_uploaded());

                    jsDynamicCall.append("\n\n").append(addElementJs);
                }

                jsDynamicCall.append("\n\n");
                // Title and actors are quoted. The summary is sent whole here, not cut to 50
                // characters, Base64-encoded inside single quotes.
                final String setInfoJs = "setMovieTitle(" + JSONObject.quote(movieDetail.getTitle()) + ")\n\n"
                        + "setMovieActors(" + JSONObject.quote(movieDetail.getActors()) + ")\n\n"
                        + "setMovieIntroduce('" + Base64.encode(movieDetail.getSummary().getBytes()) + "')\n\n";

                jsDynamicCall.append(setInfoJs);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(jsDynamicCall.toString(), new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                handleResult(value);
                            }

                            private void handleResult(String value) {
                                Logger2.log("after add element in html, value=" + value);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Lowers the cover kept up over the local asset page.
                                        findViewById(R.id.view_cover).setVisibility(View.INVISIBLE);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        }.

                start();
    }

    /**
     * A non-empty TO_URL extra replaces the search page in initWebView.
     */
    private boolean isCustomUrl() {
        return !TextUtils.isEmpty(searchUrl);
    }

    /**
     * Reads the ad script off the UI thread, then evaluates it on the UI thread; the result is
     * ignored.
     */
    private void preventAds() {
        new Thread() {
            @Override
            public void run() {
                final String js = parseAssetsJs(PREVENT_ADS_JS);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.evaluateJavascript(js, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                handleResult(value);
                            }

                            private void handleResult(String value) {
                            }
                        });
                    }
                });
            }
        }.

                start();
    }

    /**
     * Confirm dialog for one link. On confirm it shows a loading dialog and creates the task on an
     * io thread with the URL as the first two arguments, plus the search key and movie id. The
     * outcome is handled on the main thread: a success dialog that can open the download list, or
     * the error message.
     */
    private void showDownloadDialog(final String name, final String url) {
        new CommonAlertDialog(SearchDownloadSourceActivity.this)
                .setTitle("您确定要下载该链接吗：" + name)
                .addButtonNoListener(getString(R.string.all_cancel))
                .addButton(getString(R.string.all_confirm), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadingDialog.showLoading(SearchDownloadSourceActivity.this);
                        Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(Subscriber<? super Boolean> emitter) {
                                try {
                                    CoreRegistry.getCurrent().getMovieDownloadManager().createDownloadTask(url, url, mSearchKey, movie_id);
                                    emitter.onNext(true);
                                    emitter.onCompleted();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    emitter.onError(e);
                                }
                            }
                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                LoadingDialog.dismiss();
                                new CommonAlertDialog(SearchDownloadSourceActivity.this)
                                        .setTitle(String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), "一"))
                                        .addButtonNoListener(getResources().getString(R.string.all_close))
                                        .addButton("查看任务", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                UIShowMore.showMovieCloudDownloadList(SearchDownloadSourceActivity.this);
                                            }
                                        })
                                        .show4();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On failure the loading dialog is reused to show the exception
                                // message rather than dismissed.
                                LoadingDialog.showMessage(throwable.getMessage());
                            }
                        });
                    }
                })
                .show4();
    }

    /**
     * Has a side effect: when history exists it navigates back and returns true, so callers close
     * the screen only on false.
     */
    private boolean isWebCanBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        if (!isWebCanBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Page script calls these methods through window.android. The WebView invokes them on a
     * background thread, not the main one, so every method that touches views or the WebView posts
     * to runOnUiThread.
     */
    public class JavaScriptInterface {

        /**
         * Accepts log messages from page script and does nothing with them.
         */
        @JavascriptInterface
        public void yh_log(String message) {
        }

        /**
         * Loads the local asset page; its own script is expected to call requestDownloadResource.
         */
        @JavascriptInterface
        public void openDownloadPage() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(LOCAL_HTML_LOLDYTT);
                }
            });
        }

        /**
         * Builds the resource list and movie details into the local page through
         * setDownloadResourceInHTML.
         */
        @JavascriptInterface
        public void requestDownloadResource() {
            setDownloadResourceInHTML();
        }

        @JavascriptInterface
        public void downloadResourceAt(final int index) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Indexes at or past the end of the list are ignored. Valid ones open the
                    // confirm dialog with the resource's name and URL.
                    if (index < highSpeedDownloadResource.size()) {
                        // 下载
                        showDownloadDialog(highSpeedDownloadResource.get(index).getName(), highSpeedDownloadResource.get(index).getUrl());
                        Log.d(TAG, "downloadResourceAt: " + highSpeedDownloadResource.get(index).getName());
                    }
                }
            });
        }

        @JavascriptInterface
        public void reportDownloadResource(final String[] urls) {
            // Copies the reported URLs into a list and, when there is at least one, sends them for
            // batch resolving under the search key on the thread pool; errors are only logged.
            ThreadPool.create(new Runnable() {
                @Override
                public void run() {
                    List<String> newUrls = new ArrayList<>(Arrays.asList(urls));
                    if (!newUrls.isEmpty()) {
                        try {
                            CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrlBatch(mSearchKey, newUrls);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            Logger2.log("reportDownloadResource url:" + urls);
        }

        @JavascriptInterface
        public void BTSJDownloadResource(final String downloadUrl) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.showLoadingInAppContext();
                    // The current page URL is read on the UI thread before the work moves to an io
                    // thread, and is sent as the referer header.
                    final String finalUrl = webView.getUrl();
                    Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> emitter) {
                            InputStream is = null;
                            FileOutputStream fos = null;
                            // A random UUID name in the cache directory keeps concurrent downloads
                            // from sharing a file.
                            File file = new File(CoreRegistry.getCurrent().getCacheDir() + "/" + UUID.randomUUID() + ".torrent");
                            try {
                                URL url = new URL(downloadUrl);
                                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                conn.setRequestProperty("referer", finalUrl);
                                conn.setDoInput(true);// 设置是否从httpUrlConnection读入,默认为true
                                conn.setDoOutput(false);// 设置是否向httpUrlConnection输出
                                is = conn.getInputStream();// 获得返回的输入流
                                fos = new FileOutputStream(file);
                                byte[] buffer = new byte[1024];
                                int len;
                                // Copies the response in 1024-byte chunks until read returns -1.
                                while ((len = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);// 获得流并写入本地文件
                                }
                                // The task is created from the file path while the file still
                                // exists; resolveBtFile supplies the name and size.
                                UrlResolveBean item = CoreRegistry.getCurrent().getMovieDownloadManager().resolveBtFile(file.getAbsolutePath());
                                CoreRegistry.getCurrent().getMovieDownloadManager().createBtDownloadTask(item.getName(), item.getSize(), file.getAbsolutePath());
                                emitter.onNext(true);
                            } catch (Exception e) {
                                Logger2.logError(TAG, "", e);
                                emitter.onError(e);
                            } finally {
                                if (is != null) {
                                    try {
                                        is.close();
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
                                // The temporary file is deleted after both streams are closed, on
                                // success and on failure alike.
                                file.delete();
                                emitter.onCompleted();
                            }
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            LoadingDialog.dismiss();
                            new CommonAlertDialog(SearchDownloadSourceActivity.this)
                                    .setTitle(String.format(getResources().getString(R.string.more_remoteDownload_addTask_success), "一"))
                                    .addButtonNoListener(getResources().getString(R.string.all_close))
                                    .addButton("查看任务", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            UIShowMore.showMovieCloudDownloadList(SearchDownloadSourceActivity.this);
                                        }
                                    })
                                    .show4();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failure dismisses the loading dialog and shows a toast instead of
                            // the error message.
                            LoadingDialog.dismiss();
                            ToastUtil.show("资源下载失败，请重试");
                        }
                    });
                    Logger2.log("BTSJDownloadResource:" + downloadUrl);
                }
            });
        }
    }

    /**
     * 影片信息
     */
    private class MovieDetail {
        private int doubanId;
        /**
         * Empty defaults keep quote and getBytes working in setDownloadResourceInHTML before any
         * details arrive.
         */
        private String title = "";
        private String summary = "";
        private String actors = "";

        public void setDoubanId(int doubanId) {
            this.doubanId = doubanId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        String getSummary() {
            return summary;
        }

        void setSummary(String summary) {
            // Newlines become spaces, so a summary "a\nb" is stored as "a b".
            this.summary = summary.replaceAll("\n", " ");
        }

        String getActors() {
            return actors;
        }

        void setActors(String actors) {
            this.actors = actors;
        }
    }
}
