/*
 * Robolectric tests of the home screen, which is shown through a MOML document view. setUp stores
 * a saved login for hong, sets friendInfo, builds HomeActivity, takes the first MOMLView in the
 * window and waits until the server's point, 1500, is shown. press clicks the document's buttons
 * by label, shown polls the visible texts, and event calls the root object's event handler
 * directly. Each test gets a fresh user server from Host.
 */
package com.jalrenix.pc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.jalrenix.pc.Host;
import com.jalrenix.pc.TopApplication;
import com.jalrenix.pc.util.PreferenceUtil;
import com.solvatia.aoa_sdk.api.AOA;
import com.solvatia.aoa_sdk.api.OfferwallActivity;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDK;
import com.elbelor.sdk.offerwall.innoclick.InnovalueSDKActivity;

import org.fenmevex.moml.component.MOMLHelper;
import org.fenmevex.moml.framework.pub.core.MOMLView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private HomeActivity home;
	private MOMLView moml;

	@Before
	public void setUp() throws Exception {
		Host.start();
		PreferenceUtil pref = PreferenceUtil.getInstans(RuntimeEnvironment.getApplication());
		pref.setUserId("hong");
		pref.setUserPw("hong1234");
		pref.setIsLogin("Y");
		((TopApplication) RuntimeEnvironment.getApplication()).friendInfo = "PC-HONG77";
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Host.views walks the window's visible views in order, so this is the first MOMLView
		// found.
		moml = Host.views(home.getWindow().getDecorView(), MOMLView.class).get(0);
		// Every test starts with the point already loaded.
		assertTrue(shown("1500 P"));
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	private boolean shown(String text) {
		// True once the text appears within 5 s, otherwise false, so callers assert on the result.
		return Host.await(() -> Host.texts(moml).contains(text));
	}

	// Presses the home document's button with the label.
	private void press(String label) {
		// Clicks every visible button whose label matches, then idles the looper once; work that
		// waits on the server still needs shown or Host.await.
		for (Button b : Host.views(moml, Button.class))
			if (label.contentEquals(b.getText()))
				b.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String event(String name, String... params) {
		return moml.getUIObjectHandler("root").onEvent(moml.getRoot(), name, params);
	}

	@Test
	public void homeShowsIdAndPointAndRefreshesUserInfo() {
		assertTrue(Host.texts(moml).contains("hong"));
		// Emptying the field first means only the refresh can bring the id back.
		moml.getRoot().findObjectById("userId").setValue("");
		press("내 정보 새로고침");
		assertTrue(shown("hong"));
	}

	// Closing the offerwall (as its screen does) shows the server's point again.
	private void closeRefreshesPoint(Runnable close) {
		// Setting the shown point to 0 first means 1500 can only reappear through the refresh that
		// closing triggers.
		MOMLHelper.runFunction(moml.getRoot(), "function.root.setPoint", "0");
		close.run();
		assertTrue(shown("1500 P"));
	}

	@Test
	public void offerwallsOpenTheirScreensAndCloseRefreshesPoint() {
		press("Tnk 무료충전");
		Dialog tnk = ShadowDialog.getLatestDialog();
		assertTrue(Host.texts(tnk.getWindow().getDecorView()).contains("무료포인트적립"));
		// The first button in the dialog closes it.
		closeRefreshesPoint(() -> Host.views(tnk.getWindow().getDecorView(), Button.class).get(0).performClick());

		press("NAS 무료충전");
		assertEquals("NAS", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		press("AdSync 무료충전");
		assertEquals("무료포인트적립", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		press("Inno 무료충전");
		// getNextStartedActivity pops the intent, so each check reads the screen that button
		// started.
		assertEquals(InnovalueSDKActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The SDK's onDestroy and AOA's onClose listener are the paths those screens take when
		// they close.
		closeRefreshesPoint(() -> InnovalueSDK.getInstance().onDestroy());
		press("AOA 무료충전");
		assertEquals(OfferwallActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		closeRefreshesPoint(() -> AOA.getInstance(home).GetOnEventListener().onClose());
	}

	@Test
	public void settingEventsReadAndWriteSavedValues() {
		assertEquals("Y", event("getIsLogin"));
		press("자동로그인 끄기");
		// The button writes "N" to the saved flag.
		assertEquals("N", PreferenceUtil.getInstans(home).getPref().getIsLogin());
		event("setUserId", "kim");
		event("setUserPw", "kimpass");
		assertEquals("kim", PreferenceUtil.getInstans(home).getPref().getUserId());
		assertEquals("kimpass", PreferenceUtil.getInstans(home).getPref().getUserPw());
		assertEquals("kim", event("getUserId"));
		assertEquals("kimpass", event("getUserPw"));
		assertEquals("kim", event("getMyId"));
	}

	@Test
	public void deleteRemovesUserOnServerAndSavedValues() throws Exception {
		press("회원탈퇴");
		// The server call finishes the screen later, so the test waits for it.
		assertTrue(Host.await(() -> home.isFinishing()));
		assertEquals("회원탈퇴완료!!", ShadowToast.getTextOfLatestToast());
		assertEquals("", PreferenceUtil.getInstans(home).getPref().getUserId());
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Logging in again as hong is refused, which shows the server no longer has the user.
		Host.login(login, "hong", "hong1234");
		assertTrue(Host.await(() -> "등록되지 않은 아이디입니다".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void logoutClearsSavedValuesAndOpensLogin() throws Exception {
		press("로그아웃");
		assertTrue(Host.next() instanceof LoginActivity);
		assertTrue(home.isFinishing());
		// Logout leaves the saved flag empty rather than "N".
		assertEquals("", PreferenceUtil.getInstans(home).getPref().getIsLogin());
	}

	@Test
	public void shareChooserCarriesRecommender() {
		press("추천하기");
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent, whose text carries the recommender code.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("추천인 : PC-HONG77"));
	}

	@Test
	public void myPagesShowOwnDataWithWayBack() throws Exception {
		press("내 정보");
		Activity page2 = Host.next();
		assertTrue(Host.texts(page2.getWindow().getDecorView()).matches("(?s).*hong.*PC-HONG77.*"));
		// The first button on the page finishes it.
		Host.views(page2.getWindow().getDecorView(), Button.class).get(0).performClick();
		assertTrue(page2.isFinishing());
		press("내 포인트");
		Activity page3 = Host.next();
		assertTrue(Host.await(() -> Host.texts(page3.getWindow().getDecorView()).contains("1500")));
	}

	@Test
	public void backTwiceWithinTwoSecondsCloses() {
		home.onBackPressed();
		assertEquals("종료하려면 한번 더 눌러주세요", ShadowToast.getTextOfLatestToast());
		// Two seconds pass, so the next press counts as a first press again and does not finish.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		home.onBackPressed();
		assertFalse(home.isFinishing());
		home.onBackPressed();
		// A third press right after the second one finishes the screen.
		assertTrue(home.isFinishing());
	}
}
