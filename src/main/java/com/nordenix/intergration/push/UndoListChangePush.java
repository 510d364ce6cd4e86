/*
 * Reacts to an undo-list change push by having the UndoManager singleton reload its list;
 * delaySeconds is ignored.
 */
package com.nordenix.intergration.push;

import com.nordenix.newversion.core.bluetooth.UndoManager;
import com.nordenix.request.sdk.BaseModel;

import java.io.Serializable;

public class UndoListChangePush extends BaseModel implements Serializable {
    @Override
    public void send(long delaySeconds) {
        UndoManager.getInstance().loadUndoList();
    }
}
