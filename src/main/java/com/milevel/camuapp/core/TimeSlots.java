package com.milevel.camuapp.core;

import java.io.Serializable;

/**
 * One slot of the user's own schedule as BootstrapService.getMySchedule (called by nothing) lists
 * it. No field of it is read.
 */
public class TimeSlots implements Serializable {

    private static final long serialVersionUID = 1L;
}
