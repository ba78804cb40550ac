/*
 * Stand-in for the Bmob SDK's BmobObject: a row of a table in BmobStore. save, update and delete
 * act on the store at once and answer on the calling thread.
 */
package cn.bmob.v3;

import android.content.Context;

import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.SaveListener;
import cn.bmob.v3.listener.UpdateListener;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;

public class BmobObject implements Serializable {
	private static final long serialVersionUID = 1L;
	private String objectId;
	private String createdAt;
	private String updatedAt;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public String getUpdatedAt() {
		return updatedAt;
	}

	/**
	 * Save never reports a failure here and calls onSuccess before returning, unlike the Bmob SDK,
	 * whose save goes to its server and can end in onFailure.
	 */
	public void save(Context context, SaveListener listener) {
		objectId = BmobStore.newId();
		createdAt = updatedAt = BmobStore.now();
		BmobStore.of(context).table(getClass()).put(objectId, BmobStore.copy(this));
		listener.onSuccess();
	}

	/** Copies the fields that are set on this object onto the stored row. */
	public void update(Context context, String objectId, UpdateListener listener) {
		LinkedHashMap<String, BmobObject> table = BmobStore.of(context).table(getClass());
		BmobObject row = objectId == null ? null : table.remove(objectId);
		if (row == null) {
			listener.onFailure(101, "object not found for " + objectId);
			return;
		}
		try {
			for (Field f : BmobStore.fields(getClass())) {
				Object value = f.get(this);
				if (value != null && f.getDeclaringClass() != BmobObject.class
						&& f.getDeclaringClass().isInstance(row)) {
					f.set(row, BmobStore.copy(value));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		row.updatedAt = updatedAt = BmobStore.now();
		table.put(objectId, row);
		listener.onSuccess();
	}

	public void update(Context context, UpdateListener listener) {
		update(context, objectId, listener);
	}

	public void delete(Context context, DeleteListener listener) {
		if (objectId == null || BmobStore.of(context).table(getClass()).remove(objectId) == null) {
			listener.onFailure(101, "object not found for " + objectId);
		} else {
			listener.onSuccess();
		}
	}
}
