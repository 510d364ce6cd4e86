/*
 * Runs an in-app browser that opens a download-search site for the title passed in the intent, and
 * collects download sources for whatever page is being viewed. When a page finishes, injected
 * JavaScript hands the page HTML back through the "handle" bridge. That HTML is parsed for
 * download links and for sub-page URLs, and ChildUrlLoadTask loads the sub-pages in hidden
 * WebViews, counting each one as finished once links are found or three tries pass. Separately,
 * every page start begins a polling loop that asks the download manager for resolved results and
 * adds one panel per new result to the bottom sheet while the page stays current. currentUrl,
 * finishCount and totalCount are shared between the main thread, pool threads and the task thread,
 * and the percent shown is finishCount over totalCount. Every new navigation cancels the running
 * task, which destroys its WebViews on the main thread.
 */
package com.nordenix.intergration.module.movie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nordenix.BaseActivity;
import com.nordenix.ChainedApp;
import com.nordenix.R;
import com.nordenix.ToastUtil;
import com.nordenix.animation.OrbitAnimation;
import com.nordenix.intergration.bean.movie.DownloadSearchSiteBean;
import com.nordenix.intergration.bean.movie.GetUrlResolveBean;
import com.nordenix.intergration.bean.movie.SearchSiteEnum;
import com.nordenix.intergration.bean.movie.UrlResolveBean;
import com.nordenix.library.sdk.YHSdkException;
import com.nordenix.library.utils.UIUtil;
import com.lenovo.lsf.lenovoid.util.Logger2;
import com.nordenix.newversion.core.CoreRegistry;
import com.nordenix.request.ThreadPool;
import com.nordenix.ui.CustomFrameLayout;
import com.nordenix.ui.CustomRotateImage;
import com.nordenix.ui.MenuChooserDialog;
import com.gc.materialdesign.views.ProgressBarDeterminate;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.HttpUrl;

