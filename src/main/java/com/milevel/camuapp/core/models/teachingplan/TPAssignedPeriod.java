/*
 * Ties a SubChapId, a Tick value and an _id to a list of TPMultiplePeriod entries. All of them are
 * public fields with plain accessors.
 */
package com.milevel.camuapp.core.models.teachingplan;

import java.util.List;

public class TPAssignedPeriod {
    public List<TPMultiplePeriod> MultiplePeriod;
    public String SubChapId, Tick, _id;

    public List<TPMultiplePeriod> getMultiplePeriod() {
        return MultiplePeriod;
    }

    public String getSubChapId() {
        return SubChapId;
    }

    public String getTick() {
        return Tick;
    }

    public String get_id() {
        return _id;
    }

    /**
     * Keeps the caller's list by reference, so adding to that list afterwards also changes this
     * object's periods.
     */
    public void setMultiplePeriod(List<TPMultiplePeriod> multiplePeriod) {
        MultiplePeriod = multiplePeriod;
    }

    public void setSubChapId(String subChapId) {
        SubChapId = subChapId;
    }

    public void setTick(String tick) {
        Tick = tick;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
