/*
 * Holds one chapter as a ChapName and an _id, both public Strings with plain accessors;
 * SubChapterList keeps a list of these.
 */
package com.milevel.camuapp.core.models.assignment;

public class Chapters {

    public String ChapName;
    public String _id;

    public String getChapName() {
        return ChapName;
    }

    public String get_id() {
        return _id;
    }

    public void setChapName(String chapName) {
        ChapName = chapName;
    }

    public void set_id(String _id) {
        this._id = _id;
    }
}
