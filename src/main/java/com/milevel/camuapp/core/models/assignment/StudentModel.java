/*
 * Holds one student's entry for an assignment: identity fields, a rating and a remark, an answer,
 * completed attachments, and verified and submitted states kept as Strings. It implements
 * Serializable, so instances can be written with Java serialization. objectId is the one private
 * field, and isShowAttachment is a boolean flag that starts false.
 */
package com.milevel.camuapp.core.models.assignment;

import java.io.Serializable;
import java.util.List;

public class StudentModel implements Serializable {
    public String Rtng;
    private String objectId;
    public String _id;
    public String AplnNum;
    public String Name;
    public String StuID;
    public String Rmrk;
    public String PhotoImgID;
    /**
     * Java serialization writes this list along with the object, so it succeeds only if the
     * runtime list and every AdhocAttachment in it are serializable; otherwise
     * NotSerializableException is thrown.
     */
    public List<AdhocAttachment> CmpltdAttach;
    /**
     * Primitive, so it is never null; its getter is isShowAttachment and its setter is
     * setShowAttachment, which drops the "is" prefix.
     */
    public boolean isShowAttachment = false;
    public String ans;
    /**
     * verified and submitted are Strings rather than booleans, so any check must compare text, and
     * nothing here restricts their values.
     */
    public String verified;
    public String submitted;


    public String getAns() {
        return ans;
    }

    public String getAplnNum() {
        return AplnNum;
    }

    public List<AdhocAttachment> getCmpltdAttach() {
        return CmpltdAttach;
    }

    public String getName() {
        return Name;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public String getRmrk() {
        return Rmrk;
    }

    public String getRtng() {
        return Rtng;
    }

    public String getStuID() {
        return StuID;
    }

    public String getSubmitted() {
        return submitted;
    }

    public String getVerified() {
        return verified;
    }

    public String get_id() {
        return _id;
    }

    public boolean isShowAttachment() {
        return isShowAttachment;
    }

    public void setAns(String ans) {
        this.ans = ans;
    }

    public void setAplnNum(String aplnNum) {
        AplnNum = aplnNum;
    }

    public void setCmpltdAttach(List<AdhocAttachment> cmpltdAttach) {
        CmpltdAttach = cmpltdAttach;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setPhotoImgID(String photoImgID) {
        PhotoImgID = photoImgID;
    }

    public void setRmrk(String rmrk) {
        Rmrk = rmrk;
    }

    public void setRtng(String rtng) {
        Rtng = rtng;
    }

    public void setShowAttachment(boolean showAttachment) {
        isShowAttachment = showAttachment;
    }

    public void setStuID(String stuID) {
        StuID = stuID;
    }

    public void setSubmitted(String submitted) {
        this.submitted = submitted;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
