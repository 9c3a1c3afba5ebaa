package com.evrovia.spon_onetouch.adapters.items;

/**
 * Immutable row of a settings or statistics list: an icon and a label, both resource ids.
 */
public class SettingsItem {

    /**
     * Both values are Android resource ids, resolved by whoever shows the row.
     */
    private final int iconResId;
    private final int nameResId;

    public SettingsItem(int iconResId, int nameResId) {
        this.iconResId = iconResId;
        this.nameResId = nameResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getNameResId() {
        return nameResId;
    }
}
