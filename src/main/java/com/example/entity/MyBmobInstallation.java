/*
 * Extends the Bmob installation record with one extra MyUser field, reached only through its
 * getter and setter.
 */
package com.example.entity;

import android.content.Context;

import cn.bmob.v3.BmobInstallation;

public class MyBmobInstallation extends BmobInstallation {
	public MyBmobInstallation(Context context) {
		super(context);
	}
	public MyUser getMyUser() {
		return myUser;
	}
	public void setMyUser(MyUser myUser) {
		this.myUser = myUser;
	}
	private MyUser myUser;
}
