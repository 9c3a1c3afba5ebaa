package com.evrovia.spon_onetouch.data;

import java.util.List;
import java.util.Map;

public class ScoreSounds {

    private List<String> noCity;

    /**
     * Matchday to homeID mapping to determine the audio for a matchday
     */
    private List<HomeIdForMatchday> soundsForMatchdays;

    /**
     * Home Ids to CityId mapping. Home Ids are translated into city ids with this mapping
     */
    private Map<String, String> homeIDToCity = null;


    public List<String> getNoCity() {
        return noCity;
    }

    public void setNoCity(List<String> noCity) {
        this.noCity = noCity;
    }

    public Map<String, String> getHomeIDToCity() {
        return homeIDToCity;
    }

    public void setHomeIDToCity(Map<String, String> homeIdToCity) {
        this.homeIDToCity = homeIdToCity;
    }

    /**
     * This sets soundsForMatchdays despite the HomeID name.
     */
    public void setHomeIDForMatchday(List<HomeIdForMatchday> soundsForMatchdays) {
        this.soundsForMatchdays = soundsForMatchdays;
    }

    public List<HomeIdForMatchday> getHomeIDForMatchday() {
        return soundsForMatchdays;
    }
}
