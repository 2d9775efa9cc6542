/*
 * Holds profile strings FatNa, FNa, LNa, MotNa, PhotoImgID and Dept, together with a list of
 * GroupChatsMsg records. Every field has a plain getter and setter.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

import com.milevel.camuapp.persistence.GroupChatsMsg;

import java.util.List;

public class GroupChatProfileInfo {

    private String FatNa;
    private String FNa;
    private String LNa;
    private String MotNa;
    private String PhotoImgID;
    private String Dept;
    /**
     * setMsgs stores the list reference it is given, so later changes to that list are seen
     * through getMsgs; the field is null until it is set.
     */
    private List<GroupChatsMsg> msgs;

    public String getDept() {
        return Dept;
    }

    public String getFNa() {
        return FNa;
    }

    public String getFatNa() {
        return FatNa;
    }

    public String getLNa() {
        return LNa;
    }

    public String getMotNa() {
        return MotNa;
    }

    public List<GroupChatsMsg> getMsgs() {
        return msgs;
    }

    public String getPhotoImgID() {
        return PhotoImgID;
    }

    public void setDept(String Dept) {
        this.Dept = Dept;
    }

    public void setFNa(String FNa) {
        this.FNa = FNa;
    }

    public void setFatNa(String FatNa) {
        this.FatNa = FatNa;
    }

    public void setLNa(String LNa) {
        this.LNa = LNa;
    }

    public void setMotNa(String motNa) {
        this.MotNa = motNa;
    }

    public void setMsgs(List<GroupChatsMsg> msgs) {
        this.msgs = msgs;
    }

    public void setPhotoImgID(String PhotoImgID) {
        this.PhotoImgID = PhotoImgID;
    }
}
