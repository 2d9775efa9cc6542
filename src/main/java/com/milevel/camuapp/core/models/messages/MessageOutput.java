package com.milevel.camuapp.core.models.messages;

import java.util.List;

/**
 * output of the inbox answer: data lists one page of messages.
 */
public class MessageOutput {
    public List<Message> data;

    public List<Message> getData() {
        return data;
    }

    public void setData(List<Message> data) {
        this.data = data;
    }
}
