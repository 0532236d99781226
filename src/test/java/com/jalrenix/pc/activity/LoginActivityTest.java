/*
 * Robolectric tests of the login screen against a fresh user server for each test. Host.login
 * types into the screen's first two fields and presses its first button. A correct login saves the
 * id, password and "Y" flag and opens home, while each refused case only shows a toast.
 */
package com.jalrenix.pc.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalrenix.pc.Host;
import com.jalrenix.pc.TopApplication;
import com.jalrenix.pc.vo.PreferenceVo;
import com.jalrenix.pc.util.PreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private Activity login;

	@Before
	public void setUp() throws Exception {
		Host.start();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	@Test
	public void rightPasswordSavesLoginAndOpensHome() throws Exception {
		Host.login(login, "kim", "kimpass");
		assertTrue(Host.next() instanceof HomeActivity);
		PreferenceVo pref = PreferenceUtil.getInstans(login).getPref();
		assertEquals("kim", pref.getUserId());
		assertEquals("kimpass", pref.getUserPw());
		assertEquals("Y", pref.getIsLogin());
		// friendInfo is filled from the server's data for kim.
		assertEquals("PC-KIM21", ((TopApplication) RuntimeEnvironment.getApplication()).friendInfo);
		assertTrue(login.isFinishing());
	}

	// Each refusal: its message, and the login screen stays.
	@Test
	public void emptyFieldUnknownUserAndWrongPasswordStay() throws Exception {
		// Each case is id, password and expected toast: an empty password, an unknown id, and a
		// password that differs only in letter case.
		String[][] cases = { { "kim", "", "아이디와 비밀번호를 입력해주세요" }, { "nobody", "x", "등록되지 않은 아이디입니다" },
				{ "kim", "kimPASS", "비밀번호가 맞지 않습니다" } };
		for (String[] c : cases) {
			// Resetting lets the wait see this case's toast rather than an earlier one.
			ShadowToast.reset();
			Host.login(login, c[0], c[1]);
			assertTrue(Host.await(() -> c[2].equals(ShadowToast.getTextOfLatestToast())));
			assertNull(shadowOf(login).getNextStartedActivity());
			assertFalse(login.isFinishing());
		}
		// No refused attempt saved the login flag, so it stays empty.
		assertEquals("", PreferenceUtil.getInstans(login).getPref().getIsLogin());
	}
}
