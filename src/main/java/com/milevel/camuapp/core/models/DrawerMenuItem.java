package com.milevel.camuapp.core.models;

import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * One entry of the asset drawer_menus.json ({"menuItems":[{code, name, pos, type, show, icon}]}).
 * code is the permission code that turns the item on, name the string-resource name of its label,
 * pos the drawer identifier, type "DASHBOARD" for items also shown on the dashboard, icon the
 * icon key (e.g. "cmu_home"). menuName is the resolved label, set at run time.
 */
public class DrawerMenuItem {

    private String code;
    private String name;
    private int pos;
    private String type;
    private boolean show;
    private String icon;
    private String menuName;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getPos() {
        return pos;
    }

    public String getType() {
        return type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * The icon key as written in the asset.
     */
    public String getIconName() {
        return icon;
    }

    /**
     * The icon of the app's icon font named by the icon key; null when the item has none.
     */
    public IIcon getIcon() {
        if (icon == null) {
            return null;
        }
        return new CamuIcon().getIcon(icon);
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
