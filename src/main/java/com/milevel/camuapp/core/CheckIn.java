package com.milevel.camuapp.core;

import java.io.Serializable;

/**
 * A check-in (location) record of the template API (BootstrapService.getCheckIns, called by nothing). Gson fills it; no field of it is read.
 */
public class CheckIn implements Serializable {

    private static final long serialVersionUID = 1L;
}
