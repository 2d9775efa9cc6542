/*
 * Groups the appointment number and status with its AppointmentDetails entries. It has getters
 * only.
 */
package com.milevel.camuapp.core.models.appointment;

import java.util.ArrayList;
import java.util.List;

public class AppointmentLog {
    /**
     * Starts as an empty ArrayList, and getAppmntDtls returns it directly, so callers can add
     * entries and never see null unless the field is overwritten.
     */
    private List<AppointmentDetails> AppmntDtls = new ArrayList<>();

    public List<AppointmentDetails> getAppmntDtls() {
        return AppmntDtls;
    }

    public String getApptNo() {
        return ApptNo;
    }

    public String getSts() {
        return Sts;
    }

    public String getStsNm() {
        return StsNm;
    }

    private String ApptNo, Sts, StsNm;


}
