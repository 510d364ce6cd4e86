/*
 * send has an empty body, so receiving this push posts no message.
 */
package com.nordenix.common.push;

import com.nordenix.request.sdk.BaseModel;

/**
 * 推送：未读数有变化。未读数随下一次成功的服务器应答更新（CommonResponseParser），这里无需处理。
 */
public class UnreadPush extends BaseModel {
    @Override
    public void send(long delaySeconds) {
    }
}
