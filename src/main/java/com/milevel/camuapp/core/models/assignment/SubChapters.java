/*
 * Groups the SubChaps under one Chapid; the list is null until set and is shared by reference with
 * the caller of its setter.
 */
package com.milevel.camuapp.core.models.assignment;

import java.util.List;

public class SubChapters {
    public String Chapid;
    public List<SubChaps> subChaps;

    public String getChapid() {
        return Chapid;
    }

    public List<SubChaps> getSubChaps() {
        return subChaps;
    }

    public void setChapid(String chapid) {
        Chapid = chapid;
    }

    public void setSubChaps(List<SubChaps> subChaps) {
        this.subChaps = subChaps;
    }
}
