/*
 * Robolectric tests checking that starting BootService schedules one wake-up alarm a week ahead
 * that targets NotifyBroadCast and then stops itself, and that firing that alarm posts a
 * notification whose channel id comes from shared preferences. startBootService starts the service
 * and returns its alarm; fire delivers that alarm and runs the main looper so the posted
 * notification can be read back.
 */
package com.talritia.game_services_base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import com.talritia.game_services_base.notification.NotifyBroadCast;
import com.talritia.game_services_base.services.BootService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
    private final NotificationManager notifications = context.getSystemService(NotificationManager.class);

    private ScheduledAlarm startBootService() {
        BootService service = Robolectric.buildService(BootService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The first test calls this helper twice, so a second start must still leave exactly one
        // alarm rather than adding another.
        assertEquals(1, alarms.getScheduledAlarms().size());
        return alarms.peekNextScheduledAlarm();
    }

    private Notification fire(ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        // The broadcast is handled on the main looper, so idling it lets the receiver post its
        // notification before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        // The size check above means the notification under this id is the only one posted.
        return shadowOf(notifications).getNotification(1980);
    }

    @Test
    public void bootServiceSchedulesOneAlarmAWeekAheadAndStops() {
        long before = System.currentTimeMillis();
        ScheduledAlarm alarm = startBootService();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        long week = 7L * 24 * 60 * 60 * 1000;
        // The exact start time is unknown, so the trigger must fall between the clock before and
        // after the start, each plus 604800000 ms.
        assertTrue(alarm.triggerAtTime >= before + week && alarm.triggerAtTime <= System.currentTimeMillis() + week);
        assertTrue(shadowOf(alarm.operation).isBroadcast());
        assertEquals(NotifyBroadCast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        startBootService();
    }

    @Test
    public void firedAlarmPostsTheNotificationOnThePreferredChannel() {
        Notification n = fire(startBootService());
        assertEquals(context.getString(R.string.notificationTitle), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(context.getString(R.string.notificationText), n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.notification_icon, n.getSmallIcon().getResId());
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & Notification.FLAG_AUTO_CANCEL);
        assertEquals("Notification", n.getChannelId());
        assertEquals("android.app.Activity", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // With no stored name the channel is "Notification"; commit writes synchronously so the
        // next start reads "Weekly".
        context.getSharedPreferences("Service", Context.MODE_PRIVATE).edit().putString("NotificationName", "Weekly").commit();
        assertEquals("Weekly", fire(startBootService()).getChannelId());
    }
}
