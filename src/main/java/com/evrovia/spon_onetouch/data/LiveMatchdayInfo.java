package com.evrovia.spon_onetouch.data;

/**
 * Kombination aus Wettbewerbs-Id, Saison und Spieltagsnummer
 */
public class LiveMatchdayInfo {

    private final String competitionId;
    private final String season;
    private final String matchdayNr;

    /**
     * Konstruktor
     *
     * @param competitionId
     *         Wettbewerbs-Id
     * @param season
     *         Saison
     * @param matchdayNr
     *         Spieltagsnummer
     */
    public LiveMatchdayInfo(final String competitionId, final String season, final String matchdayNr) {
        this.competitionId = competitionId;
        this.season = season;
        this.matchdayNr = matchdayNr;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            // Sofort ermitteln, dass beide Objekte gleich sind
            return true;
        } else if (!(o instanceof LiveMatchdayInfo)) {
            // Prüfen, ob das andere Objekt den richtigen Typ hat, deckt
            // auch null ab
            return false;
        }
        // The instanceof check above already rules out a ClassCastException here.
        LiveMatchdayInfo lmi = null;
        try {
            lmi = (LiveMatchdayInfo) o;
        } catch (ClassCastException e) {
            return false;
        }
        // Felder auf Gleichheit prüfen
        return (this.competitionId.equals(lmi.competitionId) && this.season.equals(lmi.season) && this.matchdayNr.equals(lmi.matchdayNr));
    }

    @Override
    public int hashCode() {
        // Wir starten mit einer Konstante ungleich null
        int result = 17;

        // Hashcode für alle signifikanten Eigenschaften
        // berechnen:
        result = 31 * result + competitionId.hashCode();
        result = 31 * result + season.hashCode();
        result = 31 * result + matchdayNr.hashCode();

        return result;
    }

    public String getCompetitionId() {
        return competitionId;
    }

    public String getSeason() {
        return season;
    }

    public String getMatchdayNr() {
        return matchdayNr;
    }

}
