/*
 * Describes one home screen tab as read from JSON: a name, a description, an icon, tag, plugin and
 * view strings, and enabled and open flags. There are no setters, so the class only exposes what
 * was parsed.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeTabs implements Serializable {

    @SerializedName("des")
    private String description;

    @SerializedName("enable")
    private boolean enabled;

    @SerializedName("icon")
    private String icon;

    @SerializedName("name")
    private String tabName;

    /**
     * The JSON key obj is kept as an unparsed string, and nothing here interprets its structure.
     */
    @SerializedName("obj")
    private String payload;

    @SerializedName("open")
    private boolean open;

    @SerializedName("tag")
    private String tag;

    @SerializedName("plugin")
    private String plugin;

    @SerializedName("view")
    private String view;

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public String getTabName() {
        return tabName;
    }

    public String getPayload() {
        return payload;
    }

    public String getPlugin() {
        return plugin;
    }

    public String getTag() {
        return tag;
    }

    public String getView() {
        return view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOpen() {
        return open;
    }
}
