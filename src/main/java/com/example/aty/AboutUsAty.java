/*
 * Lets the signed-in user send feedback text. Empty input gets a prompt. Otherwise a FeedBack
 * record holding the text and the current MyUser is saved to Bmob, and the screen closes only
 * after that save succeeds.
 */
package com.example.aty;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.SaveListener;

import com.example.entity.FeedBack;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_about_us)
public class AboutUsAty extends Activity {
	@ViewById(R.id.feedback)
	EditText feedback;
	@ViewById(R.id.submit)
	Button submit;

	@Click(R.id.submit)
	public void submitFeedBack() {
		String feedbackString = feedback.getText().toString();
		// Only an exactly empty string is rejected; text made only of spaces is still saved.
		if (feedbackString.equals("")) {
			showToast("请填写你的反馈意见！");
		} else {
			MyUser bmobUser = BmobUser.getCurrentUser(AboutUsAty.this, MyUser.class);
			FeedBack mfeedBack = new FeedBack();
			mfeedBack.setFeedback(feedbackString);
			mfeedBack.setMyUser(bmobUser);
			mfeedBack.save(AboutUsAty.this, new SaveListener() {

				@Override
				public void onSuccess() {
					feedback.setText("");
					showToast("谢谢你的反馈意见");
					finish();
				}

				@Override
				public void onFailure(int code, String msg) {
					// On failure the typed text stays in the field, so the user can submit it
					// again.
					showToast("提交失败:" + msg);
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 弹出Toast消息 */
	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
