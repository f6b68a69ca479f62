/*
 * Exercises the code paths that talk to the apps server started by the test command. The app's
 * HTTP requests go through a proxy whose port comes from the http.proxyPort system property.
 * Pointing that property elsewhere sends them to another server, to a closed port, or to a socket
 * that never answers, and each test restores the property afterwards. Results arrive on the app's
 * own threads, so every check goes through waitFor, which polls while idling the main looper. The
 * notice's alert id is saved in dbstoreext and used to keep one notice from showing twice.
 */
package com.renletia.daily_quitsmoking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renletia.daily_quitsmoking.util.FileUtil;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Runs against the apps server stand-in (stubs/apps) that the test command starts. */
@RunWith(RobolectricTestRunner.class)
public class StartupAndMoreAppsTest {
	private final MainApp m_App = (MainApp) RuntimeEnvironment.getApplication();

	/**
	 * Covers the startup notice on the first Main and its absence on a second Main with the same
	 * alert id.
	 */
	@Test
	public void startupNoticeShowsOncePerAlertId() throws Exception {
		m_App.InitAll();
		// Main fetches the startup config on its own thread, so the dialog appears only after
		// waitFor has idled the looper.
		Robolectric.buildActivity(Main.class).setup();
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
		AlertDialog l_Alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(l_Alert).getTitle());
		assertEquals("新增两组推拿操，欢迎更新。", shadowOf(l_Alert).getMessage());
		assertEquals("以后再说", l_Alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		Button l_Go = l_Alert.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("去看看", l_Go.getText());
		// Showing the notice writes its alert id, 3, into the task file.
		assertEquals(3, FileUtil.readFromFile(m_App.getFileStreamPath("dbstoreext")).getAlertID());
		assertEquals("1", m_App.getStartupData().getMoreBadge().getEnabled());
		// Tapping 去看看 opens the download page with ACTION_VIEW.
		l_Go.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent l_Jump = shadowOf(m_App).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, l_Jump.getAction());
		assertEquals("http://apps.example/mhealth/download.jsp?appname=dailyquitsmoking", l_Jump.getDataString());

		// Clearing the startup data makes the second Main fetch again. The extra sleep and idle
		// give a second notice time to show before the count is checked.
		m_App.setStartupData(null);
		Robolectric.buildActivity(Main.class).setup();
		waitFor(() -> m_App.getStartupData() != null);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	/**
	 * Serves a copy of the config with alert.showOnceMore=1 and expects a notice on each Main.
	 */
	@Test
	public void showOnceMoreOneShowsTheNoticeEveryTime() throws Exception {
		Path l_Data = Files.createTempDirectory("apps");
		// The path is relative, so the test must run from the project root where stubs/apps lives.
		String l_Config = Files.readString(Path.of("stubs/apps/data/dailyquitsmoking.properties"));
		Files.writeString(l_Data.resolve("dailyquitsmoking.properties"),
				l_Config.replace("alert.showOnceMore=0", "alert.showOnceMore=1"));
		int l_Port = freePort();
		// Starts the server's single source file with the running JDK's java launcher, with its
		// output discarded.
		Process l_Server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/apps/AppsServer.java", "" + l_Port, l_Data.toString()).redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// The current proxy port is kept so the finally block can restore it for the other tests.
		String l_Default = System.getProperty("http.proxyPort");
		try {
			// Polls until the new server accepts a connection, so requests are not sent before it
			// listens.
			waitFor(() -> {
				try (Socket l_Socket = new Socket("127.0.0.1", l_Port)) {
					return true;
				} catch (IOException e) {
					return false;
				}
			});
			System.setProperty("http.proxyPort", "" + l_Port);
			m_App.InitAll();
			Robolectric.buildActivity(Main.class).setup();
			waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
			Robolectric.buildActivity(Main.class).setup();
			// The same alert id shows again on the second Main, two dialogs in all.
			waitFor(() -> ShadowDialog.getShownDialogs().size() == 2);
		} finally {
			System.setProperty("http.proxyPort", l_Default);
			l_Server.destroy();
		}
	}

