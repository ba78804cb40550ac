/*
 * Sends a chat text as a Bmob push to the devices of one other user, who is passed in as a MyUser
 * extra under "MYUSER_KEY". Bmob and the push manager are set up once the views are injected,
 * which happens before any submit click can reach SendMsg.
 */
package com.example.aty;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobPushManager;
import cn.bmob.v3.BmobQuery;

import com.example.entity.MyBmobInstallation;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.zhy.utils.T;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.chat)
public class ChatAty extends Activity {
	@Extra("MYUSER_KEY")
	MyUser user;
	@ViewById(R.id.chat_msg_list)
	ListView chat_msg_list;
	@ViewById(R.id.input_msg)
	EditText input_msg;
	@ViewById(R.id.submit)
	Button submit;
	private BmobPushManager bmobPushManager;

	@AfterViews
	public void initData() {
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		bmobPushManager = new BmobPushManager<MyBmobInstallation>(this);
	}

	@Click(R.id.submit)
	public void SendMsg() {
		String sendMsg = input_msg.getText().toString();
		if (sendMsg.equals("")) {
			T.showShort(this, "请输入聊天内容!");
		} else {
			// BmobQuery对象，注意泛型
			BmobQuery<MyBmobInstallation> query = BmobInstallation.getQuery();
			// 只推送给对方用户的设备
			query.addWhereEqualTo("myUser", user.getObjectId());
			// The query narrows delivery to installations whose myUser field equals the target
			// user's objectId. It must be set on the manager before pushMessage is called.
			bmobPushManager.setQuery(query);
			bmobPushManager.pushMessage(sendMsg);

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
