/*
 * Immutable description of one dashboard entry. The constructor sets type, name, url, repID and
 * icon once, and only getters follow, so changing an entry means building a new instance.
 */
package com.milevel.camuapp.core.models.mydashboard;

public class Dashboard {
    private Type type;
    private String name;
    private String url;
    private String repID;
    private String icon;

    public Dashboard(Type type, String name, String url, String repID, String icon) {
        this.type = type;
        this.name = name;
        this.url = url;
        this.repID = repID;
        this.icon = icon;
    }


    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getRepID() {
        return repID;
    }

    public Type getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Only these two kinds exist, so any switch on getType needs a branch for each.
     */
    public enum Type {
        STANDARD, CUSTOM,
    }

}
