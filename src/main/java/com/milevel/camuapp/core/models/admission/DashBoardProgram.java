/*
 * One program entry in DashBoardData's Programs list, holding _id, Name and AcYr as public
 * strings.
 */
package com.milevel.camuapp.core.models.admission;

public class DashBoardProgram {

    public String getAcYr() {
        return AcYr;
    }

    public String getName() {
        return Name;
    }

    public String get_id() {
        return _id;
    }

    public void setAcYr(String acYr) {
        AcYr = acYr;
    }

    public void setName(String name) {
        Name = name;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    /**
     * All three fields start null, and setters store values unchanged.
     */
    public String _id, Name, AcYr;


}
