/*
 * Checks the launch path and the fixed tabs. Welcome loads the five tasks, starts fading its logo,
 * starts Main and finishes. Main's four tabs each host their own activity, set the title and
 * recolour the selected tab. The right title button opens AddTask. The acknowledgement and about
 * screens show their raw text.
 */
package com.renletia.daily_quitsmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private final MainApp m_App = (MainApp) RuntimeEnvironment.getApplication();

	@Test
	public void welcomeLoadsTheTasksAndOpensMain() throws Exception {
		// setup runs Welcome through create, start and resume. The count of 5 is read before
		// Welcome finishes, so the tasks are loaded as part of that startup.
		Welcome l_Welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		assertEquals(5, m_App.GetTaskCount());
		StartupAndMoreAppsTest.waitFor(() -> l_Welcome.isFinishing());
		Intent l_Next = shadowOf(m_App).getNextStartedActivity();
		assertEquals(Main.class.getName(), l_Next.getComponent().getClassName());
		assertTrue(l_Welcome.isFinishing());
		// An alpha below 255 shows the logo fade has begun.
		assertTrue(((ImageView) l_Welcome.findViewById(R.id.welcome_logo)).getImageAlpha() < 255);
	}

	@Test
	public void eachTabShowsItsActivityAndTitle() throws Exception {
		// Main is built directly here, so the task data has to be loaded as Welcome would.
		m_App.InitAll();
		Main l_Main = Robolectric.buildActivity(Main.class).setup().get();
		TabHost l_TabHost = l_Main.getTabHost();
		TextView l_Title = l_Main.findViewById(R.id.title_title);
		String[] l_Labels = { "任务", "更多", "鸣谢", "关于" };
		int[] l_Titles = { R.string.main_task_title, R.string.main_more_title, R.string.main_doctor_title,
				R.string.main_about_title };
		Class<?>[] l_Screens = { Main_Task_2.class, Main_More.class, Main_Doctor.class, Main_About.class };
		// Walks the tabs from the last to the first, so each setCurrentTab moves to a different
		// tab than the one before.
		for (int i = 3; i >= 0; i--) {
			l_TabHost.setCurrentTab(i);
			assertEquals(l_Labels[i], l_TabHost.getCurrentTabTag());
			assertEquals(l_Main.getString(l_Titles[i]), l_Title.getText().toString());
			assertEquals(l_Screens[i], l_Main.getLocalActivityManager().getActivity(l_Labels[i]).getClass());
			// The selected tab is light and the next tab is dark. (i + 1) % 4 wraps, so i = 3
			// checks tab 0 and i = 0 checks tab 1.
			assertEquals(0xffe9e8e8, ((ColorDrawable) l_TabHost.getCurrentTabView().getBackground()).getColor());
			assertEquals(0xff383737, ((ColorDrawable) l_TabHost.getTabWidget().getChildTabViewAt((i + 1) % 4)
					.getBackground()).getColor());
		}
		// The right title button on Main opens AddTask.
		l_Main.findViewById(R.id.title_btn_right).performClick();
		assertEquals(AddTask.class.getName(), shadowOf(m_App).getNextStartedActivity().getComponent().getClassName());
		// the startup notice and the more apps list arrive from their threads
		ListView l_More = l_Main.getLocalActivityManager().getActivity("更多").findViewById(R.id.listView1);
		// Two shown dialogs and a filled More list. waitFor fails the test if both are not there
		// within about ten seconds.
		StartupAndMoreAppsTest.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2 && l_More.getAdapter() != null);
	}

	@Test
	public void acknowledgementsShowRawDesc() {
		// Main_Doctor is built on its own, outside the tabs, and still fills its text from the raw
		// resource.
		Main_Doctor l_Doctor = Robolectric.buildActivity(Main_Doctor.class).setup().get();
		String l_Text = ((TextView) l_Doctor.findViewById(R.id.doctor_desc_text)).getText().toString();
		assertTrue(l_Text.startsWith("鸣谢\n\n感谢"));
	}

	@Test
	public void aboutShowsRawAbout() {
		// Main_About likewise fills its text outside the tabs.
		Main_About l_About = Robolectric.buildActivity(Main_About.class).setup().get();
		String l_Text = ((TextView) l_About.findViewById(R.id.about_text)).getText().toString();
		assertTrue(l_Text.startsWith("每日戒烟推拿\n\n每天按时"));
	}
}
