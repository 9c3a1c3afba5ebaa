/*
 * Kinds of league table, each with a German display label returned by getLabel.
 */
package com.evrovia.spon_onetouch.enums;

public enum RankingType {
    TABELLE ("Tabelle"),
    HEIMTABELLE ("Heim"),
    GRUPPENTABELLE ("Gruppen"),
    AUSWAERTSTABELLE ("Auswärts"),
    HZ1TABELLE ("1. Halbzeit"),
    HZ2TABELLE ("2. Halbzeit"),
    LIVETABELLE ("Live-Tabelle");


    /**
     * Not final, but only the constructor assigns it.
     */
    private String label;

    RankingType(String label){
        this.label = label;
    }

    public String getLabel(){
        return this.label;
    }
}
