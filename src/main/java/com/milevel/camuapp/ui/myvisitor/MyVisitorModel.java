package com.milevel.camuapp.ui.myvisitor;

/**
 * One appointment a visitor asked of this staff member, as listed by /visitors/view_history.
 * ForDate is a server date-time; MeetSts is P (pending), C (confirmed), CO (checked out),
 * R or RJ (rejected) or CN (cancelled). Fields stay null until Gson fills them.
 */
public class MyVisitorModel {
    private String _id;
    private String vnm;
    private String ForDate;
    private String MeetTime;
    private String Purpose;
    private String vctg;
    private String stuNm;
    private String rollNo;
    private String MeetSts;
    private String imgId;

    public String getForDate() {
        return ForDate;
    }

    public String getImgId() {
        return imgId;
    }

    public String getMeetSts() {
        return MeetSts;
    }

    public String getMeetTime() {
        return MeetTime;
    }

    public String getPurpose() {
        return Purpose;
    }

    public String getRollNo() {
        return rollNo;
    }

    public String getStuNm() {
        return stuNm;
    }

    public String getVctg() {
        return vctg;
    }

    public String getVnm() {
        return vnm;
    }

    public String get_id() {
        return _id;
    }
}
