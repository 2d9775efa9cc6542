/*
 * Holds four values as strings under the names shown; nothing here parses them, so a caller that
 * needs numbers must convert each one and handle null or non-numeric text itself.
 */
package com.milevel.camuapp.core.models.enquiry;

/**
 * Each field starts null until it is set, either directly because it is public or through its
 * setter.
 */
public class EnquiryActive {
    public String Follow14dayscount;
    public String Follow7dayscount;
    public String FollowAbove14dayscount;
    public String NoFollowups;

    //getter methods
    public String getFollow14dayscount() {
        return Follow14dayscount;
    }
    public String getFollow7dayscount() {
        return Follow7dayscount;
    }
    public String getFollowAbove14dayscount() {
        return FollowAbove14dayscount;
    }
    public String getNoFollowups() {
        return NoFollowups;
    }

    //setter methods
    public void setFollow14dayscount(String value) {
        this.Follow14dayscount = value;
    }
    public void setFollow7dayscount(String value) {
        this.Follow7dayscount = value;
    }
    public void setFollowAbove14dayscount(String value) {
        this.FollowAbove14dayscount = value;
    }
    public void setNoFollowups(String value) {
        this.NoFollowups = value;
    }
}
