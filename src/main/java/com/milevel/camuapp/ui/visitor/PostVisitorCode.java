package com.milevel.camuapp.ui.visitor;

import java.util.List;

/**
 * Request body for the visitor code lists: the institution id and the code types wanted, e.g.
 * ["VISITOR_CATEGORY", "SEX", "NATIDTYPE"]. Gson uses the field names as keys.
 */
public class PostVisitorCode {
    private String InId;
    private List<String> code;

    public void setCode(List<String> code) {
        this.code = code;
    }

    public void setInId(String inId) {
        InId = inId;
    }
}
