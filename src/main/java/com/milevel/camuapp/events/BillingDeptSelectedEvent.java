/*
 * Carries one BillListData reference; the public field and the getter both give the same object.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.billing.BillListData;

public class BillingDeptSelectedEvent {

    public BillListData data;

    public BillingDeptSelectedEvent(BillListData data) {
        this.data = data;
    }

    public BillListData getData() {
        return data;
    }
}
