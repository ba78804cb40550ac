/*
 * Stand-in for the Bmob SDK's BmobUser: sign-up, login, the logged-in user and password reset,
 * against the user table of BmobStore. No mail is sent.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.ResetPasswordByEmailListener;
import cn.bmob.v3.listener.SaveListener;

public class BmobUser extends BmobObject {
	private static final long serialVersionUID = 1L;
	private String username;
	private String password;
	private String email;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/** Fails when the username or the email is registered already. */
	public void signUp(Context context, SaveListener listener) {
		for (BmobObject row : BmobStore.of(context).table(BmobUser.class).values()) {
			BmobUser user = (BmobUser) row;
			if (user.username.equals(username) || (email != null && email.equals(user.email))) {
				listener.onFailure(202, "username or email already taken");
				return;
			}
		}
		save(context, listener);
	}

	public void login(Context context, SaveListener listener) {
		BmobStore store = BmobStore.of(context);
		for (BmobObject row : store.table(BmobUser.class).values()) {
			BmobUser user = (BmobUser) row;
			if (user.username.equals(username) && user.password.equals(password)) {
				store.currentUserId = user.getObjectId();
				setObjectId(user.getObjectId());
				listener.onSuccess();
				return;
			}
		}
		listener.onFailure(101, "username or password incorrect");
	}

	/** A copy of the logged-in user, or null. */
	public static <T> T getCurrentUser(Context context, Class<T> type) {
		// The logged-in user lasts only as long as this store in the app's process, whereas the
		// Bmob SDK caches the current user on the device so that it survives a restart.
		BmobStore store = BmobStore.of(context);
		BmobObject row = store.currentUserId == null ? null : store.table(BmobUser.class).get(store.currentUserId);
		return row == null ? null : type.cast(BmobStore.copy(row));
	}

	public static void logOut(Context context) {
		BmobStore.of(context).currentUserId = null;
	}

	public static void resetPasswordByEmail(Context context, String email, ResetPasswordByEmailListener listener) {
		for (BmobObject row : BmobStore.of(context).table(BmobUser.class).values()) {
			if (email.equals(((BmobUser) row).email)) {
				listener.onSuccess();
				return;
			}
		}
		listener.onFailure(205, "no user found with email " + email);
	}
}
