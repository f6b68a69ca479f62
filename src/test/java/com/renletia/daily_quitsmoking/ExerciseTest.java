/*
 * Tests the Exercise screen, which is opened with a task id and an action, and the ExerciseDesc
 * page. Exercise plays a voice track and looping background music through two MediaPlayers. It
 * counts down a two-minute timer that stops while paused. When the count reaches zero it marks the
 * task done today and writes the counts to dbstoreext. With action del, a title button removes the
 * task from the list. A description page swaps in through a ViewSwitcher, and back returns from
 * it. start is also used by StartupAndMoreAppsTest.
 */
package com.renletia.daily_quitsmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renletia.daily_quitsmoking.util.FileUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExerciseTest {
	private final MainApp m_App = (MainApp) RuntimeEnvironment.getApplication();

	/**
	 * Loads the task data as Welcome would, since these screens are built without it.
	 */
	@Before
	public void launch() {
		m_App.InitAll();
	}

	/**
	 * Builds an Exercise for a task id and action, through setup, after giving every media source
	 * a fake length.
	 */
	static Exercise start(int task, String action) {
		// the host decodes no media files
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		Intent l_Intent = new Intent(RuntimeEnvironment.getApplication(), Exercise.class);
		// The extras are named taskid and actiontype; del shows the 移除 button, and AddTask sends
		// add.
		l_Intent.putExtra("taskid", task).putExtra("actiontype", action);
		return Robolectric.buildActivity(Exercise.class, l_Intent).setup().get();
	}

	@Test
	public void exerciseCountsDownPlaysAndCompletesTheTask() {
		Exercise l_Screen = start(1, "del");
		assertEquals("按揉内关穴2分钟", text(l_Screen, R.id.title_title));
		assertNotNull(((ImageView) l_Screen.findViewById(R.id.exercise_image)).getDrawable());
		assertTrue(text(l_Screen, R.id.txt_exercise_desc).startsWith("内关穴位于前臂内侧"));
		// The players are private fields, so they are read by reflection under their names
		// m_Player and m_PlayerBG.
		MediaPlayer l_Voice = ReflectionHelpers.getField(l_Screen, "m_Player");
		MediaPlayer l_Music = ReflectionHelpers.getField(l_Screen, "m_PlayerBG");
		assertEquals(State.STARTED, shadowOf(l_Voice).getState());
		assertEquals(State.STARTED, shadowOf(l_Music).getState());
		assertTrue(l_Music.isLooping());
		// Idling without moving the clock runs the tick that is already due, which shows 119
		// seconds left.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("完成还需119秒", text(l_Screen, R.id.exercise_remaining_text));

		// The first tap pauses both players, and 30 seconds of clock then leave the count at 119.
		l_Screen.findViewById(R.id.exercise_playback).performClick();
		assertEquals(State.PAUSED, shadowOf(l_Voice).getState());
		assertEquals(State.PAUSED, shadowOf(l_Music).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals("完成还需119秒", text(l_Screen, R.id.exercise_remaining_text));
		// A second tap resumes playback.
		l_Screen.findViewById(R.id.exercise_playback).performClick();
		assertEquals(State.STARTED, shadowOf(l_Voice).getState());
		// a pause and play within the second keeps one countdown
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		l_Screen.findViewById(R.id.exercise_playback).performClick();
		l_Screen.findViewById(R.id.exercise_playback).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// The count goes from 119 to 108 over these 10.5 seconds, about one step per second. A
		// second countdown started by the quick pause and play would have taken off about twice as
		// many.
		assertEquals("完成还需108秒", text(l_Screen, R.id.exercise_remaining_text));
		((SeekBar) l_Screen.findViewById(R.id.exercise_volume)).setProgress(100);
		// After the volume bar is moved, the voice player's volume equals what the app stores,
		// within 0.001.
		assertEquals(m_App.GetAudioVolume(), shadowOf(l_Voice).getLeftVolume(), 0.001f);

		// The last 108 seconds run the count to zero, which completes task 1 and raises the total
		// and the day count to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(108));
		assertEquals("完成还需0秒", text(l_Screen, R.id.exercise_remaining_text));
		assertTrue(m_App.GetTaskItemData(1).IsCompletedToday());
		assertEquals(1, m_App.GetTotalCount());
		assertEquals(1, m_App.GetUseDay());
		// Reading the file back shows the completion was saved, not only held in memory.
		TaskData l_Saved = FileUtil.readFromFile(m_App.getFileStreamPath("dbstoreext"));
		assertEquals(1, l_Saved.GetItemData(1).getCount());
		assertEquals(1, l_Saved.GetTotalCount());
	}

	@Test
	public void removeUnsubscribesAndTheDescriptionPageReturnsOnBack() {
		// With task 0 and del, tapping 移除 unsubscribes the task, saves it and shows a toast.
		Exercise l_Screen = start(0, "del");
		assertEquals("移除", text(l_Screen, R.id.title_btn_right));
		l_Screen.findViewById(R.id.title_btn_right).performClick();
		assertEquals("已从任务列表中移除", ShadowToast.getTextOfLatestToast());
		assertFalse(FileUtil.readFromFile(m_App.getFileStreamPath("dbstoreext")).GetItemData(0).IsSubscribed());

		ViewSwitcher l_Switcher = l_Screen.findViewById(R.id.switcher);
		// Tapping the description flips the switcher to child 1. Back then returns to child 0
		// instead of finishing the activity.
		l_Screen.findViewById(R.id.exercise_desc).performClick();
		assertEquals(1, l_Switcher.getDisplayedChild());
		l_Screen.onBackPressed();
		assertEquals(0, l_Switcher.getDisplayedChild());
		assertFalse(l_Screen.isFinishing());
	}

	@Test
	public void descriptionPageShowsTheNamedFile() {
		// ExerciseDesc shows the text file named by the descfile extra.
		Intent l_Intent = new Intent(m_App, ExerciseDesc.class).putExtra("descfile", "0247.txt");
		ExerciseDesc l_Screen = Robolectric.buildActivity(ExerciseDesc.class, l_Intent).setup().get();
		assertEquals("方法详情", text(l_Screen, R.id.title_title));
		assertTrue(text(l_Screen, R.id.exercise_desc).startsWith("神门穴位于腕横纹"));
	}

	/**
	 * Reads a TextView's text as a String; the cast fails if the id names some other kind of view.
	 */
	static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
