package com.milevel.camuapp.ui.GroupChat.Model;

/**
 * Answer to a sent group-chat message ({@code output.data} of /grpchat/sendMsg). The sender marks
 * its queued row with updateCompletedQueueByID(getId(), get_id()), whose statement binds its second
 * argument as the row's new _id and its first as the row id: {@code id} echoes the MsgID of the
 * request (the local row id) and {@code _id} is the server's id of the stored message.
 */
public class GroupChatPushResponse {

    private String id;
    private String _id;

    public String getId() {
        return id;
    }

    public String get_id() {
        return _id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
