package com.milevel.camuapp.ui.GroupChat.Model;

/**
 * Answer to a sent group-chat message ({@code output.data} of /grpchat/sendMsg). The sender marks
 * its queued row with updateCompletedQueueByID(getId(), get_id()), so {@code id} carries the
 * server's id of the stored message and {@code _id} echoes the MsgID of the request, which is the
 * local row id.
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
