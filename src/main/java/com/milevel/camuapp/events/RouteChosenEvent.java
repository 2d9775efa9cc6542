/*
 * Holds four route strings, RtID, InId, RtNm and RtTyp, all set by the constructor.
 */
package com.milevel.camuapp.events;

public class RouteChosenEvent {

    /**
     * RtID and InId have no setters, so only RtNm and RtTyp can change after construction.
     */
    private String RtID, InId, RtNm, RtTyp;

    public RouteChosenEvent(String rtId, String inId, String rtNm, String rtTyp) {
        RtID = rtId;
        InId = inId;
        RtNm = rtNm;
        RtTyp = rtTyp;
    }

    public String getInId() {
        return InId;
    }

    public String getRtID() {
        return RtID;
    }

    public String getRtNm() {
        return RtNm;
    }

    public String getRtTyp() {
        return RtTyp;
    }

    public void setRtNm(String rtNm) {
        RtNm = rtNm;
    }

    public void setRtTyp(String rtTyp) {
        RtTyp = rtTyp;
    }
}
