package com.milevel.camuapp.ui;

/**
 * Named in BootstrapModule's injects list only; nothing opens it. It has no injected members.
 */
public class UserActivity extends BootstrapActivity {
}
