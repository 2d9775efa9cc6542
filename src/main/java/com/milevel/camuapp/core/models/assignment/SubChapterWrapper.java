/*
 * Holds one SubChapterList under the field homework rather than output, unlike the other wrappers
 * here.
 */
package com.milevel.camuapp.core.models.assignment;

public class SubChapterWrapper {
    public SubChapterList homework;

    public SubChapterList getHomework() {
        return homework;
    }

    public void setHomework(SubChapterList homework) {
        this.homework = homework;
    }
}
