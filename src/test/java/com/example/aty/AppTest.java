/*
 * Base class for the Robolectric screen tests. Helpers sign up and log in users and save goods
 * with fixed values, so tests can assert those values later; view helpers type, tap and read by
 * view id; started and toast read what a screen did; pullUp and waitUntil drive the main looper
 * for list paging and background uploads.
 */
package com.example.aty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.example.entity.Goods;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the screen tests: users in the Bmob stand-in, typing, tapping, reading. */
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Shared listener for setup calls: a failed save, sign-up or login throws and fails the test
	 * at once, instead of leaving later asserts to fail.
	 */
	protected static final SaveListener MUST_SUCCEED = new SaveListener() {
		@Override
		public void onSuccess() {
		}

		@Override
		public void onFailure(int code, String msg) {
			throw new AssertionError(msg);
		}
	};

	/**
	 * Sets nick to the username plus " nick", tel to 13800000000, and fixed sex and class values;
	 * tests check these strings on the profile, menu and seller screens.
	 */
	protected MyUser register(String username, String password, String email) {
		MyUser user = new MyUser();
		user.setUsername(username);
		user.setPassword(password);
		user.setEmail(email);
		user.setName(username + " nick");
		user.setTel("13800000000");
		user.setSex("女");
		user.setClasses("3班");
		user.signUp(app, MUST_SUCCEED);
		return user;
	}

	/**
	 * Password is always "pw" and the email is the username at example.com.
	 */
	protected MyUser registerAndLogIn(String username) {
		MyUser user = register(username, "pw", username + "@example.com");
		user.login(app, MUST_SUCCEED);
		return user;
	}

	/**
	 * Price "10" and tel "13900000000" are fixed; the seller may be any MyUser with an objectId.
	 */
	protected Goods saveGoods(String category, String name, String description, MyUser seller) {
		Goods goods = new Goods();
		goods.setCategory(category);
		goods.setName(name);
		goods.setDescription(description);
		goods.setPrice("10");
		goods.setConTact_tel("13900000000");
		goods.setMyUser(seller);
		goods.save(app, MUST_SUCCEED);
		return goods;
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup runs create, start and resume, so the screen is ready for clicks.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** The class name of the next screen the activity started, or null. */
	protected static String started(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Each call takes one intent from the shadow's queue of started screens and returns its
		// component's class name.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/** Drags the list up from its end, as a user pulls to load more. */
	protected static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Selecting count minus 2 puts the list's last rows on screen, so the drag counts as a
		// pull from the bottom.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = view.getWidth() / 2f;
		float y = view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 60 pixels each drag from 10 pixels above the bottom edge up 600 pixels,
		// ending at y minus 600.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0));
		// Two seconds of looper time let the work posted by the release run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** The goods name shown by the list's row at a position (row 1 is the first goods). */
	protected static String rowName(ListView list, int position) {
		// Position counts the list's header, so position 1 is the first goods; the row is built
		// fresh from the adapter rather than read from the screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.name)).getText().toString();
	}

	/** Runs the main thread's tasks until the condition holds, as background work reports back. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about ten seconds, sleeping so background threads can post
		// and then running what they posted.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final check decides, so a condition met during the last round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("timed out");
		}
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
