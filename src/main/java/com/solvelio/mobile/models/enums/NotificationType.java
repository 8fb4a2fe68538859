/*
 * Notification kinds; the ordinal doubles as alarm request code and notification id.
 */
package com.solvelio.mobile.models.enums;

public enum NotificationType
{
    GAME_DAY_END
}
