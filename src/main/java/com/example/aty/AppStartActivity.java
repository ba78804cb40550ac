/*
 * Login screen and entry point. Once the views are injected, Bmob is initialized, and a cached
 * current user skips straight to HomeAty_. Otherwise the user logs in with name and password, or
 * moves on to registration or password recovery. A successful login opens Whatsnew.
 */
package com.example.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.zhy.utils.T;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class AppStartActivity extends Activity {
	public static final String USER_KEY = "USER_KEY";
	@ViewById(R.id.User_Name)
	EditText User_Name;
	@ViewById(R.id.User_Psd)
	EditText User_Psd;
	@ViewById(R.id.Login)
	Button Login;
	@ViewById(R.id.forget_psd)
	TextView forget_psd;
	@ViewById(R.id.register)
	TextView register;

	@AfterViews
	public void initView() {
		// Bmob has to be initialized before getCurrentUser below reads the cached session.
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");

		MyUser bmobUser = BmobUser.getCurrentUser(this, MyUser.class);
		if (bmobUser != null) {
			// 允许用户使用应用
			Intent intent = new Intent(AppStartActivity.this, HomeAty_.class);
			startActivity(intent);
			// finish drops this login screen from the back stack, so Back from HomeAty_ does not
			// return here.
			finish();
		}
	}

	@Click(R.id.Login)
	public void LoginClick() {
		// This check rejects only exactly empty text; a name or password made of spaces passes
		// through to login.
		if (User_Name.getText().toString().equals("") || User_Psd.getText().toString().equals("")) {
			Toast.makeText(this, "用户名和密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String myUsername = User_Name.getText().toString();
			String mypsd = User_Psd.getText().toString();
			MyUser myUser = new MyUser();
			myUser.setUsername(myUsername);
			myUser.setPassword(mypsd);
			// login reports its result through these listener callbacks rather than through a
			// return value.
			myUser.login(this, new SaveListener() {
				@Override
				public void onSuccess() {
					T.showShort(AppStartActivity.this, "登录成功!");
					Intent intent = new Intent(AppStartActivity.this, Whatsnew.class);
					startActivity(intent);
				}

				@Override
				public void onFailure(int errorCode, String errorMsg) {
					T.showShort(AppStartActivity.this, "登录失败!");

				}
			});

		}
	}

	@Click(R.id.register)
	public void RegisterClick() {
		Intent intent = new Intent(this, RegisterAty_.class);
		startActivity(intent);
	}

	@Click(R.id.forget_psd)
	public void ForgetPsd() {
		Intent intent = new Intent(this, ForgetPsdAty_.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
