/*
 * Stand-in for the Bmob file SDK's upload callback, called on the uploading thread.
 */
package com.bmob.btp.callback;

import cn.bmob.v3.datatype.BmobFile;

public interface UploadListener {
	void onSuccess(String fileName, String url, BmobFile file);

	void onProgress(int progress);

	void onError(int statuscode, String errormsg);
}
