/*
 * Read-only record of one visitor: ten string fields, each with a getter and none with a setter.
 * Values therefore come only from direct field assignment, such as deserialization, and stay null
 * otherwise.
 */
package com.milevel.camuapp.core.models.appointment;

public class Visitor {
    private String AdrId, Caste, Mndl, MobNo, Name, Pnch, RatnId, Vlg, VtrId, _id;

    public String getAdrId() {
        return AdrId;
    }

    public String getCaste() {
        return Caste;
    }

    public String getMndl() {
        return Mndl;
    }

    public String getMobNo() {
        return MobNo;
    }

    public String getName() {
        return Name;
    }

    public String getPnch() {
        return Pnch;
    }

    public String getRatnId() {
        return RatnId;
    }

    public String getVlg() {
        return Vlg;
    }

    public String getVtrId() {
        return VtrId;
    }

    public String get_id() {
        return _id;
    }
}
