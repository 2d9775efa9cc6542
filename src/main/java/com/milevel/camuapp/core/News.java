package com.milevel.camuapp.core;

import java.io.Serializable;

/**
 * A news item of the template API (BootstrapService.getNews, called by nothing). Gson fills it; no field of it is read.
 */
public class News implements Serializable {

    private static final long serialVersionUID = 1L;
}
