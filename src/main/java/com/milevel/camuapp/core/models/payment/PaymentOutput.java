package com.milevel.camuapp.core.models.payment;

import java.util.List;

/**
 * output of the petty-cash answer: data lists the payment requests.
 */
public class PaymentOutput {
    public List<PaymentData> data;

    public List<PaymentData> getData() {
        return data;
    }

    public void setData(List<PaymentData> data) {
        this.data = data;
    }
}
