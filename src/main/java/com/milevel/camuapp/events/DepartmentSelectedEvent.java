/*
 * Pairs a message string with a Department; both are public fields set by the constructor and also
 * reachable through getters.
 */
package com.milevel.camuapp.events;

import com.milevel.camuapp.core.models.whoisfree.Department;

public class DepartmentSelectedEvent {

    public Department department;
    public String message;

    public DepartmentSelectedEvent(String message, Department department){
        this.department = department;
        this.message = message;
    }

    public Department getDepartment() {
        return department;
    }

    public String getMessage() {
        return message;
    }
}
