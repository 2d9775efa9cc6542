/*
 * Settings for a paged message fetch; by default it asks for page 1 with 20 items, and both flags
 * are true.
 */
package com.milevel.camuapp.core.models.messages;

public class MessagePagingReqst {

    private String InId;
    private String FromId;
    private boolean isGetForSmsLog = true;
    private boolean isResolveEntprs = true;
    private int currentPage = 1;
    private int pageSize = 20;
    private String staffID;

    public void setStaffID(String staffID) {
        this.staffID = staffID;
    }

    public void setInId(String InId) {
        this.InId = InId;
    }

    public void setFromId(String FromId) {
        this.FromId = FromId;
    }

    /**
     * No bounds are checked, so a zero or negative page or size is stored as given.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
