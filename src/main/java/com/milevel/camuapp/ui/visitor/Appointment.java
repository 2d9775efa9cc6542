package com.milevel.camuapp.ui.visitor;

/**
 * Carries a single public string field, isFrom, and has no behaviour.
 */
public class Appointment {
    public String isFrom;
}
