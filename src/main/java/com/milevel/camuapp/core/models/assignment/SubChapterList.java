/*
 * Holds two separate lists: Chapters, and SubChapters groups that each carry their own Chapid.
 * Nothing in this class links an entry in one list to an entry in the other.
 */
package com.milevel.camuapp.core.models.assignment;

import java.util.List;

public class SubChapterList {
    public List<Chapters> Chapter;
    public List<SubChapters> subChapters;

    public List<Chapters> getChapter() {
        return Chapter;
    }

    public List<SubChapters> getSubChapters() {
        return subChapters;
    }

    public void setChapter(List<Chapters> chapter) {
        Chapter = chapter;
    }

    public void setSubChapters(List<SubChapters> subChapters) {
        this.subChapters = subChapters;
    }
}
