/*
 * Holds a public list of Institutes entries, which stays null until set.
 */
package com.milevel.camuapp.core.models.admission;

import java.util.List;

public class InstituteListWrapper {

    public List<Institutes> getInstitute() {
        return Institute;
    }

    public void setInstitute(List<Institutes> institute) {
        Institute = institute;
    }

    public List<Institutes> Institute;

}
