/*
 * Pairs one EnquiryActive with one EnquiryStatus beneath EnquiryOutput.
 */
package com.milevel.camuapp.core.models.enquiry;

public class EnquiryData {
    public EnquiryActive Active;
    public EnquiryStatus Status;

    public EnquiryActive getActive() {
        return Active;
    }

    public EnquiryStatus getStatus() {
        return Status;
    }

    /**
     * Java is case-sensitive, so Active here is the field and active is the parameter.
     */
    public void setActive(EnquiryActive active) {
        Active = active;
    }

    public void setStatus(EnquiryStatus status) {
        Status = status;
    }
}
