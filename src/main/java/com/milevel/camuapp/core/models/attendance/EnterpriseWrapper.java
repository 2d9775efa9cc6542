/*
 * Holds one EnterpriseOutput reference. It stays null until setOutput stores it, and getOutput
 * returns that same object.
 */
package com.milevel.camuapp.core.models.attendance;

public class EnterpriseWrapper {
    private EnterpriseOutput output;

    public EnterpriseOutput getOutput() {
        return output;
    }

    public void setOutput(EnterpriseOutput output) {
        this.output = output;
    }
}
