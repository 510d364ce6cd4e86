/*
 * Announces the end of a payment through the app's MsgMgr by sending the name of a PayMsgType
 * constant. Receivers therefore match the strings "SUCCESS", "FAILURE" or "CANCEL".
 */
package com.nordenix.newversion.more.boxmgr.widget.pay;

import com.nordenix.message.MsgMgr;

public class PayMsgSender {
    public enum PayMsgType {SUCCESS, FAILURE, CANCEL}

    public static void paySuccess() {
        MsgMgr.getInstance().sendMessage(PayMsgType.SUCCESS.toString());
    }

    public static void payFailed(){
        MsgMgr.getInstance().sendMessage(PayMsgType.FAILURE.toString());
    }

    public static void payCancel(){
        MsgMgr.getInstance().sendMessage(PayMsgType.CANCEL.toString());
    }
}
