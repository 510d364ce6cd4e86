/*
 * Relays a dynamic-change push by posting the share_dynamic_change event name through MsgMgr, with
 * no payload and ignoring delaySeconds.
 */
package com.nordenix.intergration.push;

import com.nordenix.intergration.api.ShareEvent;
import com.nordenix.message.MsgMgr;
import com.nordenix.request.sdk.BaseModel;

public class DynamicChangePush extends BaseModel {

    @Override
    public void send(long delaySeconds) {
        MsgMgr.getInstance().sendMessage(ShareEvent.share_dynamic_change.toString());
    }
}
