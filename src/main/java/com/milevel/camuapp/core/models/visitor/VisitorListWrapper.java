package com.milevel.camuapp.core.models.visitor;

import java.util.List;

/**
 * Answer of the visitor search, read at the top level (no output/data): one page of visitors in
 * vstrsrchdata, with the total itemCount and pageCount as numeric strings.
 */
public class VisitorListWrapper {

    private List<VisitorData> vstrsrchdata;
    private String itemCount;
    private String pageCount;

    public List<VisitorData> getVstrsrchdata() {
        return vstrsrchdata;
    }

    public String getItemCount() {
        return itemCount;
    }

    public String getPageCount() {
        return pageCount;
    }
}
