/*
 * Holds the course list in oCourse, reached through getoCourse and setoCourse with a lowercase o.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class CourseWrapper {
    public List<CourseData> oCourse;

    public List<CourseData> getoCourse() {
        return this.oCourse;
    }

    public void setoCourse(List<CourseData> oCourse) {
        this.oCourse = oCourse;
    }
}
