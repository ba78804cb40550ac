/*
 * Edits the logged-in user's profile. showData fills seven text fields from the current MyUser
 * once the views are bound, and SubmitClick copies all seven back, saves them to Bmob by the
 * user's object id and closes the screen on success.
 */
package com.example.aty;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.UpdateListener;

import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.zhy.utils.T;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_perfect_data)
public class Perfect_DataAty extends Activity 
{
	@ViewById(R.id.name)
	EditText name;
	@ViewById(R.id.age)
	EditText age;
	@ViewById(R.id.sex)
	EditText sex;
	@ViewById(R.id.tel)
	EditText tel;
	@ViewById(R.id.grade)
	EditText grade;
	@ViewById(R.id.classes)
	EditText classes;
	@ViewById(R.id.address)
	EditText address;
	@ViewById(R.id.submit)
	Button submit;
	
	/**
	 * Assumes a user is logged in, since the result of getCurrentUser is dereferenced straight
	 * away.
	 */
	@AfterViews
	public void showData()
	{
		MyUser myUser = BmobUser.getCurrentUser(Perfect_DataAty.this, MyUser.class);
		name.setText(myUser.getName());
		age.setText(myUser.getAge());
		sex.setText(myUser.getSex());
		tel.setText(myUser.getTel());
		grade.setText(myUser.getGrade());
		classes.setText(myUser.getClasses());
		address.setText(myUser.getAddress());
	}
	@Click(R.id.submit)
	public void SubmitClick()
	{
		String mname = name.getText().toString();
		String mage = age.getText().toString();
		String msex = sex.getText().toString();
		String mtel = tel.getText().toString();
		String mgrade = grade.getText().toString();
		String mclasses = classes.getText().toString();
		String maddress = address.getText().toString();
		
		// Every field is overwritten with no check, so a cleared field is saved as an empty
		// string.
		MyUser myUser = BmobUser.getCurrentUser(Perfect_DataAty.this, MyUser.class);
		myUser.setAddress(maddress);
		myUser.setTel(mtel);
		myUser.setGrade(mgrade);
		myUser.setClasses(mclasses);
		myUser.setSex(msex);
		myUser.setAge(mage);
		myUser.setName(mname);
		// On failure only a toast is shown, and the screen stays open with the entered values.
		myUser.update(Perfect_DataAty.this, myUser.getObjectId(), new UpdateListener() {
			
			@Override
			public void onSuccess() {
				Toast.makeText(getApplicationContext(), "修改資料成功!", Toast.LENGTH_SHORT)
				.show();
				Perfect_DataAty.this.finish();
			}
			
			@Override
			public void onFailure(int code, String msg) {
				T.showShort(getApplicationContext(), "修改资料失败!");
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

}
