/*
 * Fixes, for each ad space of the app, two string identifiers and a readable title, set once per
 * constant and exposed only through getters. The first id is named for EMS and the second for QC,
 * so callers pick whichever fits the ad backend in use. Many spaces come as a family: a base tag
 * followed by variants whose suffixes match ContinentType constant names, such as BUNDESLIGA or
 * CHAMPLEAGUE.
 */
package com.evrovia.spon_onetouch.enums;

// Ad tags for different ad spaces
public enum AdTag {
    /**
     * Ids are strings, so compare them with equals; no two constants share an emsId, so an emsId
     * maps back to at most one tag.
     */
    SPLASH_SCREEN_INTERSTITIAL  ("15262",  "2809857",  "Splashscreen Interstitial"),
    BALL_FACE_1                 ("15268",  "2809859",  "Waben Werbung 1"),
    BALL_FACE_2                 ("15270",  "2809860",  "Waben Werbung 2"),
    BALL_MAGNETIC               ("15266",  "2809858",  "Homeball Magnetic"),
    BALL_BACKGROUND             ("15272",  "2809860",  "Missing AdSpaceTitle"),

    STATISTICS_POWERED_BY       ("15290",  "2809911",  "Missing AdSpaceTitle"),

    /**
     * Not every family has all four competition variants: rankings only add Bundesliga and Zweite
     * Liga versions.
     */
    RANKINGS_POWERED_BY                 ("15284",  "2809906",  "Missing AdSpaceTitle"),
    RANKINGS_POWERED_BY_BUNDESLIGA      ("17140",  "2809865",  "Missing AdSpaceTitle"),
    RANKINGS_POWERED_BY_ZWEITELIGA      ("15286",  "2809876",  "Missing AdSpaceTitle"),

    ARTICLE_2A_MIDDLE                   ("15276",  "2809905",  "Missing AdSpaceTitle"),
    ARTICLE_2A_MIDDLE_BUNDESLIGA        ("17509",  "2809864",  "Missing AdSpaceTitle"),
    ARTICLE_2A_MIDDLE_ZWEITELIGA        ("17511",  "2809875",  "Missing AdSpaceTitle"),
    ARTICLE_2A_MIDDLE_CHAMPLEAGUE       ("17513",  "2809895",  "Missing AdSpaceTitle"),
    ARTICLE_2A_MIDDLE_NATIONALMANNSCHAFTEN ("17515",  "2809885",  "Missing AdSpaceTitle"),

    ARTICLE_2B_TOP                      ("15274",  "2809902",  "Article Top"),
    ARTICLE_2B_TOP_BUNDESLIGA           ("17148",  "2809862",  "Missing AdSpaceTitle"),
    ARTICLE_2B_TOP_ZWEITELIGA           ("17150",  "2809872",  "Missing AdSpaceTitle"),
    ARTICLE_2B_TOP_CHAMPLEAGUE          ("17160",  "2809892",  "Missing AdSpaceTitle"),
    ARTICLE_2B_TOP_NATIONALMANNSCHAFTEN ("17162",  "2809882",  "Missing AdSpaceTitle"),

    ARTICLE_2B_MIDDLE                   ("16306",  "2809903",  "Missing AdSpaceTitle"),
    ARTICLE_2B_MIDDLE_BUNDESLIGA        ("17146",  "2809861",  "Missing AdSpaceTitle"),
    ARTICLE_2B_MIDDLE_ZWEITELIGA        ("17152",  "2809873",  "Missing AdSpaceTitle"),
    ARTICLE_2B_MIDDLE_CHAMPLEAGUE       ("17158",  "2809893",  "Missing AdSpaceTitle"),
    ARTICLE_2B_MIDDLE_NATIONALMANNSCHAFTEN("17164",  "2809883",  "Missing AdSpaceTitle"),

    ARTICLE_2B_BOTTOM                   ("15278",  "2809904",  "Article Bottom"),
    ARTICLE_2B_BOTTOM_BUNDESLIGA        ("17144",  "2809863",  "Missing AdSpaceTitle"),
    ARTICLE_2B_BOTTOM_ZWEITELIGA        ("17154",  "2809874",  "Missing AdSpaceTitle"),
    ARTICLE_2B_BOTTOM_CHAMPLEAGUE       ("17156",  "2809894",  "Missing AdSpaceTitle"),
    ARTICLE_2B_BOTTOM_NATIONALMANNSCHAFTEN("17166",  "2809884",  "Missing AdSpaceTitle"),

    TICKER_TOP                          ("15280",  "",  "Missing AdSpaceTitle"),
    TICKER_POWERED_BY                   ("15282",  "2809907",  "Missing AdSpaceTitle"),
    TICKER_POWERED_BY_BUNDESLIGA        ("17138",  "2809866",  "Missing AdSpaceTitle"),
    TICKER_POWERED_BY_ZWEITELIGA        ("17170",  "2809877",  "Missing AdSpaceTitle"),
    TICKER_POWERED_BY_CHAMPLEAGUE       ("17168",  "2809897",  "Missing AdSpaceTitle"),
    TICKER_POWERED_BY_NATIONALMANNSCHAFTEN ("17142",  "2809887",  "Missing AdSpaceTitle"),

    PLAYER_INFO_CARD                    ("15288",  "2809912",  "Missing AdSpaceTitle"),
    STATISTIC_INTERSTITIAL              ("15264",  "2809908",  "Missing AdSpaceTitle"),

    STATISTIC_BANNER_TOP_CARD           ("16308",  "",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_TOP_CARD_BUNDESLIGA ("17180",  "",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_TOP_CARD_ZWEITELIGA ("17184",  "",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_TOP_CARD_CHAMPLEAGUE ("17188",  "",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_TOP_CARD_NATIONALMANNSCHAFTEN ("17192",  "",  "Missing AdSpaceTitle"),

    STATISTIC_BANNER_LOWER_CARD         ("16310",  "2809910",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_LOWER_CARD_BUNDESLIGA ("17178",  "2809869",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_LOWER_CARD_ZWEITELIGA ("17182",  "2809880",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_LOWER_CARD_CHAMPLEAGUE ("17186",  "2809900",  "Missing AdSpaceTitle"),
    STATISTIC_BANNER_LOWER_CARD_NATIONALMANNSCHAFTEN ("17190",  "2809890",  "Missing AdSpaceTitle"),

    SHARING_POWERED_BY                  ("21729",  "",  "Missing AdSpaceTitle");

    /**
     * Identifier of this space for EMS; it is non-empty in every constant listed above.
     */
    private final String emsId;
    /**
     * Identifier for QC; it is empty for TICKER_TOP, the whole STATISTIC_BANNER_TOP_CARD family
     * and SHARING_POWERED_BY.
     */
    private final String qcId;
    /**
     * Many constants share the same title text, so it cannot identify a tag and only labels it.
     */
    private final String title;

    /**
     * Stores the three values as given, with no checks; each constant fixes them when the enum
     * class loads.
     */
    AdTag(final String emsId, final String qcId, final String title) {
        this.emsId = emsId;
        this.qcId = qcId;
        this.title = title;
    }

    public String getEmsId() {
        return emsId;
    }

    /**
     * For the constants with an empty qcId this returns an empty string, not null.
     */
    public String getQcId() {
        return qcId;
    }

    public String getTitle() {
        return title;
    }
}
