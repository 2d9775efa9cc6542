/*
 * Holds a visitor profile result: a code string, a duplicate phone number flag and the visitor's
 * document list, with plain getters and setters and no logic.
 */
package com.milevel.camuapp.ui.visitor;

import java.util.List;

public class VisitorProfileData {
    private String code;
    private boolean dupl_phNo;
    private List<VisitorDocs> visitrDocs;

    public String getCode() {
        return code;
    }

    public List<VisitorDocs> getVisitrDocs() {
        return visitrDocs;
    }

    public boolean isDupl_phNo() {

        return dupl_phNo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDupl_phNo(boolean dupl_phNo) {
        this.dupl_phNo = dupl_phNo;
    }

    public void setVisitrDocs(List<VisitorDocs> visitrDocs) {
        this.visitrDocs = visitrDocs;
    }
}
