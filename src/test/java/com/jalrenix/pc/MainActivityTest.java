/*
 * Robolectric tests of the launch screen. Each test starts a fresh user server through Host, may
 * store a saved login with PreferenceUtil, builds MainActivity and takes the activity it opens
 * next through Host.next, which is null when none opens within 5 s. The cases cover a working
 * saved login, a wrong, unknown or absent one, no network and an unreachable server.
 */
package com.jalrenix.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.jalrenix.pc.activity.HomeActivity;
import com.jalrenix.pc.activity.LoginActivity;
import com.jalrenix.pc.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Kept so tests can check that the launch screen finished.
	 */
	private Activity main;

	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	// Launches the app with a saved login (none if id is null) and returns the activity it opens.
	private Activity launch(String id, String pw) throws Exception {
		// Resetting here makes a null toast after a later launch mean that launch showed none.
		ShadowToast.reset();
		if (id != null) {
			PreferenceUtil pref = PreferenceUtil.getInstans(RuntimeEnvironment.getApplication());
			pref.setUserId(id);
			pref.setUserPw(pw);
			// "Y" marks the saved login as active.
			pref.setIsLogin("Y");
		}
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Null when MainActivity opens nothing, as with no network or an unreachable server.
		return Host.next();
	}

	@Test
	public void savedLoginWithRightPasswordShowsHomeWithIdAndPoint() throws Exception {
		Activity home = launch("hong", "hong1234");
		assertTrue(home instanceof HomeActivity);
		assertTrue(main.isFinishing());
		assertEquals("PC-HONG77", ((TopApplication) RuntimeEnvironment.getApplication()).friendInfo);
		assertTrue(Host.await(() -> Host.texts(home.getWindow().getDecorView()).matches("(?s).*hong.*1500.*")));
	}

	@Test
	public void wrongOrUnknownOrNoSavedLoginGoesToLogin() throws Exception {
		assertTrue(launch("hong", "old") instanceof LoginActivity);
		assertEquals("자동로그인정보오류", ShadowToast.getTextOfLatestToast());
		assertTrue(launch("nobody", "x") instanceof LoginActivity);
		assertNull(ShadowToast.getTextOfLatestToast());
		// Saved values persist between launches in one test, so they are deleted before launching
		// with none.
		PreferenceUtil.getInstans(RuntimeEnvironment.getApplication()).delPref();
		assertTrue(launch(null, null) instanceof LoginActivity);
		assertTrue(main.isFinishing());
	}

	@Test
	public void noNetworkShowsDialogWhoseOkCloses() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the app shows a dialog instead of opening a screen.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertNull(launch("hong", "hong1234"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("네트워크연결오류", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.await(() -> main.isFinishing()));
	}

	@Test
	public void unreachableServerToastsAndCloses() throws Exception {
		// Set after Host.start, so it replaces the server's address; nothing is expected to listen
		// on port 1.
		System.setProperty("pc.server", "http://127.0.0.1:1/");
		assertNull(launch("hong", "hong1234"));
		assertEquals("서버연결에러", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}
}
