/*
 * Pairs a message string Msg with a string named times; both start null and have plain getters and
 * setters.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

public class GroupMsg {

    private String Msg;
    private String times;

    public String getMsg() {
        return Msg;
    }

    public String getTimes() {
        return times;
    }

    public void setMsg(String msg) {
        Msg = msg;
    }

    public void setTimes(String times) {
        this.times = times;
    }
}
