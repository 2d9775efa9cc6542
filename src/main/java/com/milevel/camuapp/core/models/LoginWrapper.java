/*
 * Wraps LoginOutput so the Login is reached as getOutput().getData(), and either step may be null.
 */
package com.milevel.camuapp.core.models;

import java.io.Serializable;

public class LoginWrapper implements Serializable {
    public LoginOutput output;

    public LoginOutput getOutput() {
        return output;
    }

    public void setOutput(LoginOutput output) {
        this.output = output;
    }
}
