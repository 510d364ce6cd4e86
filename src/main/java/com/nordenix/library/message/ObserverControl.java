/*
 * Records every observer it attaches, so detachAll can remove them all from MsgMgr. Each one is
 * removed from every message type, including types it joined through other callers.
 */
package com.nordenix.library.message;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ObserverControl {

    private Set<MsgMgr.IObserver> observers = null;

    public void attach(String msgType, MsgMgr.IObserver observer) {
        MsgMgr.getInstance().attach(msgType, observer);
        if(observers == null){
            observers = new LinkedHashSet<>();
        }
        observers.add(observer);
    }

    /**
     * The local set is cleared afterwards, so detached observers are not kept.
     */
    public void detachAll(){
        // If attach was never called, the set does not exist yet and nothing happens.
        if(observers == null) return;
        for (MsgMgr.IObserver observer : observers){
            MsgMgr.getInstance().detach(observer);
        }
        observers.clear();
    }

}
