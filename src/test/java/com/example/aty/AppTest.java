package com.example.aty;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.bmob.v3.listener.SaveListener;

import com.example.entity.MyUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers shared by the screen tests: users in the Bmob stand-in, typing, tapping, reading. */
public abstract class AppTest {
	protected final Application app = RuntimeEnvironment.getApplication();

	protected MyUser register(String username, String password, String email) {
		MyUser user = new MyUser();
		user.setUsername(username);
		user.setPassword(password);
		user.setEmail(email);
		user.setName(username + " nick");
		user.setTel("13800000000");
		user.signUp(app, new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		return user;
	}

	protected MyUser registerAndLogIn(String username) {
		MyUser user = register(username, "pw", username + "@example.com");
		user.login(app, new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		return user;
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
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
		return intent == null ? null : intent.getComponent().getClassName();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
