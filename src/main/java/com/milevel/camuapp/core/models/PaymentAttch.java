/*
 * Read-only holder of atchNm, atchUrl, _id and atchId, where _id and atchId are distinct fields;
 * there are no setters, so all of them stay null unless reflection fills them.
 */
package com.milevel.camuapp.core.models;

public class PaymentAttch {

    private String atchNm,atchUrl,_id,atchId;

    public String getAtchId() {
        return atchId;
    }

    public String getAtchNm() {
        return atchNm;
    }

    public String getAtchUrl() {
        return atchUrl;
    }

    public String get_id() {
        return _id;
    }
}
