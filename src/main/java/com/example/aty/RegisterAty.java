/*
 * Collects a username, password, confirmation and email, then on the submit click signs up a new
 * MyUser through Bmob. Checks run in order: any empty field stops with one toast, a mismatch
 * between the two passwords stops with another, and only input passing both reaches signUp.
 */
package com.example.aty;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.listener.SaveListener;

import com.example.entity.MyUser;
import com.example.wuhanapp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register)
public class RegisterAty extends Activity {

	@ViewById(R.id.username)
	EditText username;
	@ViewById(R.id.psd)
	EditText psd;
	@ViewById(R.id.config_psd)
	EditText config_psd;
	@ViewById(R.id.email)
	EditText email;
	@ViewById(R.id.submit)
	Button submit;

	@Click(R.id.submit)
	public void SubmitClick() {
		String myUsername = username.getText().toString();
		String mypsd = psd.getText().toString();
		String myconfig_psd = config_psd.getText().toString();
		String myemail = email.getText().toString();

		// Fields are compared with the empty string only, so a field holding just spaces passes
		// this check.
		if (myUsername.equals("") || mypsd.equals("") || myconfig_psd.equals("")
				|| myemail.equals("")) {
			Toast.makeText(RegisterAty.this, "用户名,密码以及邮箱不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (!mypsd.equals(myconfig_psd)) {
				Toast.makeText(RegisterAty.this, "两次密码输入不一致", Toast.LENGTH_SHORT).show();
			} else {

				// Profile fields this screen does not ask for start as empty strings; only
				// username, password and email carry the user's input.
				MyUser user = new MyUser();
				user.setAddress("");
				user.setClasses("");
				user.setAge("");
				user.setGrade("");
				user.setEmail(myemail);
				user.setName("");
				user.setUsername(myUsername);
				user.setPassword(mypsd);
				user.setSex("");
				user.setTel("");

				// signUp is asynchronous; on success the screen finishes, returning to whichever
				// one opened it.
				user.signUp(this, new SaveListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(
								RegisterAty.this.getApplicationContext(),
								"注册成功!", Toast.LENGTH_SHORT).show();
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						// code and msg are ignored, so every failure shows the same toast.
						Toast.makeText(
								RegisterAty.this.getApplicationContext(),
								"用户名或邮箱已注册\n注册失败!", Toast.LENGTH_SHORT).show();
					}
				});

			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
