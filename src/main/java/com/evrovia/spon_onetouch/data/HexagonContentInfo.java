/*
 * Holds a hexagon type string and a HexagonView fixed at construction, plus a type and a list of
 * statistic type names that are set later and stay null until their setters are called.
 */
package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.gui.HexagonView;

import java.util.List;

public class HexagonContentInfo {

    private String hexagonType;
    private HexagonView hexagonView;
    private String type;
    private List<String> statisticTypes;

    public HexagonContentInfo(String hexagonType, HexagonView hexagonView) {
        this.hexagonType = hexagonType;
        this.hexagonView = hexagonView;
    }

    public String getHexagonType() {
        return hexagonType;
    }

    public HexagonView getHexagonView() {
        return hexagonView;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getStatisticTypes() {
        return statisticTypes;
    }

    public void setStatisticTypes(List<String> statisticTypes) {
        this.statisticTypes = statisticTypes;
    }
}
