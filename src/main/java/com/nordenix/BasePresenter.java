/*
 * Base presenter tied to one BaseActivity; it registers message observers through a lazily built
 * ObserverControl and drops them all on release.
 */
package com.nordenix;

import android.os.Handler;

import com.nordenix.message.MsgMgr;
import com.nordenix.message.ObserverControl;

public abstract class BasePresenter {

    private BaseActivity context;

    private ObserverControl obControl = null;
    /**
     * Bound to the looper of the thread that builds the presenter, so postInMainLooper runs on the
     * main thread only when the presenter is constructed there.
     */
    private Handler handler = new Handler();


    public BasePresenter(BaseActivity context) {
        this.context = context;
    }

    public BaseActivity getContext() {
        return context;
    }

    public abstract void init();


    protected void addMessageListener(String evt, MsgMgr.IObserver ob) {
        if (obControl == null) {
            obControl = new ObserverControl();
        }
        obControl.addObserver(evt, ob);
    }

    public void onPause() {

    }

    public void onResume() {

    }

    public void onDestroy() {

    }

    public void release() {
        if (obControl != null) {
            obControl.removeAllObservers();
        }
    }

    public void postInMainLooper(Runnable r) {
        handler.post(r);
    }
}
