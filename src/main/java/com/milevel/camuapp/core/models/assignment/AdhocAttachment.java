package com.milevel.camuapp.core.models.assignment;

import java.io.Serializable;

/**
 * One file attached to an assignment or to a student's completed work: t is its kind ("c" for a
 * stored file that can be downloaded from url), attchName its file name.
 */
public class AdhocAttachment implements Serializable {

    private String t;
    private String url;
    private String attchName;

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAttchName() {
        return attchName;
    }

    public void setAttchName(String attchName) {
        this.attchName = attchName;
    }
}
