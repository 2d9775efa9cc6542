/*
 * Holds the dashboard data: counts kept as strings, an array of academic years and a list of
 * DashBoardProgram entries. It sits inside DashBoardOutput, which sits inside DashBoardWrapper.
 * Every field is public as well as having an accessor, so callers may bypass the getters.
 */
package com.milevel.camuapp.core.models.admission;

import java.util.List;

public class DashBoardData {

    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to its elements show
     * up here.
     */
    public String[] getAcYrs() {
        return AcYrs;
    }

    public String getAdmitted() {
        return Admitted;
    }

    public String getPendApps() {
        return PendApps;
    }

    public List<DashBoardProgram> getPrograms() {
        return Programs;
    }

    public String getSancStrength() {
        return SancStrength;
    }

    public String getVacancies() {
        return Vacancies;
    }

    public void setAcYrs(String[] acYrs) {
        AcYrs = acYrs;
    }

    public void setAdmitted(String admitted) {
        Admitted = admitted;
    }

    public void setPendApps(String pendApps) {
        PendApps = pendApps;
    }

    public void setPrograms(List<DashBoardProgram> programs) {
        Programs = programs;
    }

    public void setSancStrength(String sancStrength) {
        SancStrength = sancStrength;
    }

    public void setVacancies(String vacancies) {
        Vacancies = vacancies;
    }

    /**
     * Counts are strings. Any arithmetic on them needs parsing by the caller, which must also
     * handle null.
     */
    public String Admitted;
    public String[] AcYrs;
    public String PendApps;
    public String SancStrength;
    public String Vacancies;

    public List<DashBoardProgram> Programs;

}
