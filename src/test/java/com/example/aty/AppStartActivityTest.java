package com.example.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.example.wuhanapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartActivityTest extends AppTest {

	@Test
	public void registeredUserLogsInToWhatsNew() {
		register("alice", "secret", "alice@example.com");
		AppStartActivity_ login = open(AppStartActivity_.class, null);
		type(login, R.id.User_Name, "alice");
		type(login, R.id.User_Psd, "secret");
		click(login, R.id.Login);
		assertEquals(Whatsnew.class.getName(), started(login));
	}

	@Test
	public void emptyPasswordIsRefused() {
		AppStartActivity_ login = open(AppStartActivity_.class, null);
		type(login, R.id.User_Name, "alice");
		click(login, R.id.Login);
		assertEquals("用户名和密码不能为空", toast());
		assertNull(started(login));
	}
}
