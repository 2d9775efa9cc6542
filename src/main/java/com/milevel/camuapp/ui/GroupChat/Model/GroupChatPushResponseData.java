/*
 * Middle layer of a nested response: it holds one GroupChatPushResponse in data and is itself held
 * as output by GroupChatPushResponseWrapper.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class GroupChatPushResponseData {

    private GroupChatPushResponse data;

    public GroupChatPushResponse getData() {
        return data;
    }

    public void setData(GroupChatPushResponse data) {
        this.data = data;
    }
}
