package com.milevel.camuapp.core;

/**
 * Holder for app-wide constants. The group-chat screens create one, but read no member of it yet.
 */
public class Constants {

    public Constants() {
    }
}
