/*
 * Outer layer of the push response. Reaching the inner GroupChatPushResponse takes
 * getOutput().getData(), and either step returns null if it was never set.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class GroupChatPushResponseWrapper {

    private GroupChatPushResponseData output;

    public GroupChatPushResponseData getOutput() {
        return output;
    }

    public void setOutput(GroupChatPushResponseData output) {
        this.output = output;
    }
}
