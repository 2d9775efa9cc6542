package com.milevel.camuapp.core;

import java.io.Serializable;

/**
 * A user record of the template API (BootstrapService.getUsers, called by nothing). Gson fills it; no field of it is read.
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;
}