//远程下载
public class DownloadSourceSearchActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_resolve;
    private RelativeLayout rl_bottom_btn;
    private LinearLayout ll_bottom_bar;
    private LinearLayout ll_bottom;
    private TextView tv_bottom_bar_percent;
    private TextView tv_bottom_btn_percent;
    private TextView tv_bottom_title;
    private RelativeLayout rl_resolve_percent;
    private WebView webView;
    private ImageView iv_refresh;
    private ImageView iv_forward;
    private ImageView iv_search;
    private LinearLayout ll_search;
    private EditText edt_search;
    private View view_mask;
    private ImageView iv_back;
    private ProgressBarDeterminate progress_bar;

    private View view_all_mask;
    /**
     * Decoded URL of the page last started in the main WebView. It is set on the main thread and
     * read from pool threads, so that results tagged with an older URL can be dropped.
     */
    public volatile String currentUrl = "";
    private ScrollView scrollView;
    private TextView tv_change_site;
    private ImageView iv_choose_site;
    private LinearLayout ll_source_item_container;
    private long movie_id;
    private String searchContent;

    private CustomRotateImage custom_rotate_image_bottom_btn;
    private CustomRotateImage custom_rotate_image_bottom_bar;
    private RelativeLayout rl_web_operate;
    /**
     * Sites from the download manager, filled once in initSearchSite; the chooser lists them in
     * this order and index 1 is the default.
     */
    private List<DownloadSearchSiteBean> downloadSearchSiteBeanList = new ArrayList<>();
    private SearchSiteEnum curSearchSiteEnum;

    /**
     * Task crawling the current page's sub-URLs. Its own thread compares itself with this field in
     * isCurrentTask, so a replaced task stops counting progress.
     */
    private volatile ChildUrlLoadTask loadChildUrlTask;

    private OrbitAnimation animation;
    /**
     * Reset on every page start and set by the first matching onPageFinished. Only one JS
     * injection is therefore scheduled per page start, even if finish fires again.
     */
    private boolean isRedirected;
    /**
     * URLs of results already shown as panels, so repeated poll results do not add duplicate
     * panels; it is cleared together with the panel container.
     */
    private ConcurrentSkipListSet<String> urlSet = new ConcurrentSkipListSet<>();
    /**
     * True until the first page start, which is the only one that slides the bottom sheet open by
     * itself.
     */
    private boolean firstLoad = true;
    /**
     * Number of units the progress counts: one per sub-URL, plus one if the main page itself
     * yielded download links.
     */
    private int totalCount;
    /**
     * Units finished so far. It is written under finishLock and read without it by showProgress
     * and the task loop, hence volatile.
     */
    private volatile int finishCount;
    private final Object finishLock = new Object();
    private CustomFrameLayout customFrameLayout;

    /**
     * Order matters here: views and the WebView must exist before initData loads the first URL,
     * and the toolbar menu manager must exist before showChangeSearchMenu fills it. currentUrl is
     * still empty when it is copied into the address field, and loadUrl then overwrites the field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v2_movie_download_source_search_activity);
        setInOutAnimation(R.anim.activity_open_enter, R.anim.no, R.anim.no_zero_duration, R.anim.no_zero_duration);
        // A missing extra yields 0; the id is only passed on to each source panel.
        movie_id = getIntent().getLongExtra("movieId", 0);
        searchContent = getIntent().getStringExtra("searchContent");
        initToolBar("", R.color.color_007ee5, R.mipmap.ic_close_white_48dp);
        initToolbarMenuMgr();
        initView();
        initWebView();
        edt_search.setText(currentUrl);
        initData();
        showChangeSearchMenu();
    }

    /**
     * Leaving the screen cancels the sub-page crawl and switches the bottom UI into its done
     * state, which shows the no-data bar if no panel was added.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLoadChildUrlTask();
        showResolvePercent(100);
    }

    /**
     * Also cancels the crawl, so its hidden WebViews are destroyed when the screen closes.
     */
    @Override
    public void finish() {
        super.finish();
        stopLoadChildUrlTask();
    }

    private void initView() {
        //search
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_search.setOnClickListener(this);
        edt_search = (EditText) findViewById(R.id.edt_search);
        edt_search.setSelectAllOnFocus(true);
        // Gaining focus switches the toolbar to the go action and shows the full-screen mask.
        // Losing focus scrolls the text back to its start, restores the download-list action,
        // fades the mask and hides the keyboard.
        edt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Logger2.debug("setOnFocusChangeListener " + hasFocus);
                if (hasFocus) {
                    showGoToMenu();
                    showFullScreenMask(true);
                } else {
                    edt_search.scrollTo(0, 0);
                    showChangeSearchMenu();
                    showFullScreenMask(false);
                    InputMethodManager imm = (InputMethodManager) edt_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(edt_search.getApplicationWindowToken(), 0);
                    }
                }

            }
        });

        customFrameLayout = (CustomFrameLayout) findViewById(R.id.custom_framelayout);
        // showForeground is later called with each of these three ids to switch between the
        // results list, the loading view and the no-data view.
        customFrameLayout.setList(new int[]{R.id.rl_scroll_view_container, R.id.rl_bottom_loading, R.id.rl_bottom_no_data});
        tv_change_site = (TextView) findViewById(R.id.tv_change_site);
        tv_change_site.setOnClickListener(this);
        tv_bottom_btn_percent = (TextView) findViewById(R.id.tv_bottom_btn_percent);
        iv_resolve = (ImageView) findViewById(R.id.iv_resolve);
        rl_bottom_btn = (RelativeLayout) findViewById(R.id.rl_bottom_btn);
        rl_bottom_btn.setOnClickListener(this);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        rl_resolve_percent = (RelativeLayout) findViewById(R.id.rl_resolve_percent);
        ll_source_item_container = (LinearLayout) findViewById(R.id.ll_source_item_container);
        tv_bottom_title = (TextView) findViewById(R.id.tv_bottom_title);
        tv_bottom_bar_percent = (TextView) findViewById(R.id.tv_bottom_bar_percent);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        custom_rotate_image_bottom_bar = (CustomRotateImage) findViewById(R.id.custom_rotate_image_bottom_bar);
        custom_rotate_image_bottom_bar.startRotation();
        custom_rotate_image_bottom_btn = (CustomRotateImage) findViewById(R.id.custom_rotate_image_bottom_btn);
        custom_rotate_image_bottom_btn.startRotation();
        // Looping animation on the search icon, built with 10 dp in pixels: 800 ms per cycle,
        // linear, repeating without end.
        animation = new OrbitAnimation(UIUtil.dp2px(10));
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv_search.startAnimation(animation);

        view_mask = findViewById(R.id.view_mask);
        // A tap on the dimmed area collapses the bottom sheet, except while the full-screen mask
        // for address editing is shown; other events fall through.
        view_mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && !view_all_mask.isShown()) {
                    showBottom(false);
                    return true;
                }
                return false;
            }
        });

        view_all_mask = findViewById(R.id.view_all_mask);
        // Tapping outside the field while editing drops its focus, which runs the focus listener's
        // hide path.
        view_all_mask.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    edt_search.clearFocus();
                    return true;
                }
                return false;
            }
        });
        rl_web_operate = (RelativeLayout) findViewById(R.id.rl_web_operate);

        //refresh forward back
        iv_refresh = (ImageView) findViewById(R.id.iv_refresh);
        iv_refresh.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_forward = (ImageView) findViewById(R.id.iv_forward);
        iv_forward.setOnClickListener(this);

        //resolve btn
        ll_bottom_bar = (LinearLayout) findViewById(R.id.ll_bottom_bar);
        ll_bottom_bar.setOnClickListener(this);

        // Values from onProgressChanged run from 0 to 100, matching this maximum.
        progress_bar = (ProgressBarDeterminate) findViewById(R.id.progress_bar);
        progress_bar.setMax(100);
    }

    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        // Bridge object exposed to page scripts as window.handle. JsInjectRunnable calls its show
        // with the body HTML, the page URL and a readiness flag.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void show(final String html, final String url, int ready) {
                // Only the flagged call (ready == 1) is processed, and calls that arrive once the
                // activity is finishing are dropped.
                if (isFinishing() || ready != 1) {
                    return;
                }
                // Bridge methods run off the main thread, so parsing moves to the pool. Every UI
                // step, including reading webView.getUrl, is posted back to the main thread.
                ThreadPool.create(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final List<?> downloadInfoUrls = CoreRegistry.getCurrent().getMovieDownloadManager().parseDownloadUrls(html);
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Results for a page the user has already left are discarded:
                                    // the URL passed in must equal the decoded current URL of the
                                    // WebView.
                                    String org = webView.getUrl() == null ? "" : webView.getUrl();
                                    String curUrl = URLDecoder.decode(org);
                                    if (!url.equals(curUrl)) {
                                        return;
                                    }
                                    HttpUrl uri = HttpUrl.parse(url);
                                    // Sub-URLs are resolved against a base made of the scheme,
                                    // "://" and the host only, so port and path are not part of
                                    // it; an unparsable URL gives an empty list.
                                    List<String> downloadPageSubUrls = uri == null ? new ArrayList<String>() : CoreRegistry.getCurrent().getMovieDownloadManager().getSubUrls(html, uri.scheme() + "://" + uri.host());
                                    Logger2.debug("subUrlInfo:" + downloadPageSubUrls.size());
                                    // Nothing to crawl and nothing found, so the no-data bar is
                                    // shown and progress is marked complete.
                                    if (downloadInfoUrls.size() == 0 && downloadPageSubUrls.size() == 0) {
                                        showBarNoData();
                                        showResolvePercent(100);
                                        return;
                                    }
                                    // Example: links found on the page plus 3 sub-URLs gives
                                    // totalCount 4 with finishCount starting at 1, so progress
                                    // starts at 25%. With no links on the page, the values are 3
                                    // and 0.
                                    totalCount = downloadPageSubUrls.size()
                                            + (downloadInfoUrls.size() == 0 ? 0 : 1);
                                    // Reset under finishLock, the same lock countFinished
                                    // increments under.
                                    synchronized (finishLock) {
                                        finishCount = 0;
                                        if (downloadInfoUrls.size() != 0)   //获取信息成功
                                            finishCount++;
                                    }
                                    if (downloadPageSubUrls.size() != 0) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.stopLoading();
                                            }
                                        });
                                        // Built here on the main thread because its constructor
                                        // creates one WebView per sub-URL. Its loop then runs on a
                                        // plain thread and posts every WebView call back.
                                        loadChildUrlTask = new ChildUrlLoadTask(url, downloadPageSubUrls);
                                        new Thread(loadChildUrlTask).start();
                                    }
                                }
                            });

                        } catch (YHSdkException e) {
                            Logger2.error("获取subUrl失败", e);
                            e.printStackTrace();
                            ToastUtil.show(getResources().getString(R.string.all_data_request_fail));
                        }
                    }
                });
            }
        }, "handle");
        // Shows the load bar while a page is loading and hides it once progress reaches 100.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progress_bar.setVisibility(View.GONE);
                } else {
                    progress_bar.setVisibility(View.VISIBLE);
                    progress_bar.setProgress(newProgress);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Each page start resets the per-page state (decoded URL, panels, address text and any
            // running crawl), then shows the searching bar and starts the result poll for this
            // URL. The empty list means the batch submitted from here carries no URLs.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                isRedirected = false;
                currentUrl = URLDecoder.decode(url);
                clearSourceList();
                edt_search.setText(currentUrl);
                stopLoadChildUrlTask();
                if (firstLoad) {
                    showBottom(true);
                    firstLoad = false;
                }
                showBarLoad();
                addToSourceList(currentUrl, new ArrayList<String>());
            }

            // Loading the URL here and returning true keeps every link navigation inside this
            // WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                super.onPageFinished(view, url);
                // Back and forward icons are refreshed on every finish, including finishes that
                // are ignored below.
                backEnable(view.canGoBack());
                forwardEnable(view.canGoForward());
                Logger2.debug("load finish: " + url);
                // A finish whose decoded URL differs from currentUrl schedules nothing.
                if (!isCurUrl(URLDecoder.decode(url)))
                    return;
                if (!isRedirected) {
                    isRedirected = true;
                    // The injection runs 1.5 s later on the main thread; the timer cancels itself
                    // in its only run so that its thread ends.
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            runOnUiThread(new JsInjectRunnable(URLDecoder.decode(url)));
                        }
                    }, 1500);

                }
            }
        });
    }

    private void initData() {
        initSearchSite();
        // The first URL comes from the default site and the intent's search text.
        loadUrl(curSearchSiteEnum.getUrl(searchContent));
    }

    private void initSearchSite() {
        downloadSearchSiteBeanList.addAll(CoreRegistry.getCurrent().getMovieDownloadManager().getSearchSites());
        // The list must hold at least two sites. The second is the default, and get throws if
        // there are fewer.
        SearchSiteEnum siteEnum = downloadSearchSiteBeanList.get(1).getSearchSourceEnum();
        curSearchSiteEnum = siteEnum;
    }

    private void startResolve(String url) {
        // Runs the injection directly, so it must be called on the main thread. Its first run
        // injects, and it re-posts itself once without injecting again.
        new JsInjectRunnable(url).run();
    }

    private void clearSourceList() {
        // Clears panels and the dedupe set together, so a later result with the same URL can be
        // shown again.
        ll_source_item_container.removeAllViews();
        urlSet.clear();
    }

    /**
     * Decodes the given URLs in place (which needs a mutable list) and submits them as one batch.
     * It then polls resolveUrl every 2 s for up to 60 s while url is still currentUrl. Each
     * returned entry is posted to the main thread, where it becomes a panel if it has files, a
     * positive size and a URL not yet shown. Any exception, including an interrupted sleep, ends
     * the poll silently.
     */
    private void addToSourceList(final String url, final List<String> urls) {
        Logger2.debug("addToSourceList");
        ThreadPool.create(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < urls.size(); i++) {
                        urls.set(i, URLDecoder.decode(urls.get(i), "utf-8"));
                    }
                    CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrlBatch(searchContent, urls);
                    long startTime = System.currentTimeMillis();
                    // Example: with fast replies the loop polls about 30 times (60000 ms over a
                    // 2000 ms sleep). Navigating away ends it at the next check, since currentUrl
                    // changes.
                    while (System.currentTimeMillis() - startTime <= 60000 && (url.equals(currentUrl))) {
                        GetUrlResolveBean results = CoreRegistry.getCurrent().getMovieDownloadManager().resolveUrl(searchContent);
                        List<UrlResolveBean> x = new ArrayList<>();
                        x.addAll(results.getList());
                        for (final UrlResolveBean urlBean : x) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Checked again on the main thread, because the page may have
                                    // changed while the runnable was queued.
                                    if (!isCurUrl(url)) {   //url已经跳转 不添加
                                        return;
                                    }
                                    if (urlBean != null && urlBean.getFiles().size() > 0 && urlBean.getSize() > 0
                                            && !urlSet.contains(urlBean.getUrl())) {
                                        urlSet.add(urlBean.getUrl());
                                        DownloadSourceItemPanel ds = new DownloadSourceItemPanel(DownloadSourceSearchActivity.this, urlBean.getUrl(), urlBean, searchContent, movie_id);
                                        ds.initData();
                                        ll_source_item_container.addView(ds.getContentView());
                                        // The first accepted result switches the sheet from the
                                        // loading view to the list, and the title shows the panel
                                        // count.
                                        customFrameLayout.showForeground(R.id.rl_scroll_view_container);
                                        tv_bottom_title.setText(
                                                String.format(getResources().getString(R.string.more_remoteDownload_search_prompt_getResources), String.valueOf(ll_source_item_container.getChildCount())));
                                        scrollView.setVisibility(View.VISIBLE);
                                    }
                                    // Progress is refreshed for every returned entry, whether or
                                    // not it was accepted.
                                    showProgress();
                                }
                            });
                        }
                        Thread.sleep(2000);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Injects a call to window.handle.show with the page HTML, pageUrl and n. With n starting at
     * 1, the first run injects with ready 1, queues itself 500 ms later and drops n to 0, so the
     * queued run does nothing.
     */
    class JsInjectRunnable implements Runnable {
        int n = 1;
        String pageUrl = "";

        public JsInjectRunnable(String url) {
            pageUrl = url;
        }

        @Override
        public void run() {
            if (n > 0) {
                //注入后 调用交由全局jsinterface处理
                String js = "javascript:window.handle.show(document.body.innerHTML," + toJsStringLiteral(pageUrl) + "," + n + ")";
                webView.loadUrl(js);
                webView.postDelayed(this, 500);
                n--;
            }
        }
    }

    /**
     * Loads each sub-URL of a search page in its own hidden WebView, takes the HTML through a
     * two-argument show bridge and parses it for download links. Each sub-URL gets up to three
     * tries, waiting up to 3 s per try, and counts once toward finishCount whether it succeeds or
     * gives up.
     */
    private class ChildUrlLoadTask implements Runnable {
        private String logTag = "LoadChildUrlTask";

        /**
         * Set by cancel and read by the loop thread and countFinished, hence volatile.
         */
        private volatile boolean cancelled = false;
        private List<String> subUrls;
        private String searchUrl = "";
        /**
         * Per sub-URL, the hidden WebView and its attempt counter. Values 0 to 2 are tries already
         * made, 3 means all three tries gave no links, and 4 means the entry has been counted.
         */
        private ConcurrentHashMap<String, Pair<WebView, AtomicInteger>> webViewMap = new ConcurrentHashMap<>();
        /**
         * Per sub-URL monitor; the bridge notifies it when HTML arrives, so the loop's timed wait
         * can end early.
         */
        private ConcurrentHashMap<String, Object> lockMap = new ConcurrentHashMap<>();
        /**
         * Per sub-URL one-element holder for the latest HTML. The bridge thread writes it and the
         * loop reads it after the wait; it starts as an empty string.
         */
        private ConcurrentHashMap<String, String[]> htmlMap = new ConcurrentHashMap<>();

        /**
         * Must run on the main thread since it creates WebViews; all three maps are filled before
         * any loop pass reads them.
         */
        public ChildUrlLoadTask(String searchUrl, @NonNull List<String> subUrlInfoList) {
            Logger2.tag(logTag).log("subUrlInfoList:" + subUrlInfoList.size());
            this.searchUrl = searchUrl;
            this.subUrls = subUrlInfoList;
            for (String url : subUrlInfoList) {
                lockMap.put(url, new Object());
                htmlMap.put(url, new String[]{""});
            }
            for (String url : subUrlInfoList) {
                // Hidden WebView on the application context that skips network images, runs
                // scripts and saves no passwords. This local shadows the activity's webView field
                // inside the callbacks below.
                final WebView webView = new WebView(getApplicationContext());
                webView.getSettings().setBlockNetworkImage(true);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setSavePassword(false);
                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Logger2.debug("shouldOverrideUrlLoading    " + url);
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, final String url) {
                        super.onPageFinished(view, url);
                        final Timer timer = new Timer();
                        // Two seconds after a finish, the HTML is requested on the main thread.
                        // Each finish schedules its own request, so reloads send it again.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                timer.cancel();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Calls the two-argument show registered by the loop,
                                        // passing the finished URL escaped as a JS string.
                                        String js = "javascript:window.handle.show(document.body.innerHTML," + toJsStringLiteral(url) + ")";
                                        webView.loadUrl(js);
                                        Logger2.tag(logTag).log("onPageFinished    " + url);
                                    }
                                });
                            }
                        }, 2000);
                    }

                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        super.onReceivedError(view, request, error);
                    }
                });
                // The counter starts at 0, meaning the page has not been loaded yet.
                webViewMap.put(url, new Pair<>(webView, new AtomicInteger(0)));
            }
        }


        /**
         * Walks all sub-URLs repeatedly on this task's own thread, giving each pending one a load
         * or reload and a bounded wait. When it stops it cancels itself to free the WebViews.
         */
        @Override
        public void run() {
            // The loop ends when the task is cancelled or finishCount reaches totalCount, which
            // also counts the main page's entry when it has one.
            while (!cancelled && finishCount < totalCount) {
                for (final Map.Entry<String, Pair<WebView, AtomicInteger>> entry : webViewMap.entrySet()) {
                    // A task that is cancelled or no longer current stops its pass at once.
                    if (cancelled || !isCurrentTask()) {
                        break;
                    }
                    final String[] html = htmlMap.get(entry.getKey());
                    final int count = entry.getValue().second.get();
                    Logger2.tag(logTag).log("while   " + entry.getKey() + "   " + count);
                    final Object lock = lockMap.get(entry.getKey());
                    // Example: a page with no links is loaded at count 0 and reloaded at 1 and 2.
                    // On the pass that reads 3, it is counted as finished and moved to 4, after
                    // which no branch touches it.
                    if (count < 3) {
                        entry.getValue().second.incrementAndGet();
                        if (count == 0) {
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The bridge is added before the first load so the loaded page
                                    // can reach window.handle. Its show stores the HTML and wakes
                                    // the waiting loop.
                                    entry.getValue().first.addJavascriptInterface(new Object() {
                                        @JavascriptInterface
                                        public void show(String htmlString, String u) {
                                            Logger2.tag(logTag).log("jsinterface:" + u + " length:" + htmlString.length());
                                            html[0] = htmlString;
                                            synchronized (lock) {
                                                lock.notify();
                                            }
                                        }
                                    }, "handle");
                                    entry.getValue().first.loadUrl(entry.getKey());
                                    Logger2.tag(logTag).log(" hasLoadUrl " + entry.getKey());
                                }
                            });
                        } else {
                            // Later tries reload the same WebView; its onPageFinished then
                            // requests the HTML again.
                            ChainedApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    entry.getValue().first.reload();
                                }
                            });
                        }
                        // If the bridge fired before this wait began, the wait just runs its full
                        // 3 s. Either way, the stored HTML is parsed next.
                        synchronized (lock) {
                            try {
                                lock.wait(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // Parses the stored HTML, which may still be the initial empty string
                            // or an earlier try's page.
                            List<?> downloadInfoUrls = CoreRegistry.getCurrent().
                                    getMovieDownloadManager().parseDownloadUrls(html[0]);
                            Logger2.tag(logTag).log(entry.getKey() + " downloadInfoUrls " + downloadInfoUrls.size());
                            if (downloadInfoUrls.size() > 0) {
                                // Links found: the entry is marked done (4) so later passes skip
                                // it, and it is counted once.
                                entry.getValue().second.set(4);
                                countFinished();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!isCurrentTask() || !searchUrl.equals(currentUrl)) {
                                            return;
                                        }
                                    }
                                });

                            }
                        } catch (YHSdkException e) {
                            e.printStackTrace();
                        }
                    } else if (count == 3) {
                        countFinished();
                        entry.getValue().second.incrementAndGet();
                    }
                    // Recomputes the percent after every entry visited.
                    showProgress();
                }
            }
            // Reached after the loop ends for any reason.
            cancel();
        }

        /**
         * Counts only while the task is live and current, under finishLock, so a replaced or
         * cancelled task cannot move progress.
         */
        private void countFinished() {
            synchronized (finishLock) {
                if (!cancelled && isCurrentTask()) {
                    finishCount++;
                }
            }
        }

        /**
         * True once the task is cancelled, or when the WebView map is empty after a cancel cleared
         * it.
         */
        public boolean isFinished() {
            return cancelled || (webViewMap.size() == 0);
        }

        /**
         * Identity check against the activity field; assigning a newer task makes this false.
         */
        public boolean isCurrentTask() {
            return loadChildUrlTask == this;
        }

        /**
         * Can be called repeatedly. Each call queues a cleanup that destroys the WebViews still in
         * the map and empties it, so later cleanups find nothing left.
         */
        public void cancel() {
            this.cancelled = true;
            // WebViews are used only on the main thread, so cleanup is posted; the bridge is
            // removed and loading stopped before destroy.
            ChainedApp.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    for (Map.Entry<String, Pair<WebView, AtomicInteger>> entry : webViewMap.entrySet()) {
                        Logger2.tag(logTag).log("stop  " + entry.getKey());
                        entry.getValue().first.removeJavascriptInterface("handle");
                        entry.getValue().first.stopLoading();
                        entry.getValue().first.onPause();
                        entry.getValue().first.destroy();
                    }
                    webViewMap.clear();
                }
            });
        }

    }

    /**
     * Compares with the decoded currentUrl, so callers pass decoded URLs.
     */
    private boolean isCurUrl(@NonNull String url) {
        return url.equals(currentUrl);
    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Every navigation started here first cancels the crawl, then shows the requested URL in the
     * address field until onPageStarted replaces it with the decoded one.
     */
    private void loadUrl(String url) {
        stopLoadChildUrlTask();
        webView.loadUrl(url);
        edt_search.setText(url);
    }

    /**
     * Searching state: hides the percent badge and shows the loading view.
     */
    private void showBarLoad() {
        rl_resolve_percent.setVisibility(View.GONE);
        ll_bottom_bar.setVisibility(View.VISIBLE);
        tv_bottom_title.setText(getResources().getString(R.string.more_remoteDownload_search_prompt_searching));
        customFrameLayout.showForeground(R.id.rl_bottom_loading);
    }

    /**
     * No-data state; also reached from showResolvePercent(100) when no panel exists.
     */
    private void showBarNoData() {
        ll_bottom_bar.setVisibility(View.VISIBLE);
        tv_bottom_title.setText(getResources().getString(R.string.no_resources_found));
        customFrameLayout.showForeground(R.id.rl_bottom_no_data);
    }

    @Override
    public void onClick(View v) {
        // Back, forward and refresh cancel the crawl before navigating. The resolve button
        // restarts extraction on the current page only when no crawl is running.
        switch (v.getId()) {
            case R.id.ll_search:
                edt_search.requestFocus();
                break;
            case R.id.tv_change_site:
                showChooseSearchDialog();
                break;
            case R.id.iv_back:
                stopLoadChildUrlTask();
                webView.goBack();
                break;
            case R.id.ll_bottom_bar:
                // The sheet counts as hidden while it is translated downward, so a tap on the bar
                // toggles it.
                boolean isHidden = ll_bottom.getTranslationY() > 0;
                showBottom(isHidden);
                break;
            case R.id.iv_forward:
                stopLoadChildUrlTask();
                webView.goForward();
                break;
            case R.id.iv_refresh:
                stopLoadChildUrlTask();
                webView.reload();
                break;
            case R.id.rl_bottom_btn:
                // With no task, or with a cancelled or emptied one, the panels are cleared and JS
                // is injected into the current page again; otherwise the sheet opens to show
                // progress.
                if (loadChildUrlTask == null || loadChildUrlTask.isFinished()) {  //已加载完成
                    stopLoadChildUrlTask();
                    ll_source_item_container.removeAllViews();
                    urlSet.clear();
                    startResolve(currentUrl);
                    showBarLoad();
                } else {    //正在加载
                    showBottom(true);
                }
                break;
        }
    }

    /**
     * Fades the full-screen mask over 300 ms. It becomes visible as the fade-in starts and
     * invisible only after the fade-out ends, so it keeps catching taps until then.
     */
    private void showFullScreenMask(boolean show) {

        if (show) {
            Animator animator = ObjectAnimator.ofFloat(view_all_mask, "alpha", 1f).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    view_all_mask.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        } else {
            Animator animator = ObjectAnimator.ofFloat(view_all_mask, "alpha", 0f).setDuration(300);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view_all_mask.setVisibility(View.INVISIBLE);
                }
            });
            animator.start();
        }
    }

    /**
     * Reads the shared counters on the calling thread and posts the rounded percent to the UI.
     */
    private void showProgress() {
        Logger2.tag("DownloadSourceSearch progress").log("finishCount:" + finishCount + " totalCount:" + totalCount);
        // Example: finishCount 3 of totalCount 4 gives 0.75, shown as 75%; a rate of 1.0 gives 100
        // and the done state.
        final float rate = (float) finishCount / totalCount;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showResolvePercent(Math.round(rate * 100));
            }
        });
    }

    /**
     * A value of 100 switches to the done state; any other value shows the spinner and the same
     * percent on both the bar and the button.
     */
    private void showResolvePercent(int progress) {
        if (progress == 100) {
            rl_resolve_percent.setVisibility(View.GONE);
            tv_bottom_btn_percent.setVisibility(View.GONE);
            custom_rotate_image_bottom_btn.stopRotation();
            custom_rotate_image_bottom_btn.setVisibility(View.GONE);
            iv_resolve.setVisibility(View.VISIBLE);
            // An empty container at completion means nothing was found.
            if (ll_source_item_container.getChildCount() == 0) {
                showBarNoData();
            }
        } else {
            rl_resolve_percent.setVisibility(View.VISIBLE);
            if (!custom_rotate_image_bottom_btn.isShown()) {
                custom_rotate_image_bottom_btn.setVisibility(View.VISIBLE);
                custom_rotate_image_bottom_btn.startRotation();
            }
            tv_bottom_bar_percent.setVisibility(View.VISIBLE);
            tv_bottom_bar_percent.setText(progress + "%");
            tv_bottom_btn_percent.setVisibility(View.VISIBLE);
            tv_bottom_btn_percent.setText(progress + "%");
            iv_resolve.setVisibility(View.GONE);
        }
    }

    /**
     * Opens or closes the bottom sheet over 400 ms. Opening moves the sheet to offset 0 and pushes
     * the web controls down by their measured height; closing moves the sheet 302 dp down and
     * returns the controls to 0.
     */
    private void showBottom(boolean visible) {
        if (visible) {
            Animator animator = ObjectAnimator.ofFloat(ll_bottom, "translationY", 0).setDuration(400);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The tap mask appears as opening starts and, below, disappears only after
                    // closing ends.
                    view_mask.setVisibility(View.VISIBLE);
                }
            });
            Animator animator2 = ObjectAnimator.ofFloat(rl_web_operate, "translationY", rl_web_operate.getMeasuredHeight()).setDuration(400);
            animator.setInterpolator(new DecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);
            animatorSet.start();
        } else {
            Animator animator = ObjectAnimator.ofFloat(ll_bottom, "translationY", UIUtil.dp2px(302)).setDuration(400);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    view_mask.setVisibility(View.INVISIBLE);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            Animator animator2 = ObjectAnimator.ofFloat(rl_web_operate, "translationY", 0).setDuration(400);
            animator.setInterpolator(new DecelerateInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator, animator2);
            animatorSet.start();
        }
        // The tap mask's alpha fades toward the new state in 300 ms, alongside the slide.
        ObjectAnimator.ofFloat(view_mask, "alpha", visible ? 1 : 0).setDuration(300).start();
    }

    //显示可以跳转的菜单项
    private void showGoToMenu() {
        // Toolbar while editing: one confirm action that loads the typed text as a URL and drops
        // focus, or shows an error toast when the field is empty.
        toolbarMenuMgr.clearMenuItems();
        addMenu(getResources().getString(R.string.more_safeArea_inputPassword_confirmButton), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (!TextUtils.isEmpty(edt_search.getText())) {
                    loadUrl(edt_search.getText().toString());
                    edt_search.clearFocus();
                } else {
                    ToastUtil.show(getResources().getString(R.string.more_deviceManage_samba_setPassword_errorAlertTitle));
                }
                return true;
            }
        });
        toolbarMenuMgr.showMenu();
    }

    /**
     * Default toolbar: a download-list action that opens the remote download list when the tapped
     * item's title matches.
     */
    private void showChangeSearchMenu() {
        toolbarMenuMgr.clearMenuItems();
        addMenu(R.mipmap.ic_file_download_white_48dp, getResources().getString(R.string.manager_downloadList_title), new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (getResources().getString(R.string.manager_downloadList_title).equals(menuItem.getTitle())) {
                    UIShowMovie.showRemoteDownloadListActivity(DownloadSourceSearchActivity.this);
                }
                // Returning false leaves the menu click unconsumed.
                return false;
            }
        });
        toolbarMenuMgr.showMenu();
    }

    /**
     * Lists site names in the order of downloadSearchSiteBeanList. On selection, every site whose
     * name matches becomes current and is loaded, so with duplicate names the last match wins.
     */
    private void showChooseSearchDialog() {
        MenuChooserDialog dialog = new MenuChooserDialog(this);
        for (DownloadSearchSiteBean downloadSearchSiteBean : downloadSearchSiteBeanList) {
            dialog.addItem(downloadSearchSiteBean.getSearchSourceEnum().getName());
        }
        dialog.setOnSelectItemListener(new MenuChooserDialog.OnSelectItemListener() {
            @Override
            public void onItemSelected(MenuChooserDialog.MenuInfo menuInfo) {
                for (DownloadSearchSiteBean curSite : downloadSearchSiteBeanList) {
                    if (curSite.getSearchSourceEnum().getName().equals(menuInfo.name)) {
                        curSearchSiteEnum = curSite.getSearchSourceEnum();
                        loadUrl(curSearchSiteEnum.getUrl(searchContent));
                    }
                }
            }
        });
        dialog.showMenu();
    }

    /**
     * Cancels the current crawl if there is one. The field keeps pointing at the cancelled task,
     * which isFinished then reports as done.
     */
    private void stopLoadChildUrlTask() {
        if (loadChildUrlTask != null) {
            loadChildUrlTask.cancel();
        }
    }

    /**
     * Back is clickable only when the WebView has history, and the icon reflects that state.
     */
    private void backEnable(boolean canBack) {
        iv_back.setClickable(canBack);
        if (canBack) {
            iv_back.setImageResource(R.mipmap.ic_back_blue);
        } else {
            iv_back.setImageResource(R.mipmap.ic_webview_back);
        }
    }

    /**
     * Forward is clickable only when there is forward history, and the icon reflects that state.
     */
    private void forwardEnable(boolean canForward) {
        iv_forward.setClickable(canForward);
        if (canForward) {
            iv_forward.setImageResource(R.mipmap.ic_forward_blue);
        } else {
            iv_forward.setImageResource(R.mipmap.ic_webview_forward);
        }
    }
}
