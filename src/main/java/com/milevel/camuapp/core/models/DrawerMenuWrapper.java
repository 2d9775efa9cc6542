package com.milevel.camuapp.core.models;

import java.util.List;

/**
 * menuItems is public and has no setter, so it is assigned directly; it is null until then.
 */
public class DrawerMenuWrapper {
    public List<DrawerMenuItem> menuItems;

    public List<DrawerMenuItem> getMenuItems() {
        return menuItems;
    }
}
