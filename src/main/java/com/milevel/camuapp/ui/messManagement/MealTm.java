/*
 * Serializable holder for one meal time's strings: a name, an id, mlFt, mlTt and a QR code; only
 * qrCode has a setter.
 */
package com.milevel.camuapp.ui.messManagement;

import java.io.Serializable;

public class MealTm implements Serializable {

    public String mlNm;

    public String _id;

    public String mlFt;

    public String mlTt;

    public String qrCode;

    public String getMlNm() {
        return mlNm;
    }

    public String get_id() {
        return _id;
    }

    public String getMlFt() {
        return mlFt;
    }

    public String getMlTt() {
        return mlTt;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
}
