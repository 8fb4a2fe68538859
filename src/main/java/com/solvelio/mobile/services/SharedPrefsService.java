/*
 * Owns the app's private settings store and writes the game-day-end state to it;
 * SettingsCacheService reads the same keys.
 */
package com.solvelio.mobile.services;

import android.content.*;

public class SharedPrefsService
{
    static final String PROCESSING_KEY = "gameDayEndProcessing";
    static final String TIMESTAMP_KEY = "gameDayEndTimestamp";
    /**
     * Null until initialize runs, which MainApplication does at startup.
     */
    static SharedPreferences preferences;

    public static void initialize(Context context)
    {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static void saveGameDayEndNotificationProcessing(boolean processing)
    {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putBoolean(PROCESSING_KEY, processing).apply();
    }

    public static void saveTimestampOfLastEndGameNotification(long timestamp)
    {
        preferences.edit().putLong(TIMESTAMP_KEY, timestamp).apply();
    }
}
