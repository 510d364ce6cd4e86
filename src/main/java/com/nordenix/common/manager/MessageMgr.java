package com.nordenix.common.manager;

import com.nordenix.common.bean.unread.UnreadList;

/**
 * Keeps the unread counts that every successful server answer carries along.
 */
public class MessageMgr {
    private final UnreadList unreadList = new UnreadList();

    public void setUnreadCount(String unread) {
        unreadList.parseJson(unread);
    }
}
