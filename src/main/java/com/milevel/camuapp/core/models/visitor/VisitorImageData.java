/*
 * Ties an id string to one VstorAttach attachment object from the visitor UI package; both fields
 * are public and start null.
 */
package com.milevel.camuapp.core.models.visitor;

import com.milevel.camuapp.ui.visitor.VstorAttach;

public class VisitorImageData {

    public VstorAttach attch;
    public String _id;

    public VstorAttach getAttch() {
        return attch;
    }

    public String get_id() {
        return _id;
    }

    public void setAttch(VstorAttach attch) {
        this.attch = attch;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
