/*
 * Records the observers it registers with MsgMgr so their owner can unregister all of them with
 * one removeAllObservers call.
 */
package com.nordenix.message;

import com.nordenix.message.MsgMgr.IObserver;

import java.util.LinkedHashSet;
import java.util.Set;

public final class ObserverControl {

	private Set<IObserver> obs = null;
	
	public void addObserver(String key, IObserver ob){
		MsgMgr.getInstance().addObserver(key, ob);
		
		if(obs == null){
			obs = new LinkedHashSet<>();
		}
		obs.add(ob);
	}
	
	public void removeAllObservers(){
		if(obs != null){
			for(IObserver ob : obs){
				// This removes the observer from every event name in MsgMgr, including
				// registrations made outside this control.
				MsgMgr.getInstance().removeObserver(ob);
			}
			obs.clear();
		}
	}
	
}
