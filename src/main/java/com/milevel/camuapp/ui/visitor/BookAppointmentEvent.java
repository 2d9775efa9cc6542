package com.milevel.camuapp.ui.visitor;

import java.util.List;

/**
 * Posted once a visitor profile is saved, to open the appointment form for that visitor. The
 * added visitor names travel as the list that was set (an ArrayList, since the receiver puts it
 * into a Bundle as Serializable).
 */
public class BookAppointmentEvent {
    private String phno;
    private String visitorName;
    private String visitorId;
    private List<AddVisitor> addvis;

    public List<AddVisitor> getAddvis() {
        return addvis;
    }

    public String getPhno() {
        return phno;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public String getVisitorName() {
        return visitorName;
    }

    public void setAddvis(List<AddVisitor> addvis) {
        this.addvis = addvis;
    }

    public void setPhno(String phno) {
        this.phno = phno;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }

    public void setVisitorName(String visitorName) {
        this.visitorName = visitorName;
    }
}
