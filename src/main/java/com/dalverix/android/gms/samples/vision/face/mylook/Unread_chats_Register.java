package com.dalverix.android.gms.samples.vision.face.mylook;

/**
 * The count of unread messages from one chat partner, as UnreadChatDatabase stores it.
 */
public class Unread_chats_Register {
    private String id, receiver_id;
    private int unreadMessage;

    public void setId(String id) {
        this.id = id;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unreadMessage = unreadMessage;
    }
}
