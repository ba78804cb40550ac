/*
 * Drives the account screens end to end: registration, the what's-new page, password reset by
 * email, profile completion and the two log-out routes. Each test types into real views and taps,
 * then checks the latest toast, the next started screen, whether the screen is finishing and the
 * stored MyUser table.
 */
package com.example.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.BmobUser;

import com.example.entity.MyUser;
import com.example.wuhanapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppTest {

	/**
	 * Opens a fresh register screen on each call, fills all four fields and submits, returning the
	 * screen so callers can check whether it closed.
	 */
	private RegisterAty_ fillRegister(String username, String psd, String config, String email) {
		RegisterAty_ register = open(RegisterAty_.class, null);
		type(register, R.id.username, username);
		type(register, R.id.psd, psd);
		type(register, R.id.config_psd, config);
		type(register, R.id.email, email);
		click(register, R.id.submit);
		return register;
	}

	/**
	 * Counts stored users, which shows whether a refused form wrote nothing.
	 */
	private int users() {
		return BmobStore.of(app).table(MyUser.class).size();
	}

	@Test
	public void registerStoresUserAndCloses() {
		AppStartActivity_ login = open(AppStartActivity_.class, null);
		click(login, R.id.register);
		assertEquals(RegisterAty_.class.getName(), started(login));
		RegisterAty_ register = fillRegister("bob", "pw1", "pw1", "bob@example.com");
		assertEquals("注册成功!", toast());
		assertTrue(register.isFinishing());
		assertEquals(1, users());
	}

	@Test
	public void registerChecksFormAndTakenName() {
		// An empty email alone refuses the form, even with matching passwords.
		fillRegister("bob", "pw1", "pw1", "");
		assertEquals("用户名,密码以及邮箱不能为空", toast());
		fillRegister("bob", "pw1", "pw2", "bob@example.com");
		assertEquals("两次密码输入不一致", toast());
		assertEquals(0, users());
		// A different email does not help: the taken username makes sign-up fail, the screen stays
		// open and the count stays at one.
		register("bob", "pw", "other@example.com");
		RegisterAty_ register = fillRegister("bob", "pw1", "pw1", "bob@example.com");
		assertEquals("用户名或邮箱已注册\n注册失败!", toast());
		assertFalse(register.isFinishing());
		assertEquals(1, users());
	}

	@Test
	public void whatsNewOpensHome() {
		Whatsnew whatsnew = open(Whatsnew.class, null);
		click(whatsnew, R.id.start);
		assertEquals(HomeAty_.class.getName(), started(whatsnew));
		assertTrue(whatsnew.isFinishing());
	}

	@Test
	public void forgetPasswordByEmail() {
		register("alice", "secret", "alice@example.com");
		AppStartActivity_ login = open(AppStartActivity_.class, null);
		click(login, R.id.forget_psd);
		assertEquals(ForgetPsdAty_.class.getName(), started(login));
		// The reset screen is opened directly, since started only reports the intent.
		ForgetPsdAty_ forget = open(ForgetPsdAty_.class, null);
		click(forget, R.id.sumbit);
		assertEquals("请输入邮箱后在提交", toast());
		type(forget, R.id.email, "nobody@example.com");
		click(forget, R.id.sumbit);
		// An unknown email gets a failure toast with the service message appended and keeps the
		// screen open.
		assertTrue(toast().startsWith("重置失败:"));
		assertFalse(forget.isFinishing());
		type(forget, R.id.email, "alice@example.com");
		click(forget, R.id.sumbit);
		assertEquals("修改成功!请去邮箱重置密码!", toast());
		assertTrue(forget.isFinishing());
	}

	@Test
	public void completeProfile() {
		MyUser user = registerAndLogIn("alice");
		Perfect_DataAty_ profile = open(Perfect_DataAty_.class, null);
		// Name and tel are filled from the signed-up user before any typing, so submitting keeps
		// them.
		assertEquals("alice nick", text(profile, R.id.name));
		assertEquals("13800000000", text(profile, R.id.tel));
		type(profile, R.id.age, "20");
		type(profile, R.id.classes, "3");
		type(profile, R.id.address, "武汉");
		click(profile, R.id.submit);
		assertEquals("修改資料成功!", toast());
		assertTrue(profile.isFinishing());
		// The current user keeps its objectId, so the profile is updated in place rather than
		// stored as a new user.
		MyUser stored = BmobUser.getCurrentUser(app, MyUser.class);
		assertEquals(user.getObjectId(), stored.getObjectId());
		assertEquals("20", stored.getAge());
		assertEquals("3", stored.getClasses());
		assertEquals("武汉", stored.getAddress());
		assertEquals("alice nick", stored.getName());
	}

	@Test
	public void logOutFromHomeMenu() {
		registerAndLogIn("alice");
		// The seventh and last of the home menu's seven children logs out, clearing the current
		// user and closing home.
		HomeAty_ home = open(HomeAty_.class, null);
		((ViewGroup) home.findViewById(R.id.id_menulayout)).getChildAt(6).performClick();
		assertNull(BmobUser.getCurrentUser(app, MyUser.class));
		assertTrue(home.isFinishing());
	}

	@Test
	public void logOutFromSlidingMenu() {
		registerAndLogIn("alice");
		HomeAty_ home = open(HomeAty_.class, null);
		// The sliding menu is opened before its exit button is tapped, as a user would.
		click(home, R.id.close_menu);
		click(home, R.id.user_save_exit);
		assertNull(BmobUser.getCurrentUser(app, MyUser.class));
		assertTrue(home.isFinishing());
	}
}
