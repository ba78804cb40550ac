/*
 * Shows one goods item passed in under the GOODS_KEY extra: its text fields, a large picture and
 * three thumbnails loaded by Universal Image Loader from the stored URLs. Tapping a thumbnail
 * swaps the large picture and records its URL in path, which the full-screen popup then loads.
 * After the views are bound, Bmob is queried for the seller, and the seller button passes the
 * found user to ShowSellerAty_ under MYUSER_KEY.
 */
package com.example.aty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.listener.FindListener;

import com.example.entity.Goods;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.utils.T;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_showdata_goods)
public class ShowDataGoodsAty extends Activity {

	/**
	 * Extra key for the seller handed to the next screen; the receiving screen has to read the
	 * same key.
	 */
	public static final String MYUSER_KEY = "MYUSER_KEY";

	@ViewById(R.id.main)
	LinearLayout main;
	@ViewById(R.id.imageview1)
	ImageView imageview1;
	@ViewById(R.id.imageview2)
	ImageView imageview2;
	@ViewById(R.id.imageview3)
	ImageView imageview3;
	@ViewById(R.id.show_image)
	ImageView show_image;
	@ViewById(R.id.goods_category)
	TextView goods_category;
	@ViewById(R.id.goods_name)
	TextView goods_name;
	@ViewById(R.id.goods_description)
	TextView goods_description;
	@ViewById(R.id.goods_price)
	TextView goods_price;
	@ViewById(R.id.goods_contact_tel)
	TextView goods_contact_tel;
	@ViewById(R.id.user_name)
	Button user_name;

	/**
	 * The shared loader has to be initialised with a configuration before displayImage can load
	 * anything.
	 */
	private ImageLoader loader = ImageLoader.getInstance();

	/**
	 * ShowData reads this straight away, so the launching Intent must carry a Goods under
	 * GOODS_KEY.
	 */
	@Extra("GOODS_KEY")
	Goods goods;
	private MyUser mUser;
	/**
	 * URL of the picture shown large; it starts as the first image, each thumbnail tap replaces
	 * it, and the popup loads from it.
	 */
	private String path;

	@AfterViews
	public void ShowData() {
		String category = goods.getCategory();
		goods_category.setText("商品类别：" + category);
		String name = goods.getName();
		goods_name.setText("商品名称：" + name);
		String description = goods.getDescription();
		goods_description.setText("描述：" + description);
		String price = goods.getPrice();
		goods_price.setText("价格：" + price);
		String contact_tel = goods.getConTact_tel();
		goods_contact_tel.setText("联系电话：" + contact_tel);
		String image1_path = goods.getFirst_image();
		path = image1_path;
		String image2_path = goods.getSecond_image();
		String image3_path = goods.getThird_image();

		// The first image fills both the large view and the first thumbnail.
		loader.displayImage(image1_path, show_image);
		loader.displayImage(image1_path, imageview1);
		loader.displayImage(image2_path, imageview2);
		loader.displayImage(image3_path, imageview3);

		// The seller is looked up by objectId. mUser stays null until this succeeds with a match.
		// On error or an empty result it stays null, and showUser_Data then opens no seller screen.
		BmobQuery<MyUser> query1 = new BmobQuery<MyUser>();
		// The seller is fetched again by the objectId taken from the goods' user reference,
		// instead of being read from that reference directly.
		query1.addWhereEqualTo("objectId", goods.getMyUser().getObjectId());
		query1.findObjects(ShowDataGoodsAty.this, new FindListener<MyUser>() {

			@Override
			public void onError(int code, String msg) {
				T.showShort(ShowDataGoodsAty.this, "查询失败:" + msg);
			}

			@Override
			public void onSuccess(List<MyUser> users) {
				// An objectId matches at most one user, so the first result is taken.
				if (users.size() != 0) {
					mUser = users.get(0);
					Log.e("888", mUser.toString() + "");
				}

			}
		});
	}

	/**
	 * Each tap on the large image builds a new popup and overwrites this reference.
	 */
	PopupWindow popupWindow;
	View parentView;

	@Click(R.id.imageview1)
	public void Show_image1() {
		String image1_path = goods.getFirst_image();
		path = image1_path;
		loader.displayImage(image1_path, show_image);
	}

	@Click(R.id.imageview2)
	public void Show_image2() {
		String image2_path = goods.getSecond_image();
		path = image2_path;
		loader.displayImage(image2_path, show_image);
	}

	@Click(R.id.imageview3)
	public void Show_image3() {
		String image3_path = goods.getThird_image();
		path = image3_path;
		loader.displayImage(image3_path, show_image);
	}

	@Click(R.id.user_name)
	public void showUser_Data() {
		if (mUser == null) {
			T.showShort(this, "没有获取到卖家信息");
			return;
		}
		Intent intent = new Intent(ShowDataGoodsAty.this, ShowSellerAty_.class);
		intent.putExtra(MYUSER_KEY, mUser);
		startActivity(intent);
	}

	@Click(R.id.show_image)
	public void ShowFullScreen() {

		parentView = getLayoutInflater().inflate(R.layout.pop_main, null);

		// Full width and content height; being focusable with a background drawable lets a touch
		// outside or the back key close the popup.
		popupWindow = new PopupWindow(parentView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		ImageView image = (ImageView) parentView.findViewById(R.id.image);
		loader.displayImage(path, image);
		// Centred over the root layout, showing the URL in path: the last thumbnail tapped, or the
		// first image if none was.
		popupWindow.showAtLocation(main, Gravity.CENTER, 0, 0);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed first so its window is not left attached to an activity being
		// destroyed.
		if (popupWindow != null)
			popupWindow.dismiss();
		super.onDestroy();
	}

}
