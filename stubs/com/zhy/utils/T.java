/*
 * Stand-in for the toast helper T of an outside utility library: a short toast.
 */
package com.zhy.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
	public static void showShort(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
