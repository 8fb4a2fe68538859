/*
 * Reads the game-day-end state that SharedPrefsService writes, defaulting to false and 0 when
 * unset; needs SharedPrefsService.initialize to have run.
 */
package com.solvelio.mobile.services;

public class SettingsCacheService
{
    public static boolean isGameDayEndNotificationProcessing()
    {
        return SharedPrefsService.preferences.getBoolean(SharedPrefsService.PROCESSING_KEY, false);
    }

    public static long getTimestampOfLastEndGameNotification()
    {
        return SharedPrefsService.preferences.getLong(SharedPrefsService.TIMESTAMP_KEY, 0);
    }
}
