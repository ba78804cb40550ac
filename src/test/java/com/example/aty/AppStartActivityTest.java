/*
 * Checks the login screen: a good login goes to the what's-new page, an empty or wrong password
 * shows a toast and starts nothing, and an already logged-in user is sent straight home while the
 * login screen finishes.
 */
package com.example.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.wuhanapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest extends AppTest {

	/**
	 * Fills username and password on a fresh screen and taps login.
	 */
	private AppStartActivity_ logIn(String username, String password) {
		AppStartActivity_ login = open(AppStartActivity_.class, null);
		type(login, R.id.User_Name, username);
		type(login, R.id.User_Psd, password);
		click(login, R.id.Login);
		return login;
	}

	@Test
	public void registeredUserLogsInToWhatsNew() {
		register("alice", "secret", "alice@example.com");
		assertEquals(Whatsnew.class.getName(), started(logIn("alice", "secret")));
	}

	@Test
	public void emptyPasswordIsRefused() {
		AppStartActivity_ login = logIn("alice", "");
		assertEquals("用户名和密码不能为空", toast());
		assertNull(started(login));
	}

	@Test
	public void wrongPasswordFailsLogin() {
		register("alice", "secret", "alice@example.com");
		AppStartActivity_ login = logIn("alice", "wrong");
		assertEquals("登录失败!", toast());
		assertNull(started(login));
	}

	@Test
	public void loggedInUserGoesStraightHome() {
		// The session from registerAndLogIn persists, so the login screen skips its form when
		// created.
		registerAndLogIn("alice");
		AppStartActivity_ login = open(AppStartActivity_.class, null);
		assertEquals(HomeAty_.class.getName(), started(login));
		assertTrue(login.isFinishing());
	}
}
