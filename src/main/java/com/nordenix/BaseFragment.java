/*
 * Base fragment that inflates its layout through the container captured in onCreateView, builds an
 * optional toolbar inside that layout, and ties menus, message observers and presenters to the
 * hosting BaseActivity. setContentView works only after onCreateView has stored inflater and
 * container, and findViewById and the initToolbar overloads then search the resulting content
 * view. Presenters are bound on the activity, so their lifecycle follows the activity rather than
 * this fragment.
 */
package com.nordenix;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nordenix.framework.R;
import com.nordenix.message.MsgMgr;
import com.nordenix.message.ObserverControl;
import com.nordenix.ui.FragmentToolbarMenuMgr;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment implements View.OnKeyListener {
    private View contentView;
    private ObserverControl obControl = null;

    private LayoutInflater inflater;
    private ViewGroup container;
    protected Toolbar toolbar;
    protected FragmentToolbarMenuMgr toolbarMenuMgr;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored so setContentView can inflate with the right parent layout params without
        // attaching.
        this.inflater = inflater;
        this.container = container;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 使用当前的 container 来创建视图
     */
    public View setContentView(int layoutId) {
        // attachToRoot is false because the view is returned from onCreateView and the framework
        // attaches it.
        contentView = this.inflater.inflate(layoutId, this.container, false);
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public View findViewById(int id) {
        // Searches only this fragment's content view, so setContentView must have run first;
        // otherwise contentView is null.
        return contentView.findViewById(id);
    }

    protected void addMessageListener(String type, MsgMgr.IObserver ob) {
        if (obControl == null) {
            obControl = new ObserverControl();
        }
        obControl.addObserver(type, ob);
    }

    protected void bindPresenter(@NonNull BasePresenter presenter) {
        // Delegates to the host activity's set, so the presenter is paused, resumed and released
        // with the activity, not with this fragment. The fragment must be attached to a
        // BaseActivity.
        getBaseActivity().bindPresenter(presenter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (obControl != null) {
            obControl.removeAllObservers();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Never consumes key events.
        return false;
    }

    public void setTitleClickListener(View.OnClickListener onClickListener) {
        if (toolbar != null) {
            try {
                Toolbar t = toolbar;
                // Reads the Toolbar's private title view through getValue. Nothing happens if the
                // field is missing or still null.
                View title = (View) getValue(t, "mTitleTextView");
                if (title != null) {
                    title.setOnClickListener(onClickListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static Object getValue(Object obj, String name) {
        if (obj != null) {
            // Walks the class hierarchy up to, but not including, Object, and returns the first
            // declared field with that name. A miss at one level is swallowed and the search
            // continues. The method returns null if no class declares the field, if obj is null,
            // or if the field holds null.
            for (Class<?> superClass = obj.getClass(); superClass != Object.class; superClass = superClass.getSuperclass()) {
                try {
                    Field field = superClass.getDeclaredField(name);
                    field.setAccessible(true);
                    return field.get(obj);
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public void initToolbar() {
        initToolbar("");
    }

    public void initToolbar(String toolbarTitle) {
        initToolbar(toolbarTitle, R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp);
    }

    public void initToolbar(String toolbarTitle, boolean isShowBack) {
        final BaseActivity activity = (BaseActivity) getActivity();
        // The back button finishes the host activity directly rather than calling back(). The
        // activity's finish animation still runs, but the keyboard is not hidden.
        initToolBar(true, isShowBack, toolbarTitle, R.color.color_007ee5, R.mipmap.ic_arrow_back_white_48dp, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public void initToolbar(String toolbarTitle, int resBackId) {
        initToolbar(toolbarTitle, R.color.color_007ee5, resBackId);
    }

    public void initToolbar(String toolbarTitle, int resToolbarColor, int resBackId) {
        final BaseActivity activity = (BaseActivity) getActivity();
        initToolBar(true, toolbarTitle, resToolbarColor, resBackId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }


    public void initToolBar(boolean isChangeStatusBar, String toolbarTitle, int resToolbarColor, int resBackId, View.OnClickListener clickListener) {
        initToolBar(isChangeStatusBar, true, toolbarTitle, resToolbarColor, resBackId, clickListener);
    }

    /**
     * Unlike the activity version, the navigation icon is cleared when isShowBackButton is false.
     * The status bar is tinted through the host activity before the toolbar null check.
     */
    public void initToolBar(boolean isChangeStatusBar, boolean isShowBackButton, String toolbarTitle, int resToolbarColor, int resBackId, View.OnClickListener clickListener) {
        if (toolbar == null) {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
        }
        BaseActivity activity = (BaseActivity) getActivity();
        if (isChangeStatusBar) {
            activity.setStatusBarColor(resToolbarColor); //系统状态栏
        }
        if (toolbar == null) {
            return;
        }
        toolbar.setTitleTextAppearance(getActivity(), R.style.mgr_toolbar_title);
        toolbar.setTitle(toolbarTitle);
        toolbar.setBackgroundResource(resToolbarColor);
        if (isShowBackButton) {
            toolbar.setNavigationIcon(resBackId);
            toolbar.setNavigationOnClickListener(clickListener);
        } else {
            toolbar.setNavigationIcon(null);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void addMenu(int menuRes, String menuTitle, Toolbar.OnMenuItemClickListener listener) {
        if (getToolbar() == null) {
            return;
        }
        if (toolbarMenuMgr == null) {
            // A fragment-specific manager built from the toolbar alone, separate from the
            // activity's ToolbarMenuMgr.
            toolbarMenuMgr = new FragmentToolbarMenuMgr(getToolbar());
        }

        toolbarMenuMgr.addMenuItem(menuRes, menuTitle, listener);
    }

    public void addMenu(String menuTitle, Toolbar.OnMenuItemClickListener listener) {
        addMenu(0, menuTitle, listener);
    }

    public void clearMenu() {
        if (toolbarMenuMgr == null) {
            return;
        }
        toolbarMenuMgr.clearMenu();
    }

    public void setTitle(String s) {
        if (toolbar != null) {
            toolbar.setTitle(s);
        }
    }

    public String getResourcesStrings(int res) {
        // Returns an empty string while detached, because getContext() is null then.
        return isAdded() ? getContext().getResources().getString(res) : "";
    }
}
