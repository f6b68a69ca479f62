/*
 * Drives CallAlarm through broadcasts against the saved task file dbstoreext. Each test edits that
 * file through FileUtil before broadcasting, so the receiver works from what is on disk. A boot
 * broadcast schedules five daily alarms, including one for task 3 at its saved hour. Firing
 * START_ALARM with a task id posts a notification except when that task was done today, its alarm
 * is off, or Main is the top activity.
 */
package com.renletia.daily_quitsmoking;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.renletia.daily_quitsmoking.util.FileUtil;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class CallAlarmTest {
	/**
	 * The cast holds because the manifest declares MainApp as the application class.
	 */
	private final MainApp m_App = (MainApp) RuntimeEnvironment.getApplication();
	/**
	 * The same file MainApp reloads in InitAll, so edits here reach the receiver.
	 */
	private final File m_File = m_App.getFileStreamPath("dbstoreext");

	@Test
	public void bootSetsTheAlarmsAndADueOneNotifies() throws Exception {
		TaskData l_Data = FileUtil.readFromFile(m_File);
		// Hour 6 differs from the default, so the trigger hour checked below can only have come
		// from the saved file.
		l_Data.GetItemData(3).setAlarmTimeH(6);
		FileUtil.saveToFile(m_File, l_Data);
		// The boot broadcast is only queued; idling the main looper delivers it to the receiver.
		m_App.sendBroadcast(new Intent("android.intent.action.BOOT_COMPLETED"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(5, shadowOf(m_App.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
		// alarm(3) picks the scheduled alarm whose intent carries 3 under the task-id extra.
		ScheduledAlarm l_Due = TaskTest.alarm(3);
		// Date.getHours reads local time, the same clock the alarm was set against.
		assertEquals(6, new Date(l_Due.getTriggerAtMs()).getHours());
		assertEquals(AlarmManager.INTERVAL_DAY, l_Due.getIntervalMs());

		// Sending the stored PendingIntent delivers the broadcast that AlarmManager would deliver
		// at the trigger time.
		l_Due.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		List<Notification> l_Shown = notifications();
		assertEquals(1, l_Shown.size());
		Notification l_Note = l_Shown.get(0);
		// The title joins a prefix and task 3's title (按揉甜美穴2分钟, as the add-task test shows) with
		// a hyphen.
		assertEquals("30天戒烟推拿-按揉甜美穴2分钟", l_Note.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(Uri.parse("android.resource://com.renletia.daily_quitsmoking/" + R.raw.alarm), l_Note.sound);
		// Tapping the notification goes through Welcome rather than straight to Main.
		assertEquals(Welcome.class.getName(),
				shadowOf(l_Note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	/**
	 * Covers each reason the receiver stays silent, with task 0 done today, task 1's alarm off,
	 * and task 2 blocked only while Main is on top.
	 */
	@Test
	public void noNotificationWhenDoneTodayAlarmOffOrAppInFront() {
		TaskData l_Data = FileUtil.readFromFile(m_File);
		l_Data.GetItemData(0).SetLastDoneTime(new Date());
		l_Data.GetItemData(1).setAlarmSet(false);
		FileUtil.saveToFile(m_File, l_Data);
		fire(0);
		fire(1);
		assertEquals(0, notifications().size());

		// Making Main the top activity of the only running task makes the receiver skip task 2.
		// Once the task list is emptied, the same alarm posts one notification.
		ActivityManager.RunningTaskInfo l_Top = new ActivityManager.RunningTaskInfo();
		l_Top.topActivity = new ComponentName(m_App, Main.class);
		ActivityManager l_Manager = m_App.getSystemService(ActivityManager.class);
		shadowOf(l_Manager).setTasks(Collections.singletonList(l_Top));
		fire(2);
		assertEquals(0, notifications().size());
		shadowOf(l_Manager).setTasks(Collections.emptyList());
		fire(2);
		assertEquals(1, notifications().size());
	}

	/**
	 * Broadcasts START_ALARM straight at CallAlarm with the task under the same extra key that
	 * TaskTest.alarm matches on, then idles so it is delivered.
	 */
	private void fire(int task) {
		Intent l_Intent = new Intent(m_App, CallAlarm.class).setAction("android.intent.action.START_ALARM");
		m_App.sendBroadcast(l_Intent.putExtra("com.renletia.child_attention.id", task));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Every notification posted so far, so the counts in a test add up across its fires.
	 */
	private List<Notification> notifications() {
		return shadowOf(m_App.getSystemService(NotificationManager.class)).getAllNotifications();
	}
}
