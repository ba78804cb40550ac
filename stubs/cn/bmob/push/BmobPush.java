/*
 * Stand-in for the Bmob push SDK's service starter: it marks this device's push service as
 * started in BmobStore, after which BmobPushManager delivers messages to it.
 */
package cn.bmob.push;

import android.content.Context;

import cn.bmob.v3.BmobStore;

public class BmobPush {
	public static void startWork(Context context, String appId) {
		BmobStore.of(context).pushStarted = true;
	}
}
