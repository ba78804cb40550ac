/*
 * Lets a user request a password reset by email. The submit click reads the email field and
 * rejects an empty value, otherwise it calls MyUser.resetPasswordByEmail. The screen closes only
 * when that call succeeds.
 */
package com.example.aty;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import cn.bmob.v3.listener.ResetPasswordByEmailListener;

import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.zhy.utils.T;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 	忘记密码的Aty
 */



@EActivity(R.layout.activity_forget_psd)
public class ForgetPsdAty extends Activity{
	
	@ViewById(R.id.sumbit) Button sumbit;
	@ViewById(R.id.email) EditText email;
	
	@Click(R.id.sumbit)
public	void ResetPsd(){
		
		String memail = email.getText().toString();
		// Only the exact empty string is rejected; a whitespace-only address still goes to the
		// reset request.
		if(memail.equals("")){
			T.showShort(this, "请输入邮箱后在提交");
		}else {
			MyUser.resetPasswordByEmail(this, memail,new ResetPasswordByEmailListener() {
				
				@Override
				public void onSuccess() {
					T.showShort(ForgetPsdAty.this, "修改成功!请去邮箱重置密码!");
					// Finishing only on success keeps the screen open after a failure, so the user
					// can correct the address and submit again.
					finish();
				}
				
				@Override
				public void onFailure(int code, String msg) {
					T.showShort(ForgetPsdAty.this, "重置失败:" + msg);
				}
			});
		}
		
	 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

}
