/*
 * Tests the seller's own goods: the list of goods owned by the current user, the edit screen and
 * delete. The list screen is opened before the edit screen so tests can check that a successful
 * update or delete finishes both.
 */
package com.example.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import cn.bmob.v3.BmobStore;

import com.example.entity.Goods;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyGoodsJobsTest extends AppTest {

	/**
	 * Reads the stored copy by objectId, showing what the store holds rather than the test's own
	 * object.
	 */
	private Goods stored(Goods goods) {
		return (Goods) BmobStore.of(app).table(Goods.class).get(goods.getObjectId());
	}

	@Test
	public void myGoodsListsOnlyMineNewestFirst() {
		MyUser other = registerAndLogIn("other");
		// The other user's goods must not appear in my list, so the second page holds one item and
		// the total is 11.
		saveGoods("书籍小说", "theirs", "", other);
		MyUser me = registerAndLogIn("me");
		for (int i = 1; i <= 11; i++) {
			saveGoods("书籍小说", "mine" + i, "", me);
		}
		HomeAty_ home = open(HomeAty_.class, null);
		((ViewGroup) home.findViewById(R.id.id_menulayout)).getChildAt(3).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(MyGoodsDataAty.class.getName(), intent.getComponent().getClassName());

		MyGoodsDataAty mine = open(MyGoodsDataAty.class, intent);
		assertEquals("第1页数据加载完成", toast());
		// Newest first, so mine11 leads.
		assertEquals("mine11", mine.goodsList.get(0).getName());
		PullToRefreshListView view = (PullToRefreshListView) mine.findViewById(R.id.list);
		pullUp(view);
		assertEquals("第2页数据加载完成", toast());
		assertEquals(11, mine.goodsList.size());
		assertEquals("mine1", mine.goodsList.get(10).getName());

		// Position 2 is the second goods after the header, mine10, passed under GOODS_KEY.
		view.getRefreshableView().performItemClick(null, 2, 0);
		Intent edit = shadowOf(mine).getNextStartedActivity();
		assertEquals(MyGoodsUpdateAty_.class.getName(), edit.getComponent().getClassName());
		assertEquals("mine10", ((Goods) edit.getSerializableExtra(MyGoodsDataAty.GOODS_KEY)).getName());
	}

	private MyGoodsUpdateAty_ openEdit(Goods goods) {
		return open(MyGoodsUpdateAty_.class, new Intent(app, MyGoodsUpdateAty_.class).putExtra("GOODS_KEY", goods));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void editMyGoods() throws Exception {
		MyUser me = registerAndLogIn("me");
		Goods goods = saveGoods("日用产品", "cup", "white cup", me);
		MyGoodsDataAty mine = open(MyGoodsDataAty.class, null);
		MyGoodsUpdateAty_ edit = openEdit(goods);
		assertEquals("cup", text(edit, R.id.goods_name));
		assertEquals("white cup", text(edit, R.id.goods_description));
		assertEquals("10", text(edit, R.id.goods_price));
		assertEquals("13900000000", text(edit, R.id.goods_contact_tel));
		// The spinner shows the stored category; "日用产品" is at position 2.
		assertEquals(2, ((Spinner) edit.findViewById(R.id.goods_category)).getSelectedItemPosition());

		// An empty name is refused and the stored goods keeps its old name.
		type(edit, R.id.goods_name, "");
		click(edit, R.id.submit);
		assertEquals("请完整信息后在提交", toast());
		assertEquals("cup", stored(goods).getName());

		// The form and image helpers from GoodsJobsTest fill the edit form, so its values match
		// the listing test.
		GoodsJobsTest.fillGoodsForm(edit);
		GoodsJobsTest.pickImage(edit, R.id.imageview2);
		waitUntil(() -> !edit.UPLOADPENDING2 && "100%".equals(text(edit, R.id.imageview2_progress)));
		// After a good upload, picking a non-image file adds nothing, so bmob-files still holds
		// one file.
		GoodsJobsTest.pickFile(edit, R.id.imageview2, "pom.xml");
		Thread.sleep(300);
		assertEquals(1, new File(app.getFilesDir(), "bmob-files").list().length);
		click(edit, R.id.submit);
		assertEquals("更改商品信息成功", toast());
		assertTrue(edit.isFinishing());
		// Both the edit and the list screens finish after the update.
		assertTrue(mine.isFinishing());
		Goods changed = stored(goods);
		assertEquals("radio", changed.getName());
		assertEquals("电器商品", changed.getCategory());
		assertEquals("25", changed.getPrice());
		assertTrue(changed.getSecond_image().startsWith("file://"));
		// The update changes the existing row; no second goods is added.
		assertEquals(1, BmobStore.of(app).table(Goods.class).size());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void leavingEditScreenStopsUploads() throws Exception {
		Intent intent = new Intent(app, MyGoodsUpdateAty_.class)
				.putExtra("GOODS_KEY", saveGoods("日用产品", "cup", "", registerAndLogIn("me")));
		// Runs the leave check on image slot 2 of the edit screen.
		GoodsJobsTest.assertLeavingStopsUploads(Robolectric.buildActivity(MyGoodsUpdateAty_.class, intent).setup(),
				R.id.imageview2, "com.wuhanapp.imageview2");
	}

	@Test
	public void deleteMyGoodsAfterConfirm() {
		Goods goods = saveGoods("日用产品", "cup", "white cup", registerAndLogIn("me"));
		MyGoodsDataAty mine = open(MyGoodsDataAty.class, null);
		MyGoodsUpdateAty_ edit = openEdit(goods);
		click(edit, R.id.delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Cancelling closes the dialog, deletes nothing and leaves the edit screen open.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertEquals("cup", stored(goods).getName());
		assertFalse(edit.isFinishing());

		click(edit, R.id.delete);
		// Confirming deletes the goods and closes both screens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除商品成功", toast());
		assertEquals(0, BmobStore.of(app).table(Goods.class).size());
		assertTrue(edit.isFinishing());
		assertTrue(mine.isFinishing());
	}
}
