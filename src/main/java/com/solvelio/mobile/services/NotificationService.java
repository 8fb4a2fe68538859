/*
 * Schedules and shows the game-day-end reminder, and sends a request to the server when a push is
 * clicked. setupNotificationAlarmByType sets a wake-up alarm at the next local midnight that
 * broadcasts to this receiver, then marks the reminder as pending in preferences. onReceive
 * creates the channel and posts a notification that opens MainActivity. sendHttpPushClickedRequest
 * makes a GET on a new thread and only logs failures.
 */
package com.solvelio.mobile.services;

import android.app.*;
import android.content.*;
import android.util.Log;

import com.solvelio.mobile.R;
import com.solvelio.mobile.activities.MainActivity;
import com.solvelio.mobile.models.enums.NotificationType;

import java.io.IOException;
import java.net.URL;
import java.time.*;

public class NotificationService extends BroadcastReceiver
{
    private static final String CHANNEL_ID = "game_day_end";

    public static void setupNotificationAlarmByType(Context context, NotificationType notificationType)
    {
        // Start of tomorrow in the device time zone; called at 15:00 local, it fires at the coming
        // 00:00.
        long endOfGameDay = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The ordinal is the request code, so setting the same type again matches the same pending
        // intent and replaces that alarm instead of adding one.
        context.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, endOfGameDay, PendingIntent.getBroadcast(
                context, notificationType.ordinal(), new Intent(context, NotificationService.class), PendingIntent.FLAG_IMMUTABLE));
        SharedPrefsService.saveGameDayEndNotificationProcessing(true);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // The extra is set to false on each notification tap.
        Intent openIntent = new Intent(context, MainActivity.class).putExtra("ACTION_HTTP_REQUEST", false);
        // The type's ordinal as id means a later game-day-end notification replaces an earlier one
        // still shown.
        manager.notify(NotificationType.GAME_DAY_END.ordinal(), new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentText(context.getString(R.string.game_day_end_notification))
                .setContentIntent(PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build());
    }

    public static void sendHttpPushClickedRequest(String url, int notificationId)
    {
        new Thread(() -> {
            try {
                // Opening and closing the stream sends the request; the response body is never
                // read.
                new URL(url + "?notificationId=" + notificationId).openStream().close();
            } catch (IOException e) {
                Log.e("NotificationService", "pushClicked failed", e);
            }
        }).start();
    }
}
