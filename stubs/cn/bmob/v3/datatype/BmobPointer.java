/*
 * Stand-in for the Bmob SDK's BmobPointer: a reference to a row, matched by its objectId.
 */
package cn.bmob.v3.datatype;

import cn.bmob.v3.BmobObject;

public class BmobPointer {
	private final String objectId;

	public BmobPointer(BmobObject object) {
		objectId = object.getObjectId();
	}

	public String getObjectId() {
		return objectId;
	}
}
