/*
 * Stand-in for the Bmob SDK's BmobInstallation: this device's row in the installation table of
 * BmobStore, by which pushes find the device.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.SaveListener;

public class BmobInstallation extends BmobObject {
	private static final long serialVersionUID = 1L;
	String installationId;
	private transient Context context;

	public BmobInstallation(Context context) {
		this.context = context;
		installationId = getInstallationId(context);
	}

	/** One id kept for this device. */
	public static String getInstallationId(Context context) {
		BmobStore store = BmobStore.of(context);
		synchronized (store) {
			if (store.installationId == null) {
				store.installationId = BmobStore.newId();
			}
			return store.installationId;
		}
	}

	public void save() {
		save(context, new SaveListener() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailure(int code, String msg) {
			}
		});
	}

	public static <T extends BmobInstallation> BmobQuery<T> getQuery() {
		return new BmobQuery<T>();
	}
}
