/*
 * Read-only entry of SearchResponse's appmntRsns list, holding InId, Name, Type and _id strings.
 */
package com.milevel.camuapp.core.models.appointment;

public class VisitorMaster {
    private String InId, Name, Type, _id;

    public String getInId() {
        return InId;
    }

    public String getName() {
        return Name;
    }

    public String getType() {
        return Type;
    }

    public String get_id() {
        return _id;
    }
}
