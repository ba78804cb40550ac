/*
 * Stand-in for the Bmob SDK's push manager. The only device here is this one: a message reaches
 * it, as the broadcast the Bmob push service sends, when one of its installations matches the
 * query and BmobPush.startWork has started its push service.
 */
package cn.bmob.v3;

import android.content.Context;
import android.content.Intent;

import cn.bmob.push.PushConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class BmobPushManager<T extends BmobInstallation> {
	private final Context context;
	private BmobQuery<T> query = new BmobQuery<T>();

	public BmobPushManager(Context context) {
		this.context = context;
	}

	public void setQuery(BmobQuery<T> query) {
		this.query = query;
	}

	public void pushMessage(String message) {
		BmobStore store = BmobStore.of(context);
		if (!store.pushStarted) {
			return;
		}
		for (BmobObject row : store.table(BmobInstallation.class).values()) {
			BmobInstallation installation = (BmobInstallation) row;
			if (store.installationId.equals(installation.installationId) && query.matches(row)) {
				try {
					Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
					intent.setPackage(context.getPackageName());
					intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING,
							new JSONObject().put("alert", message).toString());
					context.sendBroadcast(intent);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				return;
			}
		}
	}
}
