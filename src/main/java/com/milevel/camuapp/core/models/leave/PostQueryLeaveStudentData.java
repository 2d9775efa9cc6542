/*
 * Pairs an InId with an array of student IDs; both are public, and the accessors store and return
 * them unchanged.
 */
package com.milevel.camuapp.core.models.leave;

public class PostQueryLeaveStudentData {
    public String InId;
    public String[] StudIDs;

    public String getInId ()
    {
        return InId;
    }

    public void setInId (String InId)
    {
        this.InId = InId;
    }

    public String[] getStudIDs ()
    {
        return StudIDs;
    }

    public void setStudIDs (String[] StudIDs)
    {
        this.StudIDs = StudIDs;
    }

}
