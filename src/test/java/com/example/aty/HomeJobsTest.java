/*
 * Tests the home screen and what is reached from it: menu navigation, the sliding user panel, push
 * registration, feedback, chat messages and the push receiver. Notifications are read by id 1 from
 * the shadow NotificationManager, and a chat reaches a user only after that user's home screen has
 * registered the device.
 */
package com.example.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import cn.bmob.push.PushConstants;
import cn.bmob.v3.BmobInstallation;
import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.BmobStore;
import cn.bmob.v3.listener.FindListener;

import com.example.PushMessage.MyPushMessageReceiver;
import com.example.entity.FeedBack;
import com.example.entity.MyBmobInstallation;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest extends AppTest {

	/**
	 * The app's notification service, whose shadow holds the posted notifications.
	 */
	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void homeMenuOpensScreens() {
		registerAndLogIn("alice");
		HomeAty_ home = open(HomeAty_.class, null);
		ViewGroup menu = (ViewGroup) home.findViewById(R.id.id_menulayout);
		// Seven children: the five checked here at 1 to 5, the log-out item at 6 tested in
		// AccountJobsTest, and child 0, which is not clicked.
		assertEquals(7, menu.getChildCount());
		Class<?>[] screens = { FindGoodsAty_.class, Shelve_goodsAty_.class, MyGoodsDataAty.class,
				Perfect_DataAty_.class, AboutUsAty_.class };
		// Child pos+1 opens screens[pos], so child 1 is the find screen and child 5 about us.
		for (int pos = 0; pos < screens.length; pos++) {
			menu.getChildAt(pos + 1).performClick();
			assertEquals(screens[pos].getName(), started(home));
		}
	}

	@Test
	public void slidingMenuShowsUser() {
		registerAndLogIn("alice");
		HomeAty_ home = open(HomeAty_.class, null);
		// The user's name view stays hidden until close_menu opens the sliding menu.
		assertFalse(home.findViewById(R.id.center_user_name).isShown());
		click(home, R.id.close_menu);
		assertTrue(home.findViewById(R.id.center_user_name).isShown());
		assertEquals("alice nick", text(home, R.id.center_user_nick));
		assertEquals("alice", text(home, R.id.center_user_name));
		assertEquals("女", text(home, R.id.center_sex));
		assertEquals("13800000000", text(home, R.id.center_tel));
		// The center_qq view shows the class field.
		assertEquals("3班", text(home, R.id.center_qq));
		click(home, R.id.center_image);
		assertEquals(Perfect_DataAty_.class.getName(), started(home));
	}

	@Test
	public void homeRegistersDeviceForPush() {
		MyUser user = registerAndLogIn("alice");
		// A notification posted before home opens must be gone afterwards, so opening home clears
		// notification 1.
		notifications().notify(1, new Notification());
		open(HomeAty_.class, null);
		BmobQuery<MyBmobInstallation> query = BmobInstallation.getQuery();
		// The query needs an installation row for this device that also points at the logged-in
		// user.
		query.addWhereEqualTo("installationId", BmobInstallation.getInstallationId(app));
		query.addWhereEqualTo("myUser", user.getObjectId());
		final int[] found = new int[1];
		// found is read right after findObjects returns, so the check relies on the listener
		// having run by then.
		query.findObjects(app, new FindListener<MyBmobInstallation>() {
			@Override
			public void onSuccess(List<MyBmobInstallation> list) {
				found[0] = list.size();
			}

			@Override
			public void onError(int code, String msg) {
				throw new AssertionError(msg);
			}
		});
		assertTrue(found[0] > 0);
		// pushStarted shows home also started the push service.
		assertTrue(BmobStore.of(app).pushStarted);
		assertNull(shadowOf(notifications()).getNotification(1));
	}

	@Test
	public void feedbackIsStored() {
		MyUser user = registerAndLogIn("alice");
		AboutUsAty_ about = open(AboutUsAty_.class, null);
		// An empty feedback is refused with nothing stored; filled feedback is stored once and the
		// screen closes.
		click(about, R.id.submit);
		assertEquals("请填写你的反馈意见！", toast());
		assertEquals(0, BmobStore.of(app).table(FeedBack.class).size());
		type(about, R.id.feedback, "more books please");
		click(about, R.id.submit);
		assertEquals("谢谢你的反馈意见", toast());
		assertTrue(about.isFinishing());
		assertEquals(1, BmobStore.of(app).table(FeedBack.class).size());
	}

	@Test
	public void chatToSellerArrivesAsNotification() {
		MyUser seller = registerAndLogIn("seller");
		// Home is opened while the seller is current, so the device's installation belongs to the
		// seller; the buyer never opens home.
		open(HomeAty_.class, null);
		MyUser buyer = registerAndLogIn("buyer");
		// No installation points at the buyer, so this chat posts no notification.
		ChatAty_ toBuyer = open(ChatAty_.class, new Intent(app, ChatAty_.class).putExtra("MYUSER_KEY", buyer));
		type(toBuyer, R.id.input_msg, "no installation of yours here");
		click(toBuyer, R.id.submit);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(notifications()).getNotification(1));

		ShowSellerAty_ sellerScreen = open(ShowSellerAty_.class,
				new Intent(app, ShowSellerAty_.class).putExtra(ShowSellerAty.MYUSER_KEY, seller));
		// The seller screen's chat button starts ChatAty_ for that seller.
		click(sellerScreen, R.id.chat);
		Intent intent = shadowOf(sellerScreen).getNextStartedActivity();
		assertEquals(ChatAty_.class.getName(), intent.getComponent().getClassName());

		ChatAty_ chat = open(ChatAty_.class, intent);
		// Sending empty text is refused with a toast.
		click(chat, R.id.submit);
		assertEquals("请输入聊天内容!", toast());
		type(chat, R.id.input_msg, "is the lamp still for sale?");
		click(chat, R.id.submit);
		// Idling the main looper lets the message arrive as notification 1, titled WuHanApp, with
		// the message as text and a tap that opens home.
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(notifications()).getNotification(1);
		assertEquals("WuHanApp", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("is the lamp still for sale?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(HomeAty_.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushBroadcastPostsNotification() {
		// Any other action is ignored and posts nothing.
		new MyPushMessageReceiver().onReceive(app, new Intent("other.action"));
		assertNull(shadowOf(notifications()).getNotification(1));
		// A message broadcast carries JSON; its alert value becomes the notification text.
		app.sendBroadcast(new Intent(PushConstants.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, "{\"alert\": \"hello\"}"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", shadowOf(notifications()).getNotification(1).extras
				.getCharSequence(Notification.EXTRA_TEXT).toString());
	}
}
