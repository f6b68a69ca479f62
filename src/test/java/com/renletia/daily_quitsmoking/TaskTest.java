/*
 * Tests the task lists and the alarm settings. It covers the 任务 tab's grouped list (Main_Task_2),
 * the two-list Main_Task screen and AddTask. It checks the alarm toggle and time picker on a row,
 * which save to dbstoreext and schedule or cancel a daily AlarmManager alarm aimed at CallAlarm.
 * It also checks the day count and saving and reloading the task file. Each test starts from
 * InitAll, so edits made through m_App or the file carry into the screens built afterwards.
 * checkToggle and checkTime run once on a row of each list screen, through taskTabRow and
 * twoListRow.
 */
package com.renletia.daily_quitsmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renletia.daily_quitsmoking.util.FileUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
	private final MainApp m_App = (MainApp) RuntimeEnvironment.getApplication();
	private final File m_File = m_App.getFileStreamPath("dbstoreext");

	@Before
	public void launch() {
		// as Welcome does
		m_App.InitAll();
	}

	/**
	 * Task 1 is done and task 4 unsubscribed, so the subscribed tasks split 3 unfinished (0, 2, 3)
	 * and 1 completed, each shown out of 4.
	 */
	@Test
	public void taskTabSplitsSubscribedTasksAndOpensExercise() {
		m_App.GetTaskItemData(1).SetLastDoneTime(new Date());
		m_App.SetSubscribed(4, false);
		ActivityController<Main_Task_2> l_Controller = Robolectric.buildActivity(Main_Task_2.class).setup();
		Main_Task_2 l_Screen = l_Controller.get();
		// Nothing has been counted yet, so both numbers in the tip are 0.
		assertEquals("你已坚持了0天，共做了0次推拿。",
				((TextView) l_Screen.findViewById(R.id.main_task_image_tip)).getText().toString());
		ImageView l_Banner = l_Screen.findViewById(R.id.main_task_banner);
		assertEquals(R.raw.banner1, shadowOf(l_Banner.getDrawable()).getCreatedFromResId());
		ExpandableListView l_View = l_Screen.getExpandableListView();
		ExpandableListAdapter l_List = l_View.getExpandableListAdapter();
		assertEquals("未完成任务（3/4）", l_List.getGroup(0));
		assertEquals("已完成任务（1/4）", l_List.getGroup(1));
		// Rows carry their task id, so the completed group's only child is task 1.
		assertEquals(1, ((Map<?, ?>) l_List.getChild(1, 0)).get("id"));

		// Child 1 of the unfinished group is task 2. The packed child position is turned into the
		// list's flat position before clicking.
		l_View.performItemClick(null, l_View.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)), 0);
		Intent l_Intent = shadowOf(m_App).getNextStartedActivity();
		assertEquals(Exercise.class.getName(), l_Intent.getComponent().getClassName());
		assertEquals(2, l_Intent.getIntExtra("taskid", -1));
		assertEquals("del", l_Intent.getStringExtra("actiontype"));

		// Stopping and starting the screen swaps the banner from banner1 to banner2.
		l_Controller.stop().start();
		assertEquals(R.raw.banner2, shadowOf(l_Banner.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void alarmToggleSavesAndSchedules() {
		// a time already past today goes to tomorrow
		Calendar l_Past = Calendar.getInstance();
		// Two minutes before now is already past today, so the scheduled alarm must land tomorrow,
		// inside checkAlarm's 24-hour window.
		l_Past.add(Calendar.MINUTE, -2);
		m_App.GetTaskItemData(0).setAlarmTimeH(l_Past.get(Calendar.HOUR_OF_DAY));
		m_App.GetTaskItemData(0).setAlarmTimeM(l_Past.get(Calendar.MINUTE));
		// Task 0's row in the 任务 tab, then task 1's row in Main_Task.
		checkToggle(taskTabRow(), 0);
		checkToggle(twoListRow(), 1);
	}

	@Test
	public void alarmTimePickerSavesShowsAndReschedules() {
		// Task 0 on the 任务 tab, then task 1 on Main_Task, each through the picker.
		checkTime(taskTabRow(), 0);
		checkTime(twoListRow(), 1);
	}

	@Test
	public void addTaskListsUnsubscribedTasksAndOpensExercise() {
		// Only task 3 is unsubscribed, so it is the only row, and tapping it opens Exercise with
		// add.
		m_App.SetSubscribed(3, false);
		ListView l_List = Robolectric.buildActivity(AddTask.class).setup().get().findViewById(R.id.add_task_list);
		assertEquals(1, l_List.getCount());
		assertEquals("按揉甜美穴2分钟", title(l_List.getAdapter().getView(0, null, l_List)));
		Intent l_Intent = tap(l_List, 0);
		assertEquals(Exercise.class.getName(), l_Intent.getComponent().getClassName());
		assertEquals(3, l_Intent.getIntExtra("taskid", -1));
		assertEquals("add", l_Intent.getStringExtra("actiontype"));
	}

	/**
	 * With every task subscribed, AddTask shows one placeholder row that starts nothing when
	 * tapped.
	 */
	@Test
	public void addTaskShowsOnePlaceholderWhenAllAreSubscribed() {
		ListView l_List = Robolectric.buildActivity(AddTask.class).setup().get().findViewById(R.id.add_task_list);
		assertEquals(1, l_List.getCount());
		assertEquals("没有更多了...", title(l_List.getAdapter().getView(0, null, l_List)));
		assertNull(tap(l_List, 0));
	}

	/**
	 * Each list's position 0 is its header. Unfinished holds the header and tasks 0, 2, 3, 4, and
	 * completed holds the header and task 1. Tapping a header starts nothing, and position 2 of
	 * unfinished is task 2.
	 */
	@Test
	public void twoListScreenOpensTheTappedTask() {
		m_App.GetTaskItemData(1).SetLastDoneTime(new Date());
		Intent l_Open = new Intent(m_App, Main_Task.class);
		Main_Task l_Screen = Robolectric.buildActivity(Main_Task.class, l_Open).setup().get();
		ListView l_Unfinished = l_Screen.findViewById(R.id.main_task_list_unfinished);
		ListView l_Completed = l_Screen.findViewById(R.id.main_task_list_completed);
		assertEquals(5, l_Unfinished.getCount());
		assertEquals(2, l_Completed.getCount());
		assertEquals("未完成任务", ((TextView) l_Unfinished.getAdapter().getView(0, null, l_Unfinished)).getText());
		assertEquals("已完成任务", ((TextView) l_Completed.getAdapter().getView(0, null, l_Completed)).getText());
		assertNull(tap(l_Unfinished, 0));
		assertEquals(2, tap(l_Unfinished, 2).getIntExtra("taskid", -1));
		assertEquals(1, tap(l_Completed, 1).getIntExtra("taskid", -1));
	}

	@Test
	public void daysKeptCountOncePerDay() {
		// Two counts on one day give a total of 2 but one day. Moving the last-use date back 24
		// hours makes the next count start day 2.
		TaskData l_Data = m_App.getM_TaskListData();
		l_Data.AddTotalCount();
		l_Data.AddTotalCount();
		assertEquals(2, l_Data.GetTotalCount());
		assertEquals(1, l_Data.GetUseDay());
		l_Data.SetLastUseDate(new Date(l_Data.GetLastUseDate().getTime() - 24 * 3600 * 1000L));
		l_Data.AddTotalCount();
		assertEquals(2, l_Data.GetUseDay());
	}

	/**
	 * A save followed by InitAll brings back the edited hour, subscription, total and alert id. A
	 * file of garbage bytes instead gives the defaults: 5 tasks, task 2 at hour 8 and subscribed,
	 * and a total of 0.
	 */
	@Test
	public void taskFileSurvivesSaveAndLoadAndABrokenOneGivesTheDefaults() throws Exception {
		TaskData l_Data = m_App.getM_TaskListData();
		l_Data.GetItemData(2).setAlarmTimeH(6);
		l_Data.SetSubscribed(2, false);
		l_Data.AddTotalCount();
		l_Data.setAlertID(9);
		FileUtil.saveToFile(m_File, l_Data);
		m_App.InitAll();
		assertEquals(6, m_App.GetTaskItemData(2).GetAlarmTimeH());
		assertFalse(m_App.GetTaskItemData(2).IsSubscribed());
		assertEquals(1, m_App.GetTotalCount());
		assertEquals(9, m_App.getM_TaskListData().getAlertID());

		Files.write(m_File.toPath(), "broken".getBytes());
		m_App.InitAll();
		assertEquals(5, m_App.GetTaskCount());
		assertEquals(8, m_App.GetTaskItemData(2).GetAlarmTimeH());
		assertTrue(m_App.GetTaskItemData(2).IsSubscribed());
		assertEquals(0, m_App.GetTotalCount());
	}

	/** The first row of the 任务 tab, task 0. */
	private View taskTabRow() {
		// A fresh 任务 tab each call; child 0 of group 0 is task 0 while nothing is done.
		ExpandableListView l_View = Robolectric.buildActivity(Main_Task_2.class).setup().get().getExpandableListView();
		return l_View.getExpandableListAdapter().getChildView(0, 0, false, null, l_View);
	}

	/** The second row of Main_Task's unfinished list, task 1. */
	private View twoListRow() {
		ListView l_List = Robolectric.buildActivity(Main_Task.class).setup().get().findViewById(R.id.main_task_list_unfinished);
		// Position 0 is the header and position 1 is task 0, so position 2 is task 1.
		return l_List.getAdapter().getView(2, null, l_List);
	}

	/**
	 * Alarms start on. Off cancels the alarm and saves, on saves and schedules a new one, and a
	 * third tap cancels that one again.
	 */
	private void checkToggle(View row, int task) {
		ToggleButton l_Toggle = row.findViewById(R.id.list_row_state);
		assertTrue(l_Toggle.isChecked());
		l_Toggle.performClick();
		assertFalse(m_App.GetTaskItemData(task).IsAlarmSet());
		assertFalse(FileUtil.readFromFile(m_File).GetItemData(task).IsAlarmSet());
		assertEquals("闹钟已取消", ShadowToast.getTextOfLatestToast());
		assertNull(alarm(task));
		l_Toggle.performClick();
		assertTrue(FileUtil.readFromFile(m_File).GetItemData(task).IsAlarmSet());
		assertEquals("闹钟已设置", ShadowToast.getTextOfLatestToast());
		checkAlarm(task);
		// off again cancels the alarm just set
		l_Toggle.performClick();
		assertNull(alarm(task));
	}

	/**
	 * The picker opens at the task's saved time in 24-hour form. Picking 7:03 shows and saves
	 * "07:03", zero-padded, and reschedules the alarm.
	 */
	private void checkTime(View row, int task) {
		TextView l_Time = row.findViewById(R.id.list_row_time);
		TimePickerDialog l_Dialog = pickTime(l_Time);
		ShadowTimePickerDialog l_Shadow = shadowOf(l_Dialog);
		assertEquals(m_App.GetTaskItemData(task).GetAlarmTimeH(), l_Shadow.getHourOfDay());
		assertEquals(m_App.GetTaskItemData(task).GetAlarmTimeM(), l_Shadow.getMinute());
		assertTrue(l_Shadow.getIs24HourView());
		l_Dialog.updateTime(7, 3);
		l_Dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:03", l_Time.getText().toString());
		assertEquals("07:03", FileUtil.readFromFile(m_File).GetItemData(task).GetStringAlarmTime());
		checkAlarm(task);

		// with the task's alarm off a new time sets none
		row.findViewById(R.id.list_row_state).performClick();
		// The picker reopens at 07:03, so the saved time stays the same and only the missing alarm
		// is checked.
		pickTime(l_Time).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("07:03", FileUtil.readFromFile(m_File).GetItemData(task).GetStringAlarmTime());
		assertNull(alarm(task));
	}

	/**
	 * Tapping the time text shows the picker, which is then the latest dialog.
	 */
	private static TimePickerDialog pickTime(TextView time) {
		time.performClick();
		return (TimePickerDialog) ShadowDialog.getLatestDialog();
	}

	/** The task's latest alarm goes to CallAlarm at the task's time, within the next day, and daily after. */
	private void checkAlarm(int task) {
		// The trigger formatted as %02d:%02d must equal the saved time and fall in (now, now + 24
		// h]; a time two minutes ago lands almost a day ahead.
		ScheduledAlarm l_Alarm = alarm(task);
		assertEquals(AlarmManager.INTERVAL_DAY, l_Alarm.getIntervalMs());
		Intent l_Fire = shadowOf(l_Alarm.operation).getSavedIntent();
		assertEquals(CallAlarm.class.getName(), l_Fire.getComponent().getClassName());
		assertEquals("android.intent.action.START_ALARM", l_Fire.getAction());
		Calendar l_At = Calendar.getInstance();
		l_At.setTimeInMillis(l_Alarm.getTriggerAtMs());
		assertEquals(m_App.GetTaskItemData(task).GetStringAlarmTime(),
				String.format("%02d:%02d", l_At.get(Calendar.HOUR_OF_DAY), l_At.get(Calendar.MINUTE)));
		long l_Now = System.currentTimeMillis();
		assertTrue(l_At.getTimeInMillis() > l_Now && l_At.getTimeInMillis() <= l_Now + 24 * 3600 * 1000L);
	}

	/** The task's scheduled alarm, if any. */
	static ScheduledAlarm alarm(int task) {
		// When several alarms carry the same task id, the last one listed wins. Intents without
		// the extra read as -1, and null means no alarm for the task.
		ScheduledAlarm l_Alarm = null;
		AlarmManager l_Manager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		for (ScheduledAlarm l_Each : shadowOf(l_Manager).getScheduledAlarms()) {
			if (shadowOf(l_Each.operation).getSavedIntent().getIntExtra("com.renletia.child_attention.id", -1) == task) {
				l_Alarm = l_Each;
			}
		}
		return l_Alarm;
	}

	/** Taps a row as the list does and gives the activity that it started, if any. */
	private Intent tap(ListView list, int position) {
		// Clicks with the adapter's own row id. getNextStartedActivity returns the started intent
		// and consumes it, or null if nothing was started.
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return shadowOf(m_App).getNextStartedActivity();
	}

	/**
	 * Reads the title text of a list_row row.
	 */
	private static String title(View row) {
		return ((TextView) row.findViewById(R.id.list_row_title)).getText().toString();
	}
}
