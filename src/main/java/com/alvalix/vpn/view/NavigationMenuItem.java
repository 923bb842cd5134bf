package com.alvalix.vpn.view;

/**
 * One entry of the drawer menu: an icon, which also identifies the entry, and its title.
 */
public class NavigationMenuItem {
    private int iconResId;
    private String text;

    public NavigationMenuItem(int iconResId, String text) {
        this.iconResId = iconResId;
        this.text = text;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getText() {
        return text;
    }

    /**
     * Entries built from the menu arrays are never dividers.
     */
    public boolean isDivider() {
        return false;
    }
}
