/*
 * Middle layer linking EnquiryWrapper to the EnquiryData it carries.
 */
package com.milevel.camuapp.core.models.enquiry;

public class EnquiryOutput {
    public EnquiryData data;

    public EnquiryData getData() {
        return data;
    }

    public void setData(EnquiryData data) {
        this.data = data;
    }
}
