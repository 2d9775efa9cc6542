/*
 * Serializable record of one exam result, with marks and dates kept as Strings. Any numeric
 * comparison, such as Mark against PassMark, needs the caller to parse the values first. Of the
 * ten fields, MExId, ExSubjId and PassMark are reached only through the public fields.
 */
package com.milevel.camuapp.core.models.studentprofile;

import java.io.Serializable;

public class ExamResultData implements Serializable {
    public String Mark;
    public String MExNm;
    public String MExId;
    public String ExSubjNm;

    public String ExSubjId;
    public String ExDate;
    public String ExCode;
    public String MaxMark;
    public Boolean IsAbs;
    public String PassMark;

    /**
     * Returns the boxed IsAbs, which is null when it was never set; unboxing it into a boolean
     * then throws NullPointerException.
     */
    public Boolean getAbs() {
        return IsAbs;
    }

    public String getExCode() {
        return ExCode;
    }

    public String getExDate() {
        return ExDate;
    }

    public String getExSubjNm() {
        return ExSubjNm;
    }


    public String getMExNm() {
        return MExNm;
    }

    public String getMark() {
        return Mark;
    }

    public String getMaxMark() {
        return MaxMark;
    }

    public void setMaxMark(String maxMark) {
        MaxMark = maxMark;
    }
}
