/*
 * A reusable piece of a screen built around one content view: a layout is inflated or a view is
 * handed in, events go out through one PanelEventListener, and a one-shot size callback reports
 * the view's measured size after layout. The global layout listener is attached on every
 * setContentView and by getSize, but it reports only while a SizeListener is waiting, then removes
 * itself.
 */
package com.nordenix;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;

import com.nordenix.message.MsgMgr;

/**
 * 一个界面上的模块，包含view及必要的业务
 */
public class PanelView {

    public Context context;
    public int layoutId;
    public View contentView;

    public PanelView(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


    /**
     * Requires setContentView first, since contentView is null until then.
     */
    public View findViewById(int resId) {
        return contentView.findViewById(resId);
    }

    public void setContentView(int layoutResID) {
        layoutId = layoutResID;
        contentView = createView(layoutResID);
        onGlobalLayoutListener();
    }

    public void setContentView(View view) {
        contentView = view;
        onGlobalLayoutListener();
    }

    public void onGlobalLayoutListener() {
        getContentView().getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * If no content view exists yet, the listener waits and the next setContentView registers the
     * layout callback.
     */
    public void getSize(SizeListener listener) {
        onSizeListener = listener;
        if (getContentView() != null)
            onGlobalLayoutListener();

    }

    /**
     * Returns null when the context is not an Activity, because the failed cast is caught.
     */
    public Activity contextToActivity() {
        Activity activity = null;
        try {
            activity = (Activity) context;
        } catch (Exception ignored) {
        }
        return activity;
    }

    public View getContentView() {
        return contentView;
    }

    public View createView(int layoutId) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the root's layout attributes are not applied until it is
        // added to one.
        return layoutInflater.inflate(layoutId, null);
    }

    private PanelEventListener onPanelEventListener;
    private SizeListener onSizeListener;


    public boolean isPanelVisible = true;

    public void setVisibility(int visible) {
        if (contentView != null) {
            contentView.setVisibility(visible);
        }
    }

    public void setOnPanelEventListener(PanelEventListener l) {
        onPanelEventListener = l;
    }

    protected void onPanelEvent(String event) {
        onPanelEvent(event, null);
    }

    /**
     * Without a listener, events are dropped.
     */
    protected void onPanelEvent(String event, Object obj) {
        if (onPanelEventListener != null) {
            onPanelEventListener.OnEvent(event, obj);
        }
    }

    /**
     * Only a BaseActivity context can hold observers; otherwise the registration is ignored.
     */
    protected void addMessageListener(String msg, MsgMgr.IObserver ob) {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).addMessageListener(msg, ob);
        }
    }

    /**
     * Unlike contextToActivity, this cast throws if the context is not a BaseActivity.
     */
    public BaseActivity getBaseActivity(){
        return (BaseActivity)getContext();
    }


    public void setOnClickListener(View.OnClickListener l){
        getContentView().setOnClickListener(l);
    }

    public interface PanelEventListener {
        public void OnEvent(String event, Object obj);
    }


    public interface SizeListener {
        public void onSizeChanged(PanelView panelView, int w, int h);
    }

    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public void onGlobalLayout() {
            // The listener is cleared before removal so that a later layout pass reports nothing;
            // removal needs API 16, hence the target annotation.
            if (onSizeListener != null) {
                onSizeListener.onSizeChanged(PanelView.this, getContentView().getWidth(), getContentView().getHeight());
                onSizeListener = null;
                getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
            }
        }
    };
}
