/*
 * Holds a list of EnterpriseNames entries; the setter stores the given list reference without
 * copying it.
 */
package com.milevel.camuapp.core.models;

import java.util.List;

public class MyClasses {
    public List<EnterpriseNames> classes;

    public List<EnterpriseNames> getClasses() {
        return classes;
    }

    public void setClasses(List<EnterpriseNames> classes) {
        this.classes = classes;
    }
}
