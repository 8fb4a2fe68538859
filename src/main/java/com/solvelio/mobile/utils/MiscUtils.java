/*
 * Returns the first dot-separated label of a URL's host, e.g. "api" from api.example.com.
 */
package com.solvelio.mobile.utils;

import android.net.Uri;

public class MiscUtils
{
    public static String extractServerNameFromString(String url)
    {
        return Uri.parse(url).getHost().split("\\.")[0];
    }
}
