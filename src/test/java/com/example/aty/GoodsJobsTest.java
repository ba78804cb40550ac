/*
 * Covers finding, searching, viewing and listing goods. Goods are saved straight into the store
 * with AppTest helpers, then the results screens are opened with the exact intents the find
 * screens start, so each test checks both the extras passed and what the results screen loads.
 * Listing tests use native graphics so the picked PNG decodes, and wait on the screen's upload
 * flag and progress text because uploads report back from background work.
 */
package com.example.aty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.bmob.v3.BmobStore;

import com.example.entity.Goods;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest extends AppTest {

	/**
	 * Spinner position 1 is the category stored as "电器商品" in listGoodsForSale, and editMyGoods in
	 * MyGoodsJobsTest relies on the same values.
	 */
	static void fillGoodsForm(Activity screen) {
		type(screen, R.id.goods_name, "radio");
		type(screen, R.id.goods_description, "works well");
		type(screen, R.id.goods_price, "25");
		type(screen, R.id.goods_contact_tel, "13700000000");
		((Spinner) screen.findViewById(R.id.goods_category)).setSelection(1);
	}

	/** Taps an image slot and picks a real small image in the picker it opens. */
	static void pickImage(Activity screen, int slot) {
		// The PNG comes from the app's own resources, found by a path relative to the directory
		// the tests run in.
		pickFile(screen, slot, "src/main/res/drawable/b1.png");
	}

	static void pickFile(Activity screen, int slot, String path) {
		click(screen, slot);
		// The tap must have started a content picker for a result; the shadow then hands back a
		// file URI as if the user chose it.
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		Uri image = Uri.fromFile(new File(path).getAbsoluteFile());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
	}

	/** Picks an image whose uploads then fail, leaves the screen, and checks that none follows. */
	static void assertLeavingStopsUploads(ActivityController<? extends Activity> screen, int slot, String folder)
			throws Exception {
		// The screen copies the picked image into the named external folder; that copy is the file
		// read and deleted next.
		pickImage(screen.get(), slot);
		File copy = new File(Environment.getExternalStorageDirectory(), folder).listFiles()[0];
		byte[] image = Files.readAllBytes(copy.toPath());
		// With the copy gone, the uploads started for it fail.
		copy.delete();
		// Destroying the screen is the step under test.
		screen.pause().stop().destroy();
		Thread.sleep(300);
		// Restoring the copy gives any retry still running a file to upload, so the check below
		// would catch it.
		Files.write(copy.toPath(), image);
		Thread.sleep(300);
		// list returns null when the bmob-files directory does not exist, so null means no upload
		// was stored.
		assertNull(new File(screen.get().getFilesDir(), "bmob-files").list());
	}

	@Test
	public void findByCategoryPagesNewestFirst() {
		MyUser seller = registerAndLogIn("seller");
		// Twelve books against a page of ten give a full first page and a two-item second page;
		// the lamp, in another category, must not appear.
		for (int i = 1; i <= 12; i++) {
			saveGoods("书籍小说", "book" + i, "", seller);
		}
		saveGoods("电器商品", "lamp", "", seller);
		FindGoodsAty_ find = open(FindGoodsAty_.class, null);
		click(find, R.id.button1);
		Intent intent = shadowOf(find).getNextStartedActivity();
		assertEquals(FindAllResultsAty.class.getName(), intent.getComponent().getClassName());
		// The category button passes its category text under BUTTON_KEY.
		assertEquals("书籍小说", intent.getStringExtra(FindGoodsAty.BUTTON_KEY));

		FindAllResultsAty results = open(FindAllResultsAty.class, intent);
		assertEquals("第1页数据加载完成", toast());
		PullToRefreshListView view = (PullToRefreshListView) results.findViewById(R.id.list);
		ListView list = view.getRefreshableView();
		// Saved last, book12 comes first because results are newest first.
		assertEquals("商品名:book12", rowName(list, 1));
		assertEquals(10, results.goodsList.size());
		pullUp(view);
		assertEquals("第2页数据加载完成", toast());
		assertEquals(12, results.goodsList.size());
		assertEquals("book1", results.goodsList.get(11).getName());
		pullUp(view);
		// A third pull finds no more rows and only toasts.
		assertEquals("没有更多数据了", toast());

		// Position 1 is the first goods after the header, so the details screen gets book12 under
		// "GOODS_KEY".
		list.performItemClick(null, 1, 0);
		Intent details = shadowOf(results).getNextStartedActivity();
		assertEquals(ShowDataGoodsAty_.class.getName(), details.getComponent().getClassName());
		assertEquals("book12", ((Goods) details.getSerializableExtra("GOODS_KEY")).getName());
	}

	@Test
	public void findEmptyCategoryAndAll() {
		saveGoods("书籍小说", "book", "", registerAndLogIn("seller"));
		FindGoodsAty_ find = open(FindGoodsAty_.class, null);
		// The category of button4 has no goods, so the results screen toasts that there is no
		// data.
		click(find, R.id.button4);
		open(FindAllResultsAty.class, shadowOf(find).getNextStartedActivity());
		assertEquals("没有数据", toast());
		click(find, R.id.all);
		Intent all = shadowOf(find).getNextStartedActivity();
		// The all button sends an empty category, which returns every goods, here the single book.
		assertEquals("", all.getStringExtra(FindGoodsAty.BUTTON_KEY));
		assertEquals(1, open(FindAllResultsAty.class, all).goodsList.size());
	}

	@Test
	public void searchByWordsInNameCategoryOrDescription() {
		MyUser seller = registerAndLogIn("seller");
		saveGoods("电器商品", "red lamp", "", seller);
		saveGoods("书籍小说", "novel", "", seller);
		saveGoods("lamp parts", "screws", "", seller);
		// "lamp" appears in a name, a category and a description but not in novel, so three of
		// four goods match; box, saved last, comes first.
		saveGoods("其他日用", "box", "a box for a lamp", seller);

		FindGoodsAty_ find = open(FindGoodsAty_.class, null);
		type(find, R.id.input_msg, "lamp");
		click(find, R.id.button6);
		Intent intent = shadowOf(find).getNextStartedActivity();
		assertEquals(FindConditionResultsAty.class.getName(), intent.getComponent().getClassName());
		FindConditionResultsAty results = open(FindConditionResultsAty.class, intent);
		assertEquals("第1页数据加载完成", toast());
		assertEquals(3, results.goodsList.size());
		assertEquals("box", results.goodsList.get(0).getName());

		HomeAty_ home = open(HomeAty_.class, null);
		// The home search box starts the same condition results screen.
		type(home, R.id.home_eidt, "novel");
		click(home, R.id.home_serch);
		FindConditionResultsAty quick = open(FindConditionResultsAty.class, shadowOf(home).getNextStartedActivity());
		assertEquals(1, quick.goodsList.size());
	}

	@Test
	public void goodsDetailsAndSeller() {
		MyUser seller = registerAndLogIn("seller");
		Goods goods = saveGoods("日用产品", "cup", "white cup", seller);
		// Images are set only on the object passed in the intent, after save, so the details
		// screen reads them from the extra.
		goods.setFirst_image("file:///goods/1.png");
		goods.setSecond_image("file:///goods/2.png");
		goods.setThird_image("file:///goods/3.png");
		Intent intent = new Intent(app, ShowDataGoodsAty_.class).putExtra("GOODS_KEY", goods);
		ShowDataGoodsAty_ details = open(ShowDataGoodsAty_.class, intent);
		// Each label is fixed text followed by the field value.
		assertEquals("商品类别：日用产品", text(details, R.id.goods_category));
		assertEquals("商品名称：cup", text(details, R.id.goods_name));
		assertEquals("描述：white cup", text(details, R.id.goods_description));
		assertEquals("价格：10", text(details, R.id.goods_price));
		assertEquals("联系电话：13900000000", text(details, R.id.goods_contact_tel));

		ImageLoader loader = ImageLoader.getInstance();
		ImageView large = (ImageView) details.findViewById(R.id.show_image);
		// Tapping a thumbnail loads its URI into the large view; startsWith allows for text the
		// loader appends to the URI.
		click(details, R.id.imageview2);
		assertTrue(loader.getLoadingUriForView(large).startsWith("file:///goods/2.png"));
		click(details, R.id.imageview3);
		assertTrue(loader.getLoadingUriForView(large).startsWith("file:///goods/3.png"));
		// Tapping the large view opens a popup showing the image it last loaded, here the third.
		click(details, R.id.show_image);
		assertTrue(details.popupWindow.isShowing());
		ImageView full = (ImageView) details.popupWindow.getContentView().findViewById(R.id.image);
		assertTrue(loader.getLoadingUriForView(full).startsWith("file:///goods/3.png"));

		// Tapping the seller name looks the seller up and opens the seller screen with the profile
		// values set by register.
		click(details, R.id.user_name);
		Intent sellerIntent = shadowOf(details).getNextStartedActivity();
		assertEquals(ShowSellerAty_.class.getName(), sellerIntent.getComponent().getClassName());
		ShowSellerAty_ sellerScreen = open(ShowSellerAty_.class, sellerIntent);
		assertEquals("seller nick", text(sellerScreen, R.id.name));
		assertEquals("13800000000", text(sellerScreen, R.id.tel));
	}

	@Test
	public void sellerNotFoundOpensNoSellerScreen() {
		// The seller has an objectId but was never signed up, so the lookup finds nothing; the
		// screen starts nothing and toasts instead.
		MyUser gone = new MyUser();
		gone.setObjectId("gone");
		Goods goods = saveGoods("日用产品", "cup", "", gone);
		Intent intent = new Intent(app, ShowDataGoodsAty_.class).putExtra("GOODS_KEY", goods);
		ShowDataGoodsAty_ details = open(ShowDataGoodsAty_.class, intent);
		click(details, R.id.user_name);
		assertNull(started(details));
		assertEquals("没有获取到卖家信息", toast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void listGoodsForSale() throws Exception {
		MyUser seller = registerAndLogIn("seller");
		Shelve_goodsAty_ shelve = open(Shelve_goodsAty_.class, null);
		fillGoodsForm(shelve);
		// With the form filled but no first image, submit is refused for the image.
		click(shelve, R.id.submit);
		assertEquals("必须上传第一张图片后才能在上架商品!", toast());
		// Clearing the price gives the incomplete-form toast instead, so the field check comes
		// before the image check; nothing is stored either time.
		type(shelve, R.id.goods_price, "");
		click(shelve, R.id.submit);
		assertEquals("请完整信息后在提交", toast());
		assertEquals(0, BmobStore.of(app).table(Goods.class).size());

		type(shelve, R.id.goods_price, "25");
		pickImage(shelve, R.id.imageview1);
		// The upload is done when progress reads 100% and UPLOADPENDING1 is false.
		waitUntil(() -> "100%".equals(text(shelve, R.id.imageview1_progress)) && !shelve.UPLOADPENDING1);
		// The picked file is copied once into the slot's external folder.
		assertEquals(1, new File(Environment.getExternalStorageDirectory(), "com.wuhanapp.imageview1").list().length);
		// Picking a file that is not an image leaves the slot without a first image, so submit is
		// refused again.
		pickFile(shelve, R.id.imageview1, "pom.xml");
		Thread.sleep(300);
		click(shelve, R.id.submit);
		assertEquals("必须上传第一张图片后才能在上架商品!", toast());
		// A second good pick restores the image; the goods is stored with the typed values, the
		// logged-in seller and a first_image URI naming an existing file.
		pickImage(shelve, R.id.imageview1);
		waitUntil(() -> !shelve.UPLOADPENDING1);
		click(shelve, R.id.submit);
		assertEquals("上架商品成功!", toast());
		assertTrue(shelve.isFinishing());
		Goods stored = (Goods) BmobStore.of(app).table(Goods.class).values().iterator().next();
		assertEquals("电器商品", stored.getCategory());
		assertEquals("radio", stored.getName());
		assertEquals("25", stored.getPrice());
		assertEquals("13700000000", stored.getConTact_tel());
		assertEquals(seller.getObjectId(), stored.getMyUser().getObjectId());
		assertTrue(new File(Uri.parse(stored.getFirst_image()).getPath()).isFile());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void leavingListingScreenStopsUploads() throws Exception {
		registerAndLogIn("seller");
		// The same leave check MyGoodsJobsTest runs for the edit screen, here on the first image
		// slot.
		assertLeavingStopsUploads(Robolectric.buildActivity(Shelve_goodsAty_.class).setup(), R.id.imageview1,
				"com.wuhanapp.imageview1");
	}
}
