/*
 * Holds one sub-chapter: ids, names, status strings, a float Dur, and ScNo kept both as text and
 * as a parsed float. setScNo is the only place ScNo_AsNumber is derived, and the constructor goes
 * through it.
 */
package com.milevel.camuapp.core.models.teachingplan;

public class TPSubChapter {
    public String ChapId, ChapName, _id, Name, status,completeStatus;
    private String ScNo;
    public float ScNo_AsNumber;

    public float getDur() {
        return Dur;
    }

    public float Dur;


    /**
     * ScNo is set through setScNo here, so ScNo_AsNumber is filled in as well, and
     * TPSubject.getSubChapters sorts only by that number.
     */
    public TPSubChapter(String completeStatus, String chapName, float dur, String _id, String chapId, String name, String scNo, String status) {
        this.completeStatus = completeStatus;
        ChapName = chapName;
        Dur = dur;
        this._id = _id;
        ChapId = chapId;
        Name = name;
        setScNo(scNo);
        this.status = status;
    }


    public String getChapId() {
        return ChapId;
    }

    public String getChapName() {
        return ChapName;
    }

    public String getCompleteStatus() {
        return completeStatus;
    }

    public String getName() {
        return Name;
    }

    public String getScNo() {
        return ScNo;
    }

    public String getStatus() {
        return status;
    }

    public String get_id() {
        return _id;
    }

    public void setChapId(String chapId) {
        ChapId = chapId;
    }

    public void setChapName(String chapName) {
        ChapName = chapName;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    /**
     * Takes an Integer that unboxes into the float Dur, so a null argument throws
     * NullPointerException. A fractional Dur can only come from the constructor or a direct field
     * write.
     */
    public void setDur(Integer dur) {
        Dur = dur;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setScNo(String scNo) {
        ScNo = scNo;
        // Any parse failure, including a null or non-numeric scNo, sets the number to 0, so such
        // sub-chapters sort together with a real 0. For example, "2.10" parses to 2.1 and sorts
        // before "2.5".
        try{
            ScNo_AsNumber = Float.parseFloat(scNo);
        }catch (Exception e){
            ScNo_AsNumber = 0;
        }
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
