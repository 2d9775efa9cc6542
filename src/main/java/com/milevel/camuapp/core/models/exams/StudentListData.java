/*
 * Holds a student-list result: a result status, the students, and a separate list of ineligible
 * students.
 */
package com.milevel.camuapp.core.models.exams;

import java.util.List;

public class StudentListData {
    private String RsltStus;
    private List<StudentsData> Students;
    /**
     * InEligStudtns has a getter but no setter here, and it stays null unless it is filled without
     * one.
     */
    private List<StudentsData> InEligStudtns;


    public List<StudentsData> getInEligStudtns() {
        return InEligStudtns;
    }

    public String getRsltStus() {
        return RsltStus;
    }

    public List<StudentsData> getStudents() {
        return Students;
    }


    public void setRsltStus(String rsltStus) {
        RsltStus = rsltStus;
    }

    public void setStudents(List<StudentsData> students) {
        Students = students;
    }
}
