/*
 * Serializable schedule entry for one exam type, with StDate and EdDate held as unparsed Strings.
 * The getters only read the public fields, and no ordering or range check between the two dates is
 * made here.
 */
package com.milevel.camuapp.core.models.studentprofile;

import java.io.Serializable;

public class ExamSchdlData implements Serializable {
    public String ExTypeNm;
    public String SchdlId;
    public String EdDate;
    public String StDate;
    public String ExTypeId;

    public String getEdDate() {
        return EdDate;
    }

    public String getExTypeId() {
        return ExTypeId;
    }

    public String getExTypeNm() {
        return ExTypeNm;
    }

    public String getSchdlId() {
        return SchdlId;
    }

    public String getStDate() {
        return StDate;
    }
}
