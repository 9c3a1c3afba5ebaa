/*
 * Encodes feature bitmasks as a hex string: each urlHex variant starts from a copy of DEFAULT_SET,
 * sets the enabled bits, then clears the disabled ones, entry by entry. With nothing changed the
 * result is "3f0100".
 */
package com.ralderio.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

class CvFeaturesList {

    static final int MRAID_10 = 0x01;
    static final int MRAID_20DRAFT = 0x02; // draft
    static final int MRAID_20DRAFT_A = 0x04; // draft A

    static final int MRAID_20 = 0x08;

    static final int CLIPKIT = 0x01;

    static final int URI_MARKET = 0x01;
    static final int URI_PHONE = 0x02;
    static final int URI_VIDEO = 0x04;
    static final int URI_RESIZE = 0x08;
    static final int URI_BROWSER = 0x10;
    static final int URI_WEBCAL = 0x20;

    // default feature set; the first entry holds the URI features
    static final int[] DEFAULT_SET = new int[] { 63, 1, 0 };

    static String urlHexWith(int[] enabled) {
        int[] disabled = {};
        return urlHex(enabled, disabled);
    }

    static String urlHexWithout(int[] disabled) {
        int[] enabled = {};
        return urlHex(enabled, disabled);
    }

    static String urlHex() {
        int[] enabled = {};
        return urlHexWith(enabled);
    }

    /**
     * A null context keeps the defaults. If WRITE_CALENDAR is denied, URI_WEBCAL is cleared from
     * the first entry: 63 & ~0x20 = 31, giving "1f0100".
     */
    static String urlHex(Context context) {
        int[] disabled = { 0x00, 0x00, 0x00 };
        if (context != null)
            if (context.getApplicationContext().checkCallingOrSelfPermission(
                    Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_DENIED) {
                disabled[0] |= URI_WEBCAL;
            }
        return urlHexWithout(disabled);
    }

    static String urlHex(int[] enabled, int[] disabled) {
        // work on a copy so the default set is not changed between calls
        int[] set = DEFAULT_SET.clone();
        // Shorter masks touch only the leading entries, and extra entries beyond the set's length
        // are ignored.
        for (int i = 0; i < enabled.length && i < set.length; ++i)
            if (enabled[i] != 0)
                set[i] |= enabled[i];
        // Clearing runs after setting, so a bit given in both masks ends up off.
        for (int i = 0; i < disabled.length && i < set.length; ++i)
            if (disabled[i] != 0)
                set[i] &= ~disabled[i];
        StringBuilder hex = new StringBuilder();
        // %02x pads to two digits; a value above 255 would print more.
        for (int i = 0; i < set.length; ++i)
            hex.append(String.format("%02x", set[i]));
        return hex.toString();
    }
}
