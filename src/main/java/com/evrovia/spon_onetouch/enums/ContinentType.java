/*
 * Lists the competitions and league groups the app shows, each with a header label, a short label,
 * a news section title and an optional header icon. Constants are built through two constructors;
 * the three-argument one forwards to the four-argument one with an icon id of 0. The getters only
 * hand back what the constructor stored.
 */
package com.evrovia.spon_onetouch.enums;

import de.spiegel.android.app.sponfussball.R;

public enum ContinentType {

    /**
     * Constants written with four arguments get a real icon; only ANDERE_INTERNATIONALE_LIGEN
     * below uses the three-argument form.
     */
    ANDERE_NATIONALE_LIGEN      ("WEITERE LIGEN",           "WEITERE LIGEN",            "News weitere Ligen",               R.drawable.icon_header_ger_further_leagues),
    ANDERE_INTERNATIONALE_LIGEN ("INTERNATIONALE LIGEN",    "INTERNATIONALE",           "Internationale News"),
    BUNDESLIGA                  ("1. LIGA",                 "BL",                       "Bundesliga-News",                  R.drawable.icon_header_dfb_bundesliga),
    CHAMPLEAGUE                 ("CHAMPIONS LEAGUE",        "CL",                       "CL-News",                          R.drawable.icon_header_champions_league),
    DFBPOKAL                    ("DFB POKAL",               "DFB",                      "DFB-Pokal-News",                   R.drawable.icon_header_dfb_pokal),
    DRITTELIGA                  ("3. LIGA",                 "3. BL",                    "3.Liga-News",                      R.drawable.icon_header_dfl_liga),
    ENG                         ("PREMIER LEAGUE",          "PL",                       "Premier-League-News",              R.drawable.icon_header_premier_league),
    ITA                         ("SERIE A",                 "SERIA-A",                  "Serie-A-News",                     R.drawable.icon_header_serie_a),
    NATIONALMANNSCHAFTEN        ("NATIONALTEAMS",           "NATIONALTEAMS",            "Nationalelf-News",                 R.drawable.icon_header_dfb_national),
    /**
     * SPA holds non-ASCII text, so these sources must be compiled with a matching encoding such as
     * UTF-8 or its labels come out garbled.
     */
    SPA                         ("PRIMERA DIVISIÓN",        "Primera-División",         "Primera-División-News",            R.drawable.icon_header_primera_division),
    UEFACUP                     ("EUROPA LEAGUE",           "EL",                       "EL-News",                          R.drawable.icon_header_europa_league),
    /**
     * ZWEITELIGA and WM reuse the Bundesliga icon rather than one of their own.
     */
    ZWEITELIGA                  ("2. LIGA",                 "2. BL",                    "2.Liga-News",                      R.drawable.icon_header_dfb_bundesliga),
    WM                          ("WM",                      "WM",                        "WM",                              R.drawable.icon_header_dfb_bundesliga);

    private final String headerName;
    private final String shortName;
    private final String newsName;
    private final int iconResId;

    /**
     * Android never issues 0 as a resource id, so getIconResId returning 0 marks a constant
     * without an icon; check for it before loading a drawable.
     */
    ContinentType( final String headerName, final String shortName, final String newsName ){
        this (headerName, shortName, newsName, 0);
    }

    ContinentType( final String headerName, final String shortName, final String newsName, final int iconResId){
        this.headerName = headerName;
        this.shortName = shortName;
        this.newsName = newsName;
        this.iconResId = iconResId;
    }

    /**
     * Returns the header label given to the constructor, e.g. "1. LIGA" for BUNDESLIGA.
     */
    public String getHeaderName() {
        String headerName = "";
        try {
            headerName = this.headerName;
        } catch (IllegalArgumentException ex) {
            headerName = "";
        }
        return headerName;
    }

    /**
     * Short labels are not uniformly upper case: SPA returns "Primera-División".
     */
    public String getShortName() {
        return this.shortName;
    }

    public String getNewsName() { return this.newsName; }

    public int getIconResId() { return this.iconResId; }


}
