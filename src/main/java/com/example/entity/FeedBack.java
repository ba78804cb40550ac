package com.example.entity;

import cn.bmob.v3.BmobObject;

/**
 * Feedback text sent from the about-us screen by a user.
 */
public class FeedBack extends BmobObject {
	private String feedback;
	private MyUser myUser;

	public void setFeedback(String feedback) {
		this.feedback = feedback;
	}

	public void setMyUser(MyUser myUser) {
		this.myUser = myUser;
	}
}
