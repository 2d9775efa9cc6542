/*
 * Holds the department list in oDepts via getoDepts and setoDepts; the getter returns the stored
 * list itself.
 */
package com.milevel.camuapp.core.models.attendance;

import java.util.List;

public class DepartmentWrapper {
    public List<DepartmentData> oDepts;

    public List<DepartmentData> getoDepts() {
        return this.oDepts;
    }

    public void setoDepts(List<DepartmentData> oDepts) {
        this.oDepts = oDepts;
    }
}
