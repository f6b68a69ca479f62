/*
 * Handles two kinds of broadcast. After boot it reloads the saved task list and schedules a daily
 * alarm for every task. Any other broadcast is treated as an alarm from here or from the list
 * adapter: it loads the task named by the index extra and may post a notification. A notification
 * is posted only when this app is not in the foreground and the task has its alarm on, is
 * subscribed and is not completed today.
 */
package com.renletia.daily_quitsmoking;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.renletia.daily_quitsmoking.util.FileUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CallAlarm extends BroadcastReceiver {



	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("CallAlarm.class",intent.getAction());

		if(intent.getAction().equals("android.intent.action.BOOT_COMPLETED")){
			Log.d("boot","init alarm");
			// Reads the same file the adapter writes on every change, so alarms follow the last
			// saved times.
			TaskData myTaskList=FileUtil.readFromFile(context.getApplicationContext().getFileStreamPath("dbstoreext"));
			//载入任务列表
			for (TaskData.TaskItemData myTaskItem : myTaskList.getM_TaskList()) {
				/* Calendar Object Represents Alarm Time */
				Calendar c = Calendar.getInstance(Locale.CHINA);
				int mHour=myTaskItem.getAlarmTimeH();
				int mMinute=myTaskItem.getAlarmTimeM();
				/* Calendar Object Represents Current Time */
				c.setTimeInMillis(System.currentTimeMillis());
				//update time
				c.set(Calendar.HOUR_OF_DAY, mHour);
				c.set(Calendar.MINUTE, mMinute);
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
					/* Schedules the alarm */
				if (c.before(Calendar.getInstance(Locale.CHINA))) {
					// Past times roll to tomorrow as in the adapter: booting at 10:00 with a task
					// at 07:15 gives a first trigger at 07:15 the next day.
					c.add(Calendar.DATE, 1);
				}
				Intent startIntent = new Intent(context.getApplicationContext(), CallAlarm.class);
				startIntent.setAction("android.intent.action.START_ALARM");
				startIntent.addCategory("android.intent.category.HOME");
				startIntent.putExtra("com.renletia.child_attention.id",myTaskItem.getIndex());
				// Using the task index as request code matches the PendingIntent the adapter
				// builds; FLAG_UPDATE_CURRENT keeps an existing one and refreshes its extras.
				PendingIntent sender = PendingIntent.
						getBroadcast(context.getApplicationContext(), myTaskItem.getIndex(), startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager am = (AlarmManager) context.getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
				// Every loaded task is scheduled here whatever its alarm flag; the flag is checked
				// when the broadcast fires.
				am.setRepeating(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), AlarmManager.INTERVAL_DAY, sender);
			}

			Log.d("boot","alarm set finish");
		}
		else{
			// A missing extra yields index 0.
			int id=intent.getIntExtra("com.renletia.child_attention.id", 0);
			TaskData myTaskList=FileUtil.readFromFile(context.getApplicationContext().getFileStreamPath("dbstoreext"));
			TaskData.TaskItemData myTaskItem=myTaskList.GetItemData(id);
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is inspected; if its top activity belongs to this package the
			// alarm is dropped without a notification.
			List<ActivityManager.RunningTaskInfo> tasksInfo = am .getRunningTasks(1);
			if (tasksInfo.size() > 0)    {
				if(context.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName()))
				{
					Log.d("CallAlarm", "foreground discard notification");
					return;
				}
			}
			//非前台运行且闹钟设置同时任务订阅时发送通知
			if(myTaskItem.isAlarmSet()&&myTaskItem.isSubscribed()&&!myTaskItem.IsCompletedToday()){
				Context context_a=context.getApplicationContext();
				Intent notifyIntent=new Intent (context_a,Welcome.class);
				notifyIntent.setAction(Intent.ACTION_MAIN);
				notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				// Tapping the notification starts Welcome the way the launcher would.
				PendingIntent appIntent=PendingIntent.getActivity(context_a, 0,notifyIntent , 0);
				Notification myNoti=new Notification();
				myNoti.icon=R.drawable.notification;
				String title=myTaskItem.getName();
				Log.d("title", title+"");
				myNoti.tickerText="30天戒烟推拿";
				Log.d("alarm.mp3", "android.resource://" + context_a.getPackageName() + "/" + R.raw.alarm);
				// The sound is a raw resource addressed by an android.resource URI built from the
				// package name.
				myNoti.sound = Uri.parse("android.resource://" + context_a.getPackageName() + "/" + R.raw.alarm);
				myNoti.setLatestEventInfo(context_a,
						"30天戒烟推拿-"+title,
						"" ,
						appIntent);
				// Auto-cancel removes the notification once it is tapped.
				myNoti.flags |= Notification.FLAG_AUTO_CANCEL;
				NotificationManager myNotiManager=(NotificationManager)context_a.getSystemService(Context.NOTIFICATION_SERVICE);
				// A fixed notification id of 1 means a newer alarm replaces any notification still
				// shown rather than adding another.
				myNotiManager.notify(1, myNoti);
			}
		}

	}
}
