/*
 * Holds six String values for one program entry, as public fields that the getters and setters
 * also reach. ProgramWrapper keeps a list of these.
 */
package com.milevel.camuapp.core.models.attendance;

public class ProgramData {

    public String InId;
    public String PrID;
    /**
     * Both PrID and _id are stored; nothing here ties one to the other or checks either for null.
     */
    public String _id;
    public String Desc;
    public String Name;
    public String StFl;

    public String getDesc() {
        return Desc;
    }

    public String getInId() {
        return InId;
    }

    public String getName() {
        return Name;
    }

    public String getPrID() {
        return PrID;
    }

    public String getStFl() {
        return StFl;
    }

    public String get_id() {
        return _id;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setPrID(String prID) {
        PrID = prID;
    }

    public void setStFl(String stFl) {
        StFl = stFl;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
