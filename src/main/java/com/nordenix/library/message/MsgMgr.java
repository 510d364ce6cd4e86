/*
 * A singleton registry that maps each message type to its observers in attach order, plus helpers
 * that post Runnables to the main handler. sendMsg looks up the observers only when the posted
 * Runnable runs. An observer attached after sending but before delivery therefore still receives
 * the message.
 */
package com.nordenix.library.message;

import android.os.Looper;

import com.nordenix.library.YHLibrary;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 消息管理
 *
 */

public class MsgMgr {

    private static MsgMgr ourInstance = new MsgMgr();

    private Map<String, Set<IObserver>> obsMap = new LinkedHashMap<>();

    public static MsgMgr getInstance() {
        return ourInstance;
    }

    private MsgMgr() {
    }

    /**
     * A set per type makes a second attach of the same observer a no-op.
     */
    public void attach(String msgType, IObserver observer) {
        Set<IObserver> observers = obsMap.get(msgType);
        if (observers == null) {
            observers = new LinkedHashSet<>();
            obsMap.put(msgType, observers);
        }
        observers.add(observer);
    }

    /**
     * Removes the observer from every type it was attached to. Emptied sets stay in the map.
     */
    public void detach(IObserver observer) {
        for (Map.Entry<String, Set<IObserver>> entry : obsMap.entrySet()) {
            Set<IObserver> observers = entry.getValue();
            observers.remove(observer);
        }
    }

    public void sendMsg(final String msgType, final Msg msg) {
        sendMsg(msgType, msg, 0);

    }

    public void sendMsg(final String msgType, final Msg msg, long delay) {
        YHLibrary.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Set<IObserver> observers = obsMap.get(msgType);
                if (observers != null) {
                    for (IObserver observer : new LinkedHashSet<>(observers)) {
                        // An observer that calls detach or attach for this type from inside
                        // onMessage changes the live set, so delivery walks a copy of it.
                        observer.onMessage(msgType, msg);
                    }
                }
            }
        }, delay);
    }

    public void sendMsg(Runnable run) {
        sendMsg(run, 0);
    }

    /**
     * Runs inline when already on the main looper thread; otherwise it posts with no delay.
     */
    public void sendMsgToUI(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            sendMsg(run, 0);
        }
    }

    /**
     * Same as sendMsgToUI, but off the main thread the post is delayed by 10 ms.
     */
    public void postMsgToUI(Runnable run) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            sendMsg(run, 10);
        }
    }

    /**
     * 发送消息(direct运行逻辑)
     * @param delay 0时也是通过消息队列
     */
    public void sendMsg(Runnable run, long delay) {
        YHLibrary.getMainHandler().postDelayed(run, delay);
    }

    public interface IObserver {
        void onMessage(String msgType, Msg msg);
    }
}
