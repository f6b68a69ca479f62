/*
 * Runs the app's start path under Robolectric and prints what the screen shows instead of
 * asserting. Welcome is built and waited on until it finishes. Main is then built from the intent
 * Welcome started. The test waits up to about five seconds for an alert. It then prints the title,
 * the tab labels with the current one bracketed, the task tab's tip and its grouped rows, and the
 * alert if one appeared. The only check that can fail it is the wait inside waitFor.
 */
package com.renletia.daily_quitsmoking;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app under Robolectric as its manifest declares it (MainApp, then the
 * launcher Welcome), lets Welcome open Main and prints what the screen shows.
 * Run by the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Welcome l_Welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// waitFor fails the run if Welcome is not finishing after its 200 polls of 50 ms.
		StartupAndMoreAppsTest.waitFor(() -> l_Welcome.isFinishing());
		// getNextStartedActivity takes the intent Welcome started, so Main is built with whatever
		// extras Welcome put on it.
		Intent l_Intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Main l_Main = Robolectric.buildActivity(Main.class, l_Intent).setup().get();
		// the startup notice comes from the apps server on Main's own thread
		for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
			// Up to 50 rounds of 100 ms, about five seconds; if no dialog arrives the loop simply
			// ends and no alert line is printed.
			Thread.sleep(100);
			// Idling the main looper runs anything the notice thread has posted, which is how the
			// dialog gets shown.
			shadowOf(Looper.getMainLooper()).idle();
		}

		System.out.println("== " + ((TextView) l_Main.findViewById(R.id.title_title)).getText() + " ==");
		TabWidget l_Tabs = l_Main.getTabHost().getTabWidget();
		StringBuilder l_Labels = new StringBuilder("tabs:");
		for (int i = 0; i < l_Tabs.getTabCount(); i++) {
			// The current tab's label is wrapped in brackets, so with tab 0 current the line reads
			// "tabs: [任务] 更多 鸣谢 关于".
			l_Labels.append(i == l_Main.getTabHost().getCurrentTab() ? " [" : " ");
			l_Labels.append(((TextView) l_Tabs.getChildTabViewAt(i).findViewById(R.id.tab_title)).getText());
			l_Labels.append(i == l_Main.getTabHost().getCurrentTab() ? "]" : "");
		}
		System.out.println(l_Labels);
		// Tab activities are registered in the LocalActivityManager under their tab labels, so the
		// label 任务 fetches the task tab's activity.
		Activity l_Tab = l_Main.getLocalActivityManager().getActivity("任务");
		System.out.println(((TextView) l_Tab.findViewById(R.id.main_task_image_tip)).getText());
		ExpandableListAdapter l_List = ((Main_Task_2) l_Tab).getExpandableListView().getExpandableListAdapter();
		for (int g = 0; g < l_List.getGroupCount(); g++) {
			System.out.println(l_List.getGroup(g));
			for (int c = 0; c < l_List.getChildrenCount(g); c++) {
				// Each child row is a map read by the keys time, title, info and state. A state of
				// Boolean TRUE prints 闹钟开, and anything else, null included, prints 闹钟关.
				Map<?, ?> l_Row = (Map<?, ?>) l_List.getChild(g, c);
				System.out.println("  " + l_Row.get("time") + "  " + l_Row.get("title") + "  " + l_Row.get("info")
						+ (Boolean.TRUE.equals(l_Row.get("state")) ? "  闹钟开" : "  闹钟关"));
			}
		}
		// Null when no dialog appeared during the wait, and then nothing is printed.
		AlertDialog l_Alert = ShadowAlertDialog.getLatestAlertDialog();
		if (l_Alert != null) {
			System.out.println("alert: " + shadowOf(l_Alert).getTitle() + " / " + shadowOf(l_Alert).getMessage());
		}
	}
}
