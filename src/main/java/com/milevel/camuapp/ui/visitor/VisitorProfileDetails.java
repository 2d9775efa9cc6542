package com.milevel.camuapp.ui.visitor;

/**
 * Request body for creating a visitor profile (POST /visitors/create); write-only. Gson uses the
 * field names as keys and leaves unset (null) fields out. idTyp is the ID-proof type code, idNo
 * the number on that proof.
 */
public class VisitorProfileDetails {
    private String InId;
    private String vctg;
    private String addr;
    private String age;
    private String cmpny;
    private String dob;
    private String phNo;
    private String vehNo;
    private String idTyp;
    private String idNo;
    private String gen;
    private String email;
    private String userId;
    private String vnm;
    private String studId;
    private VisitorImg img;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setCmpny(String cmpny) {
        this.cmpny = cmpny;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGen(String gen) {
        this.gen = gen;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public void setIdTyp(String idTyp) {
        this.idTyp = idTyp;
    }

    public void setImg(VisitorImg img) {
        this.img = img;
    }

    public void setInId(String inId) {
        this.InId = inId;
    }

    public void setPhNo(String phNo) {
        this.phNo = phNo;
    }

    public void setStudId(String studId) {
        this.studId = studId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVctg(String vctg) {
        this.vctg = vctg;
    }

    public void setVehNo(String vehNo) {
        this.vehNo = vehNo;
    }

    public void setVnm(String vnm) {
        this.vnm = vnm;
    }
}
