/*
 * Describes each kind of info card: which structure JSON file it uses, a short key, the broader
 * category it belongs to and the drawable for its header background. Several card kinds share a
 * super type and a header drawable, so those two cannot tell the exact kind apart; the key and
 * filename can.
 */
package com.evrovia.spon_onetouch.enums;

import de.spiegel.android.app.sponfussball.R;

public enum CardsType {
    /**
     * In every constant the key equals the filename without the structure_ prefix and .json
     * suffix, e.g. structure_34_tw.json gives 34_tw; keep the two in step when adding a kind.
     */
    MATCH                   ("structure_31.json",       "31", CardsSuperType.MATCH,     R.drawable.bg_header_31),
    TEAM                    ("structure_32.json",       "32", CardsSuperType.CLUB,      R.drawable.bg_header_32),
    TOPTEN_PLAYERS          ("structure_33.json",       "33", CardsSuperType.TOPTEN,    R.drawable.bg_header_33),
    TOPTEN_TEAMS            ("structure_33b.json",      "33b", CardsSuperType.TOPTEN,   R.drawable.bg_header_33b),
    /**
     * All five player kinds reuse bg_header_34, so their headers look alike.
     */
    PLAYER                  ("structure_34.json",       "34", CardsSuperType.PLAYER,    R.drawable.bg_header_34),
    PLAYER_GK               ("structure_34_tw.json",    "34_tw", CardsSuperType.PLAYER, R.drawable.bg_header_34),
    PLAYER_COACH            ("structure_34_tr.json",    "34_tr", CardsSuperType.PLAYER, R.drawable.bg_header_34),
    PLAYER_WITH_MATCH       ("structure_35.json",       "35", CardsSuperType.PLAYER,    R.drawable.bg_header_34),
    PLAYER_GK_WITH_MATCH    ("structure_35_tw.json",    "35_tw", CardsSuperType.PLAYER, R.drawable.bg_header_34);




    private final String filename;
    private final String key;
    private final CardsSuperType superType;
    /**
     * Android drawable resource id taken from the generated R class.
     */
    private final int cardHeaderResId;

    CardsType(String filename, String key, CardsSuperType superType, int cardHeaderResId) {
        this.filename = filename;
        this.key = key;
        this.superType = superType;
        this.cardHeaderResId = cardHeaderResId;
    }


    public String getFilename() { return this.filename; }

    public String getKey() { return this.key; }

    public CardsSuperType getSuperType() { return this.superType; }

    public int getCardHeaderResId() { return this.cardHeaderResId; }

}
