/*
 * Holds the ProgramData list in the public field Program, and the getter returns that same
 * reference.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class ProgramWrapper {

    public List<ProgramData> Program;

    public List<ProgramData> getProgram() {
        return Program;
    }

    public void setProgram(List<ProgramData> program) {
        Program = program;
    }
}
