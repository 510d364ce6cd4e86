/*
 * Base activity that screens extend to get a themed toolbar, a colored status-bar strip, slide
 * transitions and lifecycle fan-out. onCreate applies themeRes and sets default slide animations.
 * Subclasses then set a layout containing an R.id.toolbar view and call an initToolBar overload,
 * which caches the toolbar, tints the status bar and wires the back icon to back(). onResume,
 * onPause, onStop and onDestroy forward to every bound BasePresenter and every registered
 * ActivityLifecycleListener. A static finishList shared by all instances lets one activity finish
 * a chain of earlier ones through finishBefore.
 */
package com.nordenix;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.nordenix.framework.R;
import com.nordenix.message.MsgMgr;
import com.nordenix.message.ObserverControl;
import com.nordenix.ui.ToolbarMenuMgr;
import com.lenovo.lsf.lenovoid.util.Logger2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BaseActivity extends AppCompatActivity {

    /**
     * Shared by every BaseActivity instance. setWillBeFinished adds entries at the end and
     * finishBefore pops them from the end, so the newest registered activity is finished first.
     */
    private static List<FinishEvent> finishList = new ArrayList<>();
    /**
     * This instance's own entry in finishList, kept so finish and onDestroy can remove it. The
     * callback nulls it when it runs.
     */
    private FinishEvent onFinishEvent;
    private Toolbar toolbar;
    private View statusView;
    /**
     * Created lazily by initToolbarMenuMgr or the first addMenu call. onCreateOptionsMenu
     * delegates to it when it is non-null.
     */
    public ToolbarMenuMgr toolbarMenuMgr = null;
    /**
     * Presenters bound through bindPresenter, including those from BaseFragment. Because this is a
     * set, binding the same presenter twice keeps one entry, and it receives each lifecycle call
     * once.
     */
    private HashSet<BasePresenter> presenterHashSet = new HashSet<>();
    /**
     * Created on the first addMessageListener. onDestroy removes all its observers.
     */
    private ObserverControl obControl = null;
    /**
     * Set by back() just before finish and read by onResume to skip the start animation. Both
     * onResume and onStop reset it.
     */
    private boolean isBack = false;
    /**
     * Makes onResume apply the start transition only on the first resume of this instance.
     */
    private boolean isInAnimated = false;
    /**
     * Animation resource ids. They stay -1 until onCreate calls setInOutAnimation with the slide
     * defaults.
     */
    private int startInAnimationResources = -1;
    private int startOutAnimationResources = -1;
    private int finishInAnimationResources = -1;
    private int finishOutAnimationResources = -1;
    /**
     * A subclass can assign a different style before calling super.onCreate, because onCreate
     * applies it first.
     */
    protected int themeRes = R.style.AppTheme;
    private boolean isPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before super.onCreate and before any view is inflated, or the theme is
        // not applied to the window.
        setTheme(themeRes);
        super.onCreate(savedInstanceState);
        // Default: on start the new screen slides in from the right while the old one slides out
        // to the left, and the reverse on finish.
        setInOutAnimation(R.anim.slide_in_from_right, R.anim.slide_out_from_left, R.anim.slide_in_from_left, R.anim.slide_out_from_right);
    }

    /**
     * Empty title with the default back arrow wired to back().
     */
    public void initToolBar() {
        initToolBar("", true);
    }

    public void initToolBar(String toolbarTitle) {
        initToolBar(toolbarTitle, true);
    }

    /**
     * Uses the default color and back arrow. clickListener replaces the back() handler from
     * setBackView because it is assigned afterwards.
     */
    public void initToolBar(String toolbarTitle, View.OnClickListener clickListener) {
        initToolBar(true, toolbarTitle, R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, clickListener);
    }

    public void initToolBar(String toolbarTitle, int resBackId) {
        initToolBar(true, toolbarTitle, R.color.color_007ee5, resBackId);
    }

    public void initToolBar(String toolbarTitle, int resBackId, View.OnClickListener clickListener) {
        initToolBar(true, toolbarTitle, R.color.color_007ee5, resBackId, clickListener);
    }

    /**
     * Runs only once per activity: if toolbar is already cached the whole call is skipped, unlike
     * the five-argument overload. The status bar is tinted even when the layout has no
     * R.id.toolbar view; the background call then does nothing because toolbar is still null.
     */
    public void initToolBar(String toolbarTitle, boolean resBackId) {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setStatusBarColor(R.color.color_007ee5); //系统状态栏
            setToolbarBackgroundRes(R.color.color_007ee5); //toolbar
            if (toolbar != null) {
                toolbar.setTitleTextAppearance(getBaseContext(), R.style.mgr_toolbar_title); //toolbar文字大小
                toolbar.setTitle(toolbarTitle);
                setSupportActionBar(toolbar);
                // The boolean only decides whether the default back arrow is shown and wired to
                // back().
                if (resBackId) {
                    setBackView(R.mipmap.ic_arrow_back_white_48dp);
                }
            }
        }
    }

    public void initToolBar(String toolbarTitle, int resToolbarColor, int resBackId) {
        initToolBar(true, toolbarTitle, resToolbarColor, resBackId);
    }

    /**
     * Re-applies title, color and back icon on every call, so it can restyle a toolbar that is
     * already set up. clickListener is set after setBackView so that it replaces
     * back_clickListener.
     */
    public void initToolBar(boolean isChangeStatusBar, String toolbarTitle, int resToolbarColor, int resBackId, View.OnClickListener clickListener) {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        // The status bar is tinted before the toolbar null check, so it changes even when the
        // layout has no toolbar.
        if (isChangeStatusBar) {
            setStatusBarColor(resToolbarColor); //系统状态栏
        }
        if (toolbar == null) {
            return;
        }
        toolbar.setTitleTextAppearance(getBaseContext(), R.style.mgr_toolbar_title);
        toolbar.setBackgroundResource(resToolbarColor);
        toolbar.setTitle(toolbarTitle);
        setSupportActionBar(toolbar);
        // Passing -1 as resBackId leaves the navigation icon and its listener unset.
        setBackView(resBackId);
        if (clickListener != null) {
            toolbar.setNavigationOnClickListener(clickListener);
        }
    }


    public void initToolBar(boolean isChangeStatusBar, String toolbarTitle, int resToolbarColor, int resBackId) {
        initToolBar(isChangeStatusBar, toolbarTitle, resToolbarColor, resBackId, null);
    }

    public void setToolbarBackgroundRes(int res) {
        if (toolbar != null) {
            toolbar.setBackgroundResource(res);
        }
    }

    /**
     * 仅在4.4及以上版本生效
     */
    public void setStatusBarColor(int res) {
        // Each call replaces the tint view added to the decor view by the previous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status lets the window draw under the status bar; the view added below
            // then supplies the visible color.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // add statusView to the decor view
            ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
            if (statusView != null) {
                decorView.removeView(statusView);
            }
            statusView = createStatusView(res);
            decorView.addView(statusView);

            // setContentView must already have been called, so that the content frame has a first
            // child to pad.
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            // fitsSystemWindows makes the layout root pad its top by the status bar inset, so
            // content sits below the tint view instead of under it.
            rootView.setFitsSystemWindows(true);
            // clip the padding to prevent system bar(statusView) from showing content
            rootView.setClipToPadding(true);
            // Asks the framework to dispatch the insets again, so the new padding takes effect on
            // a root that is already laid out.
            rootView.requestFitSystemWindows();
        }
    }

    /**
     * Builds a full-width view as tall as the platform status_bar_height dimension, painted with
     * the given color resource, for setStatusBarColor to add to the decor view.
     */
    private View createStatusView(int res) {
        // get the height of statusBar
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        // create statusView
        View statusView = new View(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusView.setLayoutParams(params);
        statusView.setBackgroundResource(res);
        return statusView;
    }

    /**
     * With a toolbar, sets the icon and the back() listener unless resBackId is -1. Without a
     * toolbar, resBackId is treated as a view id, and that view, if found, gets the back()
     * listener, which serves layouts with their own back button.
     */
    public void setBackView(int resBackId) {
        if (toolbar != null) {
            if (resBackId != -1) {
                toolbar.setNavigationIcon(resBackId);
                toolbar.setNavigationOnClickListener(back_clickListener);
            }
        } else {
            View view = findViewById(resBackId);
            if (view != null) {
                view.setOnClickListener(back_clickListener);
            }
        }
    }

    /**
     * Does nothing before a toolbar is cached or once a manager already exists.
     */
    public void initToolbarMenuMgr() {
        if (getToolbar() != null && toolbarMenuMgr == null) {
            toolbarMenuMgr = new ToolbarMenuMgr(this, getToolbar());
        }
    }

    /**
     * Ignored when no toolbar has been set up yet, so an initToolBar overload must run first.
     */
    public void addMenu(int menuRes, String menuTitle, Toolbar.OnMenuItemClickListener listener) {
        if (getToolbar() == null) {
            return;
        }
        if (toolbarMenuMgr == null) {
            toolbarMenuMgr = new ToolbarMenuMgr(this, getToolbar());
        }

        toolbarMenuMgr.addMenuItem(menuRes, menuTitle, listener);
    }

    /**
     * Passes 0 as menuRes for an item that has only a title.
     */
    public void addMenu(String menuTitle, Toolbar.OnMenuItemClickListener listener) {
        addMenu(0, menuTitle, listener);
    }

    /**
     * Does nothing when no menu manager has been created.
     */
    public void clearMenu() {
        if (toolbarMenuMgr == null) {
            return;
        }
        toolbarMenuMgr.clearMenuItems();
    }

    /**
     * Only changes the cached toolbar; before initToolBar it does nothing.
     */
    public void setTitle(String s) {
        if (toolbar != null) {
            toolbar.setTitle(s);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Immersive full screen: hides both system bars, and the LAYOUT flags keep the content laid
     * out at full size so it does not jump when the bars change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void hideSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int config = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                    | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(config);
        }
    }

    /**
     * Drops the HIDE and FULLSCREEN flags so both bars reappear, but keeps the layout flags so
     * content stays laid out behind them.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void showSystemUI() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int config = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(config);
        }
    }

    /**
     * 判断当前系统中是否有底部导航栏
     * 介于创建了可以切换显示隐藏的底部虚拟导航的手机
     * 所以不能直接用有没有实体菜单键去判定有没有虚拟导航
     * 该值为 false，则 {@link #getNavigationBarHeight()} 应该返回 0
     */
    public boolean hasNavigationBar() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // Real metrics are only read from API 17 up. Below that realDisplayMetrics stays
        // zero-filled, so the real size is 0 and the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(realDisplayMetrics);
        }
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // The usable area excludes system decorations such as a navigation bar, so a larger real
        // size in either dimension means a bar is present. For example, real 1080x1920 against
        // usable 1080x1794 leaves a height gap of 126 and returns true.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    public boolean hasPermanentMenuKey() {
        // Below API 14 the answer is assumed to be true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            return ViewConfiguration.get(this).hasPermanentMenuKey();
        } else {
            return true;
        }
    }

    public int getStatusBarHeight() {
        // Stays -1 when the platform defines no status_bar_height dimension; createStatusView
        // reads the dimension without this check.
        int statusBarHeight = -1;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 设置MIUI状态栏字体及图标为深色
     *
     * @param window 需要设置的窗口
     * @param dark   是否把状态栏字体及图标颜色设置为深色
     * @return boolean 成功执行返回true
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            // Looks up a vendor layout-params class and its dark-mode flag, then calls the
            // window's setExtraFlags(value, mask). A missing class, field or method lands in the
            // catch, so the method returns false on windows that lack them.
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The second argument is the mask: passing the flag as the value sets it, and
                // passing 0 clears it.
                if (dark) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Toggles a dark-icon bit stored in a non-public int field of WindowManager.LayoutParams
     * through reflection, then pushes the attributes back. It returns false when either field is
     * not declared.
     */
    public static boolean setFlymeStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) reads a static constant. The bit is then set or cleared in the
                // per-window value: value 0 with dark true becomes bit, and clearing ANDs the
                // value with the bit's complement.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes is needed for the changed flags to reach the window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * 获取到底部导航栏高度
     * 该值为 0，则 {@link #hasNavigationBar()} 应该返回 false
     */
    public int getNavigationBarHeight() {
        // Reads navigation_bar_height only when a bar is detected, so a device without a visible
        // bar reports 0.
        int navigationBarHeight = 0;
        if (hasNavigationBar()) {
            Resources rs = getResources();
            int id = rs.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = rs.getDimensionPixelSize(id);
        }
        return navigationBarHeight;
    }

    /**
     * Shared listener installed by setBackView. It routes toolbar and custom back buttons through
     * back(), so the keyboard is hidden and isBack is set.
     */
    View.OnClickListener back_clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            back();
        }
    };

    /**
     * Uses commit(), which throws if it runs after the activity state has been saved.
     */
    protected void addFragment(@IdRes int id, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(id, fragment);
        fragmentTransaction.commit();
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the caller must be on the main thread
     * or another Looper thread; the runnable runs there after delayMillis.
     */
    public void delayTask(Runnable runnable, int delayMillis) {
        new Handler().postDelayed(runnable, delayMillis);
    }

    /**
     * A startOut value of 0 disables the start transition in onResume. finish() applies the finish
     * pair on every call.
     */
    public void setInOutAnimation(int startInAnimationResources, int startOutAnimationResources, int finishInAnimationResources, int finishOutAnimationResources) {
        this.startInAnimationResources = startInAnimationResources;
        this.startOutAnimationResources = startOutAnimationResources;
        this.finishInAnimationResources = finishInAnimationResources;
        this.finishOutAnimationResources = finishOutAnimationResources;
    }

    public void back() {
        // peekDecorView returns null if no decor view was ever created; in that case there is no
        // keyboard window to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Marked before finish so onResume does not apply the start transition for a back exit.
        isBack = true;
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no view consumed reach here. While a view holds focus, the return
        // value reports whether the keyboard was actually hidden, and super is not called.
        if (getCurrentFocus() != null) {
            // 点击空白位置 隐藏软键盘
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            return mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    /**
     * Removes this activity's entry, so a later finishBefore from another screen no longer
     * finishes it.
     */
    public void clearCurFinishEvent() {
        if (onFinishEvent != null) {
            finishList.remove(onFinishEvent);
        }
    }

    /**
     * Registers this activity for chained finishing. When finishBefore(cls) reaches this entry,
     * the activity finishes and reports whether cls equals stopAtClass, which ends the walk. A
     * null argument registers nothing. A second call adds another entry, while onFinishEvent
     * tracks only the latest.
     */
    public void setWillBeFinished(final Class stopAtClass) {
        if (stopAtClass != null) {
            onFinishEvent = new FinishEvent() {
                @Override
                public boolean onFinish(Class finishClass) {
                    // Nulling the field before finish() means clearCurFinishEvent finds nothing to
                    // remove. The caller's loop removes the entry by index itself, so indices do
                    // not shift during the walk.
                    onFinishEvent = null; //释放自己
                    finish();
                    return finishClass == stopAtClass;
                }
            };
            finishList.add(onFinishEvent);
        }
    }

    public void finishBefore() {
        // Finishes every registered activity, newest first. Walking backward and removing by index
        // keeps the lower indices valid.
        for (int i = finishList.size() - 1; i >= 0; i--) {
            finishList.get(i).onFinish(null);
            finishList.remove(i);
        }
    }

    /**
     * Finishes registered activities newest first, up to and including one whose stopAtClass
     * equals finishClass. For example, with [A(stop=X), B(stop=Y), C(stop=X)] and finishClass Y, C
     * finishes and returns false, B finishes and returns true, and A stays registered.
     */
    public void finishBefore(Class finishClass) {
        for (int i = finishList.size() - 1; i >= 0; i--) {
            FinishEvent f = finishList.get(i);
            boolean stop = f.onFinish(finishClass);
            finishList.remove(i);
            if (stop) {
                break;
            }
        }
    }

    public void addMessageListener(String type, MsgMgr.IObserver ob) {
        // Observers added here are removed together in onDestroy.
        if (obControl == null) {
            obControl = new ObserverControl();
        }
        obControl.addObserver(type, ob);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//默认Toolbar
        Logger2.getLogger(getClass().getSimpleName()).log("Menu:" + menu + "  " + toolbarMenuMgr);
        // Without a menu manager the method still returns true, so the menu is shown but this
        // class adds nothing to it.
        if (toolbarMenuMgr != null) {
            return toolbarMenuMgr.onCreateMenu(menu);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this instance with ChainedApp on every resume, before presenters and listeners
        // are notified.
        ChainedApp.setCurrentActivity(this);
        isPaused = false;
        // Applies the start transition at most once per instance, and not when isBack is set; a
        // startOut of 0 disables it.
        if (startOutAnimationResources != 0 && !isBack && !isInAnimated) {
            overridePendingTransition(startInAnimationResources, startOutAnimationResources);
            isInAnimated = true;
        }
        isBack = false;
        // Presenters are notified in HashSet order, which is unspecified.
        for (BasePresenter presenter : presenterHashSet) {
            presenter.onResume();
        }
        call_onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isBack = false;
        call_onStop();
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition must follow super.finish() to replace the exit animation. The
        // activity then leaves the shared finish chain.
        overridePendingTransition(finishInAnimationResources, finishOutAnimationResources);
        clearCurFinishEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obControl != null) {
            obControl.removeAllObservers();
        }
        // Repeated here for activities destroyed without finish(), such as those the system
        // destroys, so a stale entry does not stay in the static list.
        clearCurFinishEvent();
        for (BasePresenter presenter : presenterHashSet) {
            presenter.release();
        }
        call_onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPaused() reports true from onPause until the next onResume.
        isPaused = true;
        for (BasePresenter presenter : presenterHashSet) {
            presenter.onPause();
        }
        call_onPause();
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Bound presenters receive onResume, onPause and release with this activity. There is no
     * unbind.
     */
    public void bindPresenter(@NonNull BasePresenter presenter) {
        presenterHashSet.add(presenter);
    }


    private void call_onPause() {
        // Each call_ method walks listenersMap and invokes the matching callback on every
        // listener. A callback must not add or remove listeners, because HashMap iteration fails
        // fast on structural changes.
        HashMap<String, ActivityLifecycleListener> listeners = listenersMap;
        Set<Map.Entry<String, ActivityLifecycleListener>> entrys = listeners.entrySet();
        for (Map.Entry<String, ActivityLifecycleListener> mapEntry : entrys) {
            ActivityLifecycleListener value = mapEntry.getValue();
            if (value != null) {
                value.onPause2();
            }
        }
    }

    private void call_onResume() {
        HashMap<String, ActivityLifecycleListener> listeners = listenersMap;
        Set<Map.Entry<String, ActivityLifecycleListener>> entrys = listeners.entrySet();
        for (Map.Entry<String, ActivityLifecycleListener> mapEntry : entrys) {
            ActivityLifecycleListener value = mapEntry.getValue();
            if (value != null) {
                value.onResume2();
            }
        }
    }

    private void call_onStop() {
        HashMap<String, ActivityLifecycleListener> listeners = listenersMap;
        Set<Map.Entry<String, ActivityLifecycleListener>> entrys = listeners.entrySet();
        for (Map.Entry<String, ActivityLifecycleListener> mapEntry : entrys) {
            ActivityLifecycleListener value = mapEntry.getValue();
            if (value != null) {
                value.onStop2();
            }
        }
    }

    private void call_onDestroy() {
        HashMap<String, ActivityLifecycleListener> listeners = listenersMap;
        Set<Map.Entry<String, ActivityLifecycleListener>> entrys = listeners.entrySet();
        for (Map.Entry<String, ActivityLifecycleListener> mapEntry : entrys) {
            ActivityLifecycleListener value = mapEntry.getValue();
            if (value != null) {
                value.onDestroy2();
            }
        }
    }

    public interface FinishEvent {
        /**
         * Returns true to stop finishBefore's walk after this entry.
         */
        boolean onFinish(Class finishClass);
    }

    /**
     * Keyed by name, so registering again under the same name replaces the earlier listener.
     */
    private HashMap<String, ActivityLifecycleListener> listenersMap = new HashMap<>();

    public void addIBaseActivityListener(String name, ActivityLifecycleListener listener) {
        // Null listeners are rejected, and the null checks in the call_ loops rely on that.
        if (listener != null) {
            listenersMap.put(name, listener);
        }
    }

    /**
     * Each method is called after the matching activity lifecycle step and after the bound
     * presenters.
     */
    public interface ActivityLifecycleListener {
        void onDestroy2();

        void onStop2();

        void onResume2();

        void onPause2();
    }
}
