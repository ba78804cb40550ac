/*
 * Main screen after login. initServer runs once the views are injected and does all the setup: it
 * builds a left sliding profile menu and links this device's push installation record to the
 * signed-in user. It also fills the menu's profile fields from that user and wires a six-item
 * circular menu to the other screens. The close button and the menu listeners use the slidingMenu
 * field created there. The quick-search box sends its text to the condition-results screen under
 * BUTTON_KEY, the same key FindGoodsAty uses.
 */
package com.example.aty;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bmob.push.BmobPush;
import cn.bmob.v3.Bmob;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobUser;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.UpdateListener;

import com.example.entity.MyBmobInstallation;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.zhy.view.CircleMenuLayout;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_home)
public class HomeAty extends Activity {

	public static final String BUTTON_KEY = "BUTTON_KEY";
	@ViewById(R.id.id_menulayout)
	CircleMenuLayout mCircleMenuLayout;
	@ViewById(R.id.home_eidt)
	EditText home_edit;
	@ViewById(R.id.home_serch)
	Button home_serch;
	@ViewById(R.id.close_menu)
	ImageView close_menu;

	/**
	 * Set only in initServer; Close_click and the profile lookups depend on it being non-null, so
	 * it must be built before either runs.
	 */
	private SlidingMenu slidingMenu;

	@Click(R.id.close_menu)
	public void Close_click() {
		// 切换侧滑菜单的开关状态
		slidingMenu.toggle(true);
	}

	/**
	 * Parallel to mItemImgs: index i gives both the label and the icon for circle item i.
	 * itemClick dispatches on that same index, so all three must be reordered together.
	 */
	private String[] mItemTexts = new String[] { "查找商品", "上架商品", "我的商品",
			"完善资料", "关于我们", "安全退出" };
	private int[] mItemImgs = new int[] { R.drawable.b2, R.drawable.b1,
			R.drawable.b3, R.drawable.b5, R.drawable.b4, R.drawable.b6 };

	
	

	/**
	 * 当点击快捷搜索后执行onClick的事件
	 */
	@Click(R.id.home_serch)
	public void Fast_search(){
		
		// The text goes out unchecked, so an empty search still opens the results screen.
		String condition = home_edit.getText().toString();
		Intent intent = new Intent(this,FindConditionResultsAty.class);
		intent.putExtra(BUTTON_KEY,condition);
		startActivity(intent);

	}


	/**
	 * The current user is read first because both the installation record and the profile fields
	 * use it. The menu must be attached and its layout set before the profile TextViews are looked
	 * up in it.
	 */
	@AfterViews
	public void initServer() {

		
		//得到当前用户
		final MyUser bmobUser = BmobUser.getCurrentUser(this, MyUser.class);

		// 实例化，并且设置左侧显示
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);

