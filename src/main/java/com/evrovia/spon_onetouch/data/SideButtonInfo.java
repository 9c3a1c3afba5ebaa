/*
 * Pairs a SideButton with an int resId; both are set in the constructor, and no setter changes
 * them afterwards.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.gui.SideButton;

public class SideButtonInfo {

    private SideButton sideButton;
    private int resId;

    public SideButtonInfo(SideButton sideButton, int resId) {
        this.sideButton = sideButton;
        this.resId = resId;

    }

    public SideButton getSideButton() {
        return sideButton;
    }

    public int getResId() {
        return resId;
    }
}
