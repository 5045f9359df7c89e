/*
 * Schedules one wake-up alarm a week ahead that fires NotifyBroadCast, then stops itself. All the
 * work is in onCreate, so scheduling happens only when the service is newly created.
 */
package com.talritia.game_services_base.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.talritia.game_services_base.notification.NotifyBroadCast;

public class BootService extends Service {
    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(this, NotifyBroadCast.class);
        i.setPackage(getPackageName());
        // Request code 0 with the same explicit intent yields a matching PendingIntent each time,
        // so AlarmManager.set replaces any earlier alarm instead of adding one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, i, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_IMMUTABLE);

        long firstMillis = System.currentTimeMillis();
        // 1000 * 60 * 60 * 24 = 86,400,000 ms a day; times 7L this gives 604,800,000 ms, one week.
        long interval  = 1000 * 60 * 60 * 24 * 7L;
        am.set(AlarmManager.RTC_WAKEUP, firstMillis + interval, pendingIntent);

        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }
}
