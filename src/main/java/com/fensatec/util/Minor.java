/*
 * Four age brackets named ADULT, OVER16, OVER8 and UNDER8.
 */
package com.fensatec.util;

public enum Minor {
    ADULT, OVER16, OVER8, UNDER8
}
