/*
 * Holds one entry of the exam list as plain string fields. It is reached through ExamListWrapper,
 * then ExamListOutput and its data list.
 */
package com.milevel.camuapp.core.models.exams;

public class ExamListData {
    public String Type;
    public String ExTypeNm;
    public String ExTypeId;
    public String _id;
    /**
     * StDate and EdDate stay as raw strings; nothing here parses them or checks their order.
     */
    public String StDate;
    public String EdDate;
    public String SecID;

    public String getEdDate() {
        return EdDate;
    }

    public String getExTypeId() {
        return ExTypeId;
    }

    public String getExTypeNm() {
        return ExTypeNm;
    }

    /**
     * Returns the Type field. Type and SecID have getters but no setters, so they change only when
     * the public fields are assigned.
     */
    public String getExamType() {
        return Type;
    }

    public String getSecID() {
        return SecID;
    }

    public String getStDate() {
        return StDate;
    }

    public String get_id() {
        return _id;
    }

    public void setEdDate(String edDate) {
        EdDate = edDate;
    }

    public void setExTypeId(String exTypeId) {
        ExTypeId = exTypeId;
    }

    public void setExTypeNm(String exTypeNm) {
        ExTypeNm = exTypeNm;
    }

    public void setStDate(String stDate) {
        StDate = stDate;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