	/**
	 * Covers the More apps list, its downloaded icons and opening a listed app's link.
	 */
	@Test
	public void moreAppsListsTheOtherAppsWithIconsAndOpensTheLink() throws Exception {
		Main_More l_Screen = Robolectric.buildActivity(Main_More.class).setup().get();
		ListView l_List = l_Screen.findViewById(R.id.listView1);
		// Main_More fills the list from a background request, and its adapter is only set when
		// that request finishes.
		waitFor(() -> l_List.getAdapter() != null);
		assertEquals(2, l_List.getCount());
		View l_Row = l_List.getAdapter().getView(0, null, l_List);
		assertEquals("每日护眼操", ((TextView) l_Row.findViewById(R.id.title)).getText().toString());
		assertEquals("跟着语音做眼保健操，缓解眼睛疲劳", ((TextView) l_Row.findViewById(R.id.info)).getText().toString());
		ImageView l_Icon = l_Row.findViewById(R.id.img);
		// A width of 48 shows the icon was fetched and decoded into a bitmap.
		assertEquals(48, ((BitmapDrawable) l_Icon.getDrawable()).getBitmap().getWidth());
		// Clicks row 1 with no view and id 1; the list opens the second app's link.
		l_List.performItemClick(null, 1, 1);
		Intent l_Open = shadowOf(m_App).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, l_Open.getAction());
		assertEquals("http://apps.example/mhealth/download.jsp?appname=dailysleep", l_Open.getDataString());
	}

	/**
	 * Covers the error alert when the server cannot be reached, and the silence when the screen is
	 * already gone.
	 */
	@Test
	public void moreAppsSaysSoWhenTheServerIsDownUnlessTheScreenIsGone() throws Exception {
		String l_Default = System.getProperty("http.proxyPort");
		// A port freed just before use has no listener, so the request is refused.
		System.setProperty("http.proxyPort", "" + freePort());
		// l_Silent accepts connections but never answers, so a request to it waits until the
		// socket is closed.
		try (ServerSocket l_Silent = new ServerSocket(0)) {
			Robolectric.buildActivity(Main_More.class).setup();
			// Waits until the progress dialog has been replaced by another dialog, the error
			// alert.
			waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			assertEquals("网络异常，更新失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

			// the user leaves while the request waits; its failure then shows nothing
			System.setProperty("http.proxyPort", "" + l_Silent.getLocalPort());
			ActivityController<Main_More> l_Left = Robolectric.buildActivity(Main_More.class).setup();
			// accept returns once Main_More's request has connected, so the screen is known to be
			// waiting when it is finished and destroyed.
			Socket l_Request = l_Silent.accept();
			l_Left.get().finish();
			l_Left.pause().stop().destroy();
			shadowOf(Looper.getMainLooper()).idle();
			// The dialog count is taken after the destroy. Closing the sockets next makes the
			// waiting request fail.
			int l_Shown = ShadowDialog.getShownDialogs().size();
			l_Request.close();
			l_Silent.close();
			// Waits up to about ten seconds for the failure to post work to the main looper, then
			// idles to run it.
			for (int i = 0; i < 200 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
				Thread.sleep(50);
			}
			shadowOf(Looper.getMainLooper()).idle();
			// An unchanged count means the failure showed nothing for the destroyed screen.
			assertEquals(l_Shown, ShadowDialog.getShownDialogs().size());
		} finally {
			System.setProperty("http.proxyPort", l_Default);
		}
	}

	/**
	 * Covers the share button sending the startup config's SMS text through a chooser.
	 */
	@Test
	public void shareSendsTheSmsTextOfTheStartupConfig() throws Exception {
		m_App.InitAll();
		Robolectric.buildActivity(Main.class).setup();
		// The share text comes from the startup config, so the notice is awaited first to know the
		// config has arrived.
		waitFor(() -> ShadowDialog.getShownDialogs().size() == 1);
		ExerciseTest.start(0, "del").findViewById(R.id.exercise_share).performClick();
		Intent l_Chooser = shadowOf(m_App).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, l_Chooser.getAction());
		Intent l_Send = l_Chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, l_Send.getAction());
		assertTrue(l_Send.getStringExtra(Intent.EXTRA_TEXT).startsWith("我在用每日戒烟推拿"));
	}

	/**
	 * Binding port 0 lets the system pick an unused port, which is returned after the socket
	 * closes.
	 */
	private static int freePort() throws IOException {
		try (ServerSocket l_Socket = new ServerSocket(0)) {
			return l_Socket.getLocalPort();
		}
	}

	/** Lets the app's own threads and the main looper run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Up to 200 rounds of 50 ms, about ten seconds, idling the main looper each round so
		// posted results run. The final assert fails the test on timeout.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
