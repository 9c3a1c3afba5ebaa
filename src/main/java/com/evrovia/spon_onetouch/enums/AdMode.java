package com.evrovia.spon_onetouch.enums;

/**
 * Ad delivery modes; the comments below describe the EMS constants.
 */
public enum AdMode {
    EMS_LIVE,       // server with real ads
    EMS_TEST,       // server with real ads for testing
    EMS_PLACEHOLDER,// server with placeholders
    QC_LIVE,
    OFF,
}
