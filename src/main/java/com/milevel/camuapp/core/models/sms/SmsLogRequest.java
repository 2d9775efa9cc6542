/*
 * Request body for paging through the SMS log of one InId. It defaults to currentPage 1, pageSize
 * 20 and all three flags true. Only InId, currentPage, pageSize and the sent-message flag have
 * setters, so isGetForSmsLog and isResolveEntprs always stay true, and no field in this class can
 * be read except that flag.
 */
package com.milevel.camuapp.core.models.sms;

public class SmsLogRequest {


    private boolean isGetForSmsLog = true;
    private boolean isResolveEntprs = true;
    private String InId;
    private int currentPage = 1;
    private int pageSize = 20;
    private boolean isShowSentMsgLogFromCommunication = true;

    public boolean isShowSentMsgLogFromCommunication() {
        return isShowSentMsgLogFromCommunication;
    }

    public void setShowSentMsgLogFromCommunication(boolean showSentMsgLogFromCommunication) {
        isShowSentMsgLogFromCommunication = showSentMsgLogFromCommunication;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setInId(String inId) {
        InId = inId;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }




}
