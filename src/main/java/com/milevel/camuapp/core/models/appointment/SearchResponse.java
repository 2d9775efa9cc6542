/*
 * Response holding visitor results, appointment reasons as VisitorMaster entries, and CCode
 * entries. It has getters only; each list is null until its field is filled directly.
 */
package com.milevel.camuapp.core.models.appointment;

import com.milevel.camuapp.core.models.CCode;

import java.util.ArrayList;

public class SearchResponse {
    private ArrayList<Visitor> VisitorList;
    private ArrayList<VisitorMaster> appmntRsns;
    private ArrayList<CCode> appmntTypes;

    public ArrayList<VisitorMaster> getAppmntRsns() {
        return appmntRsns;
    }

    public ArrayList<CCode> getAppmntTypes() {
        return appmntTypes;
    }

    public ArrayList<Visitor> getVisitorList() {
        return VisitorList;
    }
}
