/*
 * Stand-in for the Bmob file SDK: an upload copies the file into the store's folder in the app's
 * files, reporting its progress, and answers with a file:// url that ImageLoader can show.
 */
package com.bmob;

import android.content.Context;

import cn.bmob.v3.BmobStore;
import cn.bmob.v3.datatype.BmobFile;

import com.bmob.btp.callback.UploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BmobProFile {
	private final Context context;

	private BmobProFile(Context context) {
		this.context = context;
	}

	public static BmobProFile getInstance(Context context) {
		return new BmobProFile(context.getApplicationContext());
	}

	/**
	 * Runs on the calling thread and returns only after onSuccess or onError, unlike the Bmob file
	 * SDK, which uploads over the network in the background.
	 */
	public void upload(String path, UploadListener listener) {
		File source = path == null ? null : new File(path);
		if (source == null || !source.isFile()) {
			listener.onError(9016, "file not found: " + path);
			return;
		}
		File dir = new File(context.getFilesDir(), "bmob-files");
		dir.mkdirs();
		String fileName = BmobStore.newId() + "_" + source.getName();
		File target = new File(dir, fileName);
		long total = source.length();
		long done = 0;
		byte[] buffer = new byte[4096];
		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				done += n;
				listener.onProgress((int) (done * 100 / total));
			}
		} catch (IOException e) {
			listener.onError(9016, e.getMessage());
			return;
		}
		if (total == 0) {
			listener.onProgress(100);
		}
		String url = "file://" + target.getAbsolutePath();
		listener.onSuccess(fileName, url, new BmobFile(url));
	}
}
