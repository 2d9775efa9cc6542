/*
 * Serializable student profile of 24 private String fields, each reached only through its own
 * getter and setter pair. Every value stays text, so values such as AdmDt, CnBDT and CnAdPin are
 * neither parsed nor checked, and an unset field returns null. None of the fields is transient, so
 * Java serialization writes all 24 of them.
 */
package com.milevel.camuapp.core.models.studentprofile;

import java.io.Serializable;

public class StudentProfile implements Serializable {

    private String _id;
    private String AdmDt;
    private String AplnNum;
    private String CnAdCn;

    private String CnAdCty;
    private String CnAdL1;
    private String CnAdL2;
    private String CnAdMob;
    private String CnAdPin;

    private String CnAdStat;
    private String CnAdTel;
    private String CnBDT;
    private String CnBPIN;
    private String CnEmail;

    /**
     * FNa, Init and LNa are held separately and no accessor here joins them, so the caller must
     * build any combined form.
     */
    private String FNa;
    /**
     * The Fat-prefixed fields are independent of the Cn-prefixed ones; setting a field in one
     * group never copies the value into the other.
     */
    private String FatAdMob;
    private String FatAdTel;
    private String FatEmail;
    private String FatNa;

    private String Init;
    private String LNa;
    private String PhotoImgID;
    private String Sex;
    private String YrOfAdm;

    public String getAdmDt() {
        return AdmDt;
    }

    public String getAplnNum() {
        return AplnNum;
    }

    public String getCnAdCn() {
        return CnAdCn;
    }

    public String getCnAdCty() {
        return CnAdCty;
    }

    public String getCnAdL1() {
        return CnAdL1;
    }

    public String getCnAdL2() {
        return CnAdL2;
    }

    public String getCnAdMob() {
        return CnAdMob;
    }

    public String getCnAdPin() {
        return CnAdPin;
    }

    public String getCnAdStat() {
        return CnAdStat;
    }

    public String getCnAdTel() {
        return CnAdTel;
    }

    public String getCnBDT() {
        return CnBDT;
    }

    public String getCnBPIN() {
        return CnBPIN;
    }

    public String getCnEmail() {
        return CnEmail;
    }

    public String getFNa() {
        return FNa;
    }

    public String getFatAdMob() {
        return FatAdMob;
    }

    public String getFatAdTel() {
        return FatAdTel;
    }

    public String getFatEmail() {
        return FatEmail;
    }

    public String getFatNa() {
        return FatNa;
    }

    public String getInit() {
        return Init;
    }

    public String getLNa() {
        return LNa;
    }

    /**
     * Returns the stored PhotoImgID text unchanged; nothing here loads or resolves anything from
     * it.
     */
    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getSex() {
        return Sex;
    }

    public String getYrOfAdm() {
        return YrOfAdm;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Each setter is a plain assignment with no trimming or validation, so passing null clears the
     * field and the next getter call returns null.
     */
    public void setAdmDt(String admDt) {
        AdmDt = admDt;
    }

    public void setAplnNum(String aplnNum) {
        AplnNum = aplnNum;
    }

    public void setCnAdCn(String cnAdCn) {
        CnAdCn = cnAdCn;
    }

    public void setCnAdCty(String cnAdCty) {
        CnAdCty = cnAdCty;
    }

    public void setCnAdL1(String cnAdL1) {
        CnAdL1 = cnAdL1;
    }

    public void setCnAdL2(String cnAdL2) {
        CnAdL2 = cnAdL2;
    }

    public void setCnAdMob(String cnAdMob) {
        CnAdMob = cnAdMob;
    }

    public void setCnAdPin(String cnAdPin) {
        CnAdPin = cnAdPin;
    }

    public void setCnAdStat(String cnAdStat) {
        CnAdStat = cnAdStat;
    }

    public void setCnAdTel(String cnAdTel) {
        CnAdTel = cnAdTel;
    }

    public void setCnBDT(String cnBDT) {
        CnBDT = cnBDT;
    }

    /**
     * The parameter is spelled cnBPin, but it writes the CnBPIN field that getCnBPIN reads.
     */
    public void setCnBPIN(String cnBPin) {
        CnBPIN = cnBPin;
    }

    public void setCnEmail(String cnEmail) {
        CnEmail = cnEmail;
    }

    public void setFNa(String fNa) {
        FNa = fNa;
    }

    public void setFatAdMob(String fatAdMob) {
        FatAdMob = fatAdMob;
    }

    public void setFatAdTel(String fatAdTel) {
        FatAdTel = fatAdTel;
    }

    public void setFatEmail(String fatEmail) {
        FatEmail = fatEmail;
    }

    public void setFatNa(String fatNa) {
        FatNa = fatNa;
    }

    public void setInit(String init) {
        Init = init;
    }

    public void setLNa(String lNa) {
        LNa = lNa;
    }

    public void setPhotoImgID(String photoImgId) {
        PhotoImgID = photoImgId;
    }

    public void setSex(String sex) {
        Sex = sex;
    }

    public void setYrOfAdm(String yrOfAdm) {
        YrOfAdm = yrOfAdm;
    }

    /**
     * The parameter is named id rather than _id, so this qualifier is not needed to reach the
     * field; it sets the value that get_id returns.
     */
    public void set_id(String id) {
        this._id = id;
    }

}
