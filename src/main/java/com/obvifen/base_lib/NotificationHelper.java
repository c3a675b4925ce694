/*
 * Shows a local notification either at once or after a delay. In the delayed case an exact
 * AlarmManager broadcast hands title and text to NotificationReceiver. Each delayed notification
 * takes the next id from a SharedPreferences counter as its PendingIntent request code.
 * cancelAlarm resets that counter to 0 and cancels every code from 0 up to its old value. On API
 * 26 and above the constructor registers the channel that NotificationReceiver also posts to.
 */
package com.obvifen.base_lib;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    // log tag
    private static final String TAG = "[Base]Notification";
    // notification manager of android system
    private NotificationManager mManager;
    // android context
    private Context mContext;
    // SharePreference key
    private static final String SHARE_KEY = "notification";
    // An action to notify that alarm is triggered
    private static final String TIMER_ACTION = "com.obvifen.TIMER_ACTION";

    /**
     * Shares its id with NotificationReceiver's channel; createNotificationChannel on an existing
     * id updates its name and description, so whichever class creates it last sets what is shown.
     */
    private static final String CHANNEL_ID = "GamesInformation";
    private static final String CHANNEL_NAME = "Games Update";
    private static final String CHANNEL_DESCRIPTION = "To update games' information & activity";


    public NotificationHelper(Context context) {
        mContext = context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }

    private void createNotificationChannel() {
        // Create the NotificationChannel
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,  NotificationManager.IMPORTANCE_HIGH);
        mChannel.setDescription(CHANNEL_DESCRIPTION);
        mChannel.setShowBadge(false); // Do not show red dots at the upper right corner of Games launcher
        try{
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); 
        }
        catch(Error e)
        {
            e.printStackTrace();
        }
        // then submit to the notification system.
        getManager().createNotificationChannel(mChannel);
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public void sendNotification(String title, String text, long delayInSeconds) {
        QLog.Log(TAG, "sendNotification after " + delayInSeconds + "s " + title + " " + text);
     
        if (delayInSeconds > 0) {
            Intent intent = new Intent(TIMER_ACTION);
            intent.putExtra("title", title);
            intent.putExtra("content", text);
            intent.setClass(mContext, NotificationReceiver.class);

            // A distinct request code is needed because getBroadcast matches intents without
            // comparing extras; with a reused code, FLAG_UPDATE_CURRENT would overwrite the title
            // and text of an alarm still pending.
            int requestCode = getAlarmId();
            PendingIntent sender = PendingIntent.getBroadcast(mContext, requestCode, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            // Wall-clock trigger: a 30 s delay gives now plus 30000 ms, and RTC_WAKEUP wakes the
            // device to deliver it.
            long triggerAtTime = System.currentTimeMillis() + delayInSeconds * 1000;
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtTime, sender);
        } else {
           
           try {
                NotificationCompat.Builder builder;
                // Below API 26 there are no channels, so priority is set on the builder instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
                } 
                else {
                    builder = new NotificationCompat.Builder(mContext);
                    builder.setPriority(NotificationCompat.PRIORITY_MAX);
                }
                builder.setContentTitle(title);
                builder.setContentText(text);
                builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                builder.setSmallIcon(ResUtil.getDrawable(mContext, "app_icon"));
                builder.setAutoCancel(true);
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                
                Intent notificationIntent = mContext.getPackageManager()
                    .getLaunchIntentForPackage(mContext.getPackageName());
                PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
                builder.setContentIntent(contentIntent);
                
                // Uptime milliseconds cast to int give each notification its own id, so a new one
                // is added rather than replacing the last.
                int id = (int) SystemClock.uptimeMillis();
                getManager().notify(id, builder.build());
           }
           catch(Error e)
           {
                e.printStackTrace();
           }
        }
    }

    /**
     * Rebuilds the same action and target class for each code handed out since the last reset and
     * cancels the PendingIntent that matches it; with a stored count of 3, codes 0, 1 and 2 are
     * cancelled.
     */
    public void cancelAlarm() {
        QLog.Log(TAG, "cancel all alarm");
        int count = cleanAlarm();
        if (count == 0) return;
        for (int index = 0; index < count; ++index) {
            Intent intent = new Intent(TIMER_ACTION);
            intent.setClass(mContext, NotificationReceiver.class);
            PendingIntent sender = PendingIntent.getBroadcast(mContext, index, intent, 0);
            AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }
    }

    /**
     * With 2 stored, 3 is saved and 2 returned, so codes run 0, 1, 2 and the stored value counts
     * the codes handed out since the last reset.
     */
    private int getAlarmId() {
        SharedPreferences sp = mContext.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        int id = sp.getInt("alarmId", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("alarmId", ++id);
        editor.apply();
        return (id - 1);
    }

    private int cleanAlarm() {
        SharedPreferences sp = mContext.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
        int id = sp.getInt("alarmId", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("alarmId", 0);
        editor.apply();
        return id;
    }
}
