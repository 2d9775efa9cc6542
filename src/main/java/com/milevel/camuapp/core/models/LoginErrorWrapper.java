package com.milevel.camuapp.core.models;

/**
 * Body of a refused login: S is "0" when the account is locked, "1" after a failed attempt,
 * Retry the number of failed attempts so far, msg the server's message for the user.
 */
public class LoginErrorWrapper {

    private String S;
    private String Retry;
    private String msg;

    public String getS() {
        return S;
    }

    public String getRetry() {
        return Retry;
    }

    public String getMsg() {
        return msg;
    }
}
