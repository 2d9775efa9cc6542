/*
 * Holds a single PaymentOutput in output, reachable directly or through its getter and setter.
 */
package com.milevel.camuapp.core.models.payment;

public class PaymentWrapper {


    public PaymentOutput output;

    public PaymentOutput getOutput() {
        return output;
    }

    public void setOutput(PaymentOutput output) {
        this.output = output;
    }
}
