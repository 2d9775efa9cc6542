package com.milevel.camuapp.core.models;

import java.io.Serializable;
import java.util.List;

/**
 * The signed-in staff member, as the login answer gives it (output.data) and as the session
 * preferences keep it. JSON keys: Id, ImageUrl, InId, Name (the login user name), OrgName, Type,
 * Uname (the display name), isFE, staffType ("ADMIN&TEACH", "TEACH", ...), institutes,
 * ReceiptImgID (the institute logo's attachment id) and camuAlt.
 */
public class Login implements Serializable {

    private String Id;
    private String ImageUrl;
    private String InId;
    private String Name;
    private String OrgName;
    private String Type;
    private String Uname;
    private boolean isFE;
    private String staffType;
    private List<Institute> institutes;
    private String ReceiptImgID;
    private CamuLicenceAlt camuAlt;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getInId() {
        return InId;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOrgname() {
        return OrgName;
    }

    public void setorgName(String orgName) {
        OrgName = orgName;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getUname() {
        return Uname;
    }

    public void setUname(String uname) {
        Uname = uname;
    }

    public boolean getIsFE() {
        return isFE;
    }

    public String getStaffType() {
        return staffType;
    }

    public void setStaffType(String staffType) {
        this.staffType = staffType;
    }

    public List<Institute> getInstitutes() {
        return institutes;
    }

    public void setInstitutes(List<Institute> institutes) {
        this.institutes = institutes;
    }

    public String getReceiptImgID() {
        return ReceiptImgID;
    }

    public CamuLicenceAlt getCamuAlt() {
        return camuAlt;
    }

    public void setCamuAlt(CamuLicenceAlt camuAlt) {
        this.camuAlt = camuAlt;
    }
}
