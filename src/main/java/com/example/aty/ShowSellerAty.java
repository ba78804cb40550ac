/*
 * Shows the profile of a user passed in through the launching intent and lets the viewer open a
 * chat with that user. AndroidAnnotations injects the user extra and the text views, then calls
 * ShowData after the layout is bound, so the fields are set before it reads them.
 */
package com.example.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.example.entity.MyUser;
import com.example.wuhanapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_show_seller)
public class ShowSellerAty extends Activity {
	/**
	 * Filled from the launching intent's extra stored under MYUSER_KEY; if the sender leaves it
	 * out, this stays null and ShowData fails.
	 */
	@Extra(ShowSellerAty.MYUSER_KEY)
	MyUser user;
	@AfterViews
	public void ShowData() {
		name.setText(user.getName());
		tel.setText(user.getTel());
		age.setText(user.getAge());
		classes.setText(user.getClasses());
		sex.setText(user.getSex());
		address.setText(user.getAddress());
		grade.setText(user.getGrade());
	}
	public static final String MYUSER_KEY = "MYUSER_KEY";
	@ViewById(R.id.tel)
	TextView tel;
	@ViewById(R.id.name)
	TextView name;
	@ViewById(R.id.sex)
	TextView sex;
	@ViewById(R.id.age)
	TextView age;
	@ViewById(R.id.classes)
	TextView classes;
	@ViewById(R.id.address)
	TextView address;
	@ViewById(R.id.grade)
	TextView grade;

	@Click(R.id.chat)
	public void ChatClick() {
		Intent intent = new Intent(this, ChatAty_.class);
		// Passes the same user on under the same key, so the chat screen can read it the same way.
		intent.putExtra(MYUSER_KEY, user);
		startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
