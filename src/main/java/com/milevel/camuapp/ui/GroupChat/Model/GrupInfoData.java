/*
 * Holds one group's id, name and two member lists, students and admins, as plain fields with
 * getters and setters; GroupInfoPresenterImpl reads both lists from it to fill two views.
 */
package com.milevel.camuapp.ui.GroupChat.Model;

import java.util.List;

public class GrupInfoData {

    private String _id;


    private String GrpNm;


    /**
     * Starts null, so getStuIDs returns null until setStuIDs runs, and the presenter passes the
     * value on without a null check.
     */
    private List<GrupStuInfos> StuIDs = null;

    private List<GrupAdminInfo> AdmnID = null;

    public String get_id() {
        return _id;
    }

    public String getGrpNm() {
        return GrpNm;
    }

    public List<GrupStuInfos> getStuIDs() {
        return StuIDs;
    }

    public List<GrupAdminInfo> getAdmnID() {
        return AdmnID;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public void setGrpNm(String grpNm) {
        GrpNm = grpNm;
    }

    public void setStuIDs(List<GrupStuInfos> stuIDs) {
        StuIDs = stuIDs;
    }

    public void setAdmnID(List<GrupAdminInfo> admnID) {
        AdmnID = admnID;
    }

}
