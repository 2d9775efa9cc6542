package com.milevel.camuapp.core.models.assignment;

/**
 * output.data of the ad-hoc assignment answer: the id of the assignment the server created.
 */
public class AdhocHWData {

    private String _id;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
