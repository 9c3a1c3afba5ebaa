/*
 * Four plain size options, a default plus three named variants, with no data attached.
 */
package com.evrovia.spon_onetouch.enums;

public enum AdSizeFormat {

    SPNAdSizeFormatDefault,
    SPNAdSizeFormat61,
    SPNAdSizeFormat41,
    SPNAdSizeFormat21
}
