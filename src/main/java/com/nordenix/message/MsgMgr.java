/*
 * A process-wide singleton bus that routes string-named events to registered observers.
 * sendMessage and sendMessageDelayed post delivery to the main handler, so observers run on the
 * main thread and always after the send returns, even when the send is made on the main thread.
 */
package com.nordenix.message;

import android.os.Looper;

import com.nordenix.ChainedApp;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class MsgMgr {

    public interface IObserver {
        void onMessage(String what, Msg msg);
    }

    private static MsgMgr instance = new MsgMgr();

    private String tag = "MsgMgr";

    /**
     * The linked map and sets keep registration order, which is also the delivery order. Adding
     * the same observer twice under one name has no effect.
     */
    private Map<String, Set<IObserver>> observers = new LinkedHashMap<>();

    private MsgMgr() {
    }

    public static MsgMgr getInstance() {
        return instance;
    }

    public void addObserver(String what, IObserver observer) {
        Set<IObserver> set = observers.get(what);
        if (set == null) {
            set = new LinkedHashSet<>();
            observers.put(what, set);
        }
        set.add(observer);
    }

    /**
     * Removes the observer from every event name. Sets left empty stay in the map.
     */
    public void removeObserver(IObserver observer) {
        for (Map.Entry<String, Set<IObserver>> entry : observers.entrySet()) {
            Set<IObserver> set = entry.getValue();
            set.remove(observer);
        }
    }

    public void sendMessage(final String what, final Msg msg) {
        sendMessageDelayed(what, msg, 0);
    }

    public void sendMessage(final String what) {
        sendMessageDelayed(what, null, 0);
    }

    /**
     * 此处回调会在主线程中执行!!!!!!!!!!!!!!!
     */
    public void sendMessageDelayed(final String what, final Msg msg, long delayMillis) {
        ChainedApp.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The lookup happens when the runnable runs, not when the message is sent, so
                // observers registered during the delay still receive it.
                Set<IObserver> set = observers.get(what);
                if (set != null) {
                    // Iterating over a copy lets observers add or remove registrations while a
                    // message is being delivered.
                    for (IObserver o : new LinkedHashSet<>(set)) {
                        o.onMessage(what, msg);
                    }
                }
            }
        }, delayMillis);
    }

    //在主线程中执行一个Runnable
    public void runOnMainThread(Runnable runnable) {
        // On the main thread the runnable runs immediately. From any other thread it is posted and
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //当前就在main线程中
            runnable.run();
        } else {
            //投递到主线程执行
            postDelayed2(runnable, 0);
        }

    }

    public void postDelayed2(Runnable runnable, long delay) {
        ChainedApp.getMainHandler().postDelayed(runnable, delay);
    }
}
