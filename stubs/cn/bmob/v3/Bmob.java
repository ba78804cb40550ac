/*
 * Stand-in for the Bmob SDK's entry point. The store lives in the app's process (BmobStore), so
 * there is no server to connect to and the application id is not checked.
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {
	public static void initialize(Context context, String appId) {
		BmobStore.of(context);
	}
}
