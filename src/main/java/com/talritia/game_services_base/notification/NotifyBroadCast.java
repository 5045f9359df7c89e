/*
 * Posts a low-priority reminder notification each time the scheduled broadcast arrives. onReceive
 * stores the system NotificationManager in a field before calling showNotification, which reads
 * that field, so this order must hold. Tapping the notification relaunches the app's own launcher
 * activity.
 */
package com.talritia.game_services_base.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.talritia.game_services_base.R;

public class NotifyBroadCast extends BroadcastReceiver {
    private NotificationManager notificationManager;

    private void showNotification(Context context) {
        int flag = 0;
        PackageManager packageManager = context.getPackageManager();
        SharedPreferences sharedPref = context.getSharedPreferences(
                "Service", Context.MODE_PRIVATE);
        Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        launchIntent.setPackage(context.getPackageName());
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        String contentText = context.getResources().getString(R.string.notificationText);
        // The channel id is read from the "Service" preferences under "NotificationName" and falls
        // back to "Notification". On Android 8 and later, a channel with this id must exist for
        // the notification to show.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, sharedPref.getString("NotificationName", "Notification"))
                .setSmallIcon(R.drawable.notification_icon)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(launchPendingIntent)
                .setAutoCancel(true)
                .setContentTitle(context.getResources().getString(R.string.notificationTitle))
                .setContentText(contentText);
        Intent resultIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        resultIntent.setPackage(context.getPackageName());
        // define action
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntent(resultIntent);
        // FLAG_IMMUTABLE exists only from API 23, so older versions pass FLAG_UPDATE_CURRENT
        // alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flag = PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
                PendingIntent.FLAG_UPDATE_CURRENT | flag);
        // This replaces the launchPendingIntent set on the builder above, so a tap goes through
        // the task stack built from the same launch intent.
        mBuilder.setContentIntent(resultPendingIntent);

        // A fixed id means each broadcast replaces the notification already posted instead of
        // adding another.
        int mNotificationId = 1980;
        notificationManager.notify(mNotificationId, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        showNotification(context);
    }
}