		// 设置滑动菜单视图的宽度
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_menu_offset);
		/**
		 * SLIDING_WINDOW will include the Title/ActionBar in the content
		 * section of the SlidingMenu, while SLIDING_CONTENT does not.
		 */
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 将滑动菜单附加到当前Activity
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		// The later findViewById calls on slidingMenu search this layout, so they must come after
		// this line.
		slidingMenu.setMenu(R.layout.slidingmenu);

		// 清除对应notificationId的通知
		NotificationManager manager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		manager.cancel(1);
		
		
		// 初始化Bmob
		Bmob.initialize(this, "YOUR_BMOB_APP_ID");
		// 使用推送服务时的初始化操作 ---------------------------------------------------
		MyBmobInstallation myBmobInstallation = new MyBmobInstallation(this);
		// 关联当前用户
		myBmobInstallation.setMyUser(bmobUser);
		// A new installation record tied to the user is saved. The query below then finds stored
		// records with this device's installationId and sets the user on the first match, so an
		// earlier record also points at the current user.
		myBmobInstallation.save();
		// 查询当前设备的安装信息
		BmobQuery<MyBmobInstallation> query = new BmobQuery<MyBmobInstallation>();
		query.addWhereEqualTo("installationId",BmobInstallation.getInstallationId(this));
		query.findObjects(this, new FindListener<MyBmobInstallation>() {
			
			@Override
			public void onSuccess(List<MyBmobInstallation> object) {
					// 若已经上传过CustomInstallation
					if (object.size() > 0) {
						// Only the first match is updated; any other records with the same
						// installationId are left unchanged.
						MyBmobInstallation mbi = object.get(0);
						
						//设置所属用户
						mbi.setMyUser(bmobUser);
						mbi.update(HomeAty.this, new UpdateListener() {
							
							@Override
							public void onSuccess() {
								Log.e("bmob","设备信息更新成功");
							}
							
							@Override
							public void onFailure(int code, String msg) {
								Log.e("bmob","设备信息更新失败:"+msg);
							}
						});
					}
				
			}
			
			@Override
			public void onError(int error, String msg) {
				
				
			}
		});
		// 启动推送服务
		BmobPush.startWork(this,"YOUR_BMOB_APP_ID");
		
		
		
		String nick_name = bmobUser.getName();
		TextView userName = (TextView) slidingMenu
				.findViewById(R.id.center_user_nick);
		userName.setText(nick_name);

		String center_username = bmobUser.getUsername();
		TextView user_name = (TextView) slidingMenu
				.findViewById(R.id.center_user_name);
		user_name.setText(center_username);

		String center_sex = bmobUser.getSex();
					TextView sex = (TextView) slidingMenu.findViewById(R.id.center_sex);
					sex.setText(center_sex);
					
					
		String center_tel = bmobUser.getTel();
					TextView tel = (TextView) slidingMenu.findViewById(R.id.center_tel);
					tel.setText(center_tel);
					
					
		String center_qq = bmobUser.getClasses();
					TextView qq = (TextView) slidingMenu.findViewById(R.id.center_qq);
					qq.setText(center_qq);
					
					
	//完善资料的监听器	
	slidingMenu.findViewById(R.id.center_image).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 收回个人中心
			slidingMenu.toggle(false);
			
			Intent intent = new Intent(HomeAty.this,Perfect_DataAty_.class);
			startActivity(intent);
		}
	});

		
	//安全退出的监听器	
	slidingMenu.findViewById(R.id.user_save_exit).setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// 在菜单里面的退出的点击事件为退出
			MyUser.logOut(HomeAty.this);
			MyUser currentUser = BmobUser.getCurrentUser(HomeAty.this,
					MyUser.class);
			// Logout comes before finish, so the stored current user is cleared by the time this
			// screen closes; circle item 5 follows the same steps.
			finish();
		}
	});



	// pos in itemClick indexes these arrays. For example, pos 2 is 我的商品 with icon b3 and opens
	// MyGoodsDataAty.
	mCircleMenuLayout.setMenuItemIconsAndTexts(mItemImgs, mItemTexts);
	mCircleMenuLayout
			.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {

				@Override
				public void itemCenterClick(View view) {

				}

				@Override
				public void itemLongClick(View view, int pos) {

				}

				@Override
				public void itemClick(View view, int pos) {

			// A pos outside 0 to 5 matches no branch and does nothing.
			if (pos == 0) {
				Intent intent = new Intent(HomeAty.this,FindGoodsAty_.class);
				startActivity(intent);
				
				
				} else if (pos == 1) {
		
					Intent intent = new Intent(HomeAty.this, Shelve_goodsAty_.class);
				startActivity(intent);		
				} else if (pos == 2) {
					
					// MyGoodsDataAty has no @EActivity, so its own class is started. @EActivity
					// screens such as FindGoodsAty are launched through the underscore subclass
					// that AndroidAnnotations generates.
					Intent intent = new Intent(HomeAty.this, MyGoodsDataAty.class);
					startActivity(intent);
				
				} else if (pos == 3) {
					Intent intent = new Intent(HomeAty.this, Perfect_DataAty_.class);
					startActivity(intent);
			} else if (pos == 4) {
				Intent intent = new Intent(HomeAty.this,AboutUsAty_.class);
				startActivity(intent);
			} else if (pos == 5) {
				//表示退出功能
				//将从bmob中取出的currentuser清空
				MyUser.logOut(HomeAty.this);
				MyUser currentUser = BmobUser.getCurrentUser(HomeAty.this,
						MyUser.class);
				finish();
			}

		}
	});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
