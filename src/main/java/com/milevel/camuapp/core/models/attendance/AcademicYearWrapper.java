/*
 * Top of the academic-year nesting: the wrapper holds an AcademicYearOutput, which holds the list
 * of AcademicYearData.
 */
package com.milevel.camuapp.core.models.attendance;

public class AcademicYearWrapper {
    public AcademicYearOutput output;

    public AcademicYearOutput getOutput() {
        return this.output;
    }

    public void setOutput(AcademicYearOutput academicYearOutput) {
        this.output = academicYearOutput;
    }
}
