/*
 * Receives the alarm broadcast scheduled by NotificationHelper and posts a notification from its
 * title and content extras. The builder setup repeats the immediate path of
 * NotificationHelper.sendNotification, so the two must change together for notifications to look
 * alike. On API 26 and above it creates or updates the shared channel before building.
 */
package com.obvifen.base_lib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

public class NotificationReceiver extends BroadcastReceiver 
{
    private NotificationManager mManager;
    private Context mContext;

    /**
     * Same id as NotificationHelper's channel, so both post to one channel; the name and
     * description given here replace the shown ones once this runs.
     */
    private final String CHANNEL_ID = "GamesInformation";
    private final String CHANNEL_NAME = "GamesUpdate";
    private final String CHANNEL_DESCRIPTION =  "Updating games' information & activities";

    @Override
    public void onReceive(Context context, Intent intent) {
        mContext = context;

        // Extras put by NotificationHelper.sendNotification; when one is missing, getStringExtra
        // returns null and that null reaches the builder.
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        
        QLog.Log("[Base]Receiver", "be about to push notification " + title + " " + content);
       
        // create the notification channel for Android 8.0(api 26)
        try {
            NotificationCompat.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              createNotificationChannel();
              builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);
            } 
            else {
                builder = new NotificationCompat.Builder(mContext);
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            }
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
            builder.setSmallIcon(ResUtil.getDrawable(mContext, "app_icon"));
            builder.setAutoCancel(true);
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            
            Intent notificationIntent = mContext.getPackageManager()
                .getLaunchIntentForPackage(mContext.getPackageName());
            PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, notificationIntent, 0);
            builder.setContentIntent(contentIntent);
            
            // Uptime milliseconds cast to int, so each delivered alarm adds a separate
            // notification instead of replacing the previous one.
            int id = (int) SystemClock.uptimeMillis();
            getManager().notify(id, builder.build());
        }
        catch(Error e)
        {
            e.printStackTrace();
        }
    }

    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    private void createNotificationChannel() 
    {
        try{
            // Inside try so an Error from the channel calls is logged and onReceive still goes on
            // to build and post the notification.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,  NotificationManager.IMPORTANCE_HIGH);
            mChannel.setDescription(CHANNEL_DESCRIPTION);
            mChannel.setShowBadge(false); // Do not show red dots at the upper right corner of Games launcher
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); 
            getManager().createNotificationChannel(mChannel);
        }
        catch(Error e)
        {
            e.printStackTrace();
        }
        
        
    }
}
