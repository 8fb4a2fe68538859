/*
 * Shared constants: one hour in milliseconds (3,600,000) and the first URL the WebView loads.
 */
package com.solvelio.mobile.utils;

public class Constants
{
    public static final long HOUR_IN_MILLIS = 60 * 60 * 1000;
    public static final String START_PAGE_URL = "https://e-sim.org/index.html";
}
