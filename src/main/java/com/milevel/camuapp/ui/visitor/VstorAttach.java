package com.milevel.camuapp.ui.visitor;

/**
 * The attch part of an attachment upload reply ({"_id": ..., "attch": {"Name": ...}}): the stored
 * file name. Null until Gson fills it.
 */
public class VstorAttach {
    private String Name;

    public String getName() {
        return Name;
    }
}
