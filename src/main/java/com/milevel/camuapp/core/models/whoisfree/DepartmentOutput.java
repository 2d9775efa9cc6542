package com.milevel.camuapp.core.models.whoisfree;

import java.util.List;

/**
 * output of the departments answer: data lists the institute's departments.
 */
public class DepartmentOutput {
    public List<Department> data;

    public List<Department> getData() {
        return data;
    }

    public void setData(List<Department> data) {
        this.data = data;
    }
}
