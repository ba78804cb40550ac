/*
 * Lets the signed-in user list a goods item with up to three pictures and several text fields,
 * saved as a Goods object in Bmob. A picture picked for a slot comes back through
 * onActivityResult, which decodes it, scales it to 480x800, writes it as a JPEG under external
 * storage and, if that worked, starts that slot's upload loop. Each loop runs on its own thread
 * and keeps trying until an upload succeeds, then stores the file URL for the slot. The
 * UPLOADPENDING and UPLOADING flags are shared by the loops, the upload callbacks, the picker
 * handlers, onDestroy and submit. Submit saves the form with whatever URLs the slots hold at that
 * moment.
 */
package com.example.aty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.bmob.v3.BmobUser;
import cn.bmob.v3.datatype.BmobFile;
import cn.bmob.v3.listener.SaveListener;

import com.bmob.BmobProFile;
import com.bmob.btp.callback.UploadListener;
import com.example.entity.Goods;
import com.example.entity.MyUser;
import com.example.wuhanapp.R;
import com.zhy.utils.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_shelve_goods)
public class Shelve_goodsAty extends Activity {

	@ViewById(R.id.imageview1)
	ImageView imageView1;
	@ViewById(R.id.imageview2)
	ImageView imageView2;
	@ViewById(R.id.imageview3)
	ImageView imageView3;
	@ViewById(R.id.imageview1_progress)
	TextView imageview1_progress;
	@ViewById(R.id.imageview2_progress)
	TextView imageview2_progress;
	@ViewById(R.id.imageview3_progress)
	TextView imageview3_progress;
	@ViewById(R.id.goods_category)
	Spinner goods_category;
	@ViewById(R.id.goods_name)
	EditText goods_name;
	@ViewById(R.id.goods_description)
	EditText goods_description;
	@ViewById(R.id.goods_price)
	EditText goods_price;
	@ViewById(R.id.goods_contact_tel)
	EditText goods_contact_tel;
	@ViewById(R.id.submit)
	Button submit;

	/**
	 * onActivityResult compares the returned request code with these to tell which slot a picked
	 * image belongs to.
	 */
	private static int GALLERY_REQUEST_CODE1 = 1; // 调用相册的返回码
	private static int GALLERY_REQUEST_CODE2 = 2; // 调用相册的返回码
	private static int GALLERY_REQUEST_CODE3 = 3; // 调用相册的返回码

	/**
	 * Local JPEG paths written by saveBitmap1/2/3; each upload loop reads its slot's path again on
	 * every attempt.
	 */
	private String image_view1_path;
	private String image_view2_path;
	private String image_view3_path;

	/**
	 * Set by each upload's onSuccess from the BmobFile; a slot that never finished keeps null, and
	 * Upload copies these into the Goods as they stand.
	 */
	private String image_view1_url;
	private String image_view2_url;
	private String image_view3_url;

	/**
	 * Each flag is true while its slot has no finished upload. onSuccess sets it false, and
	 * picking a new image sets it true again. Submit checks only the first flag. onDestroy sets
	 * them all false to end the upload loops.
	 */
	boolean UPLOADPENDING1 = true;
	boolean UPLOADPENDING2 = true;
	boolean UPLOADPENDING3 = true;
	/**
	 * True while an upload of the slot's image is running, so its loop starts no second one.
	 */
	boolean UPLOADING1;
	boolean UPLOADING2;
	boolean UPLOADING3;

	@Background
	public void uploadImage1() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Every 100 ms, unless an upload is still running, this loop starts a new upload
				// of the path until onSuccess clears the flag. Errors only log, so it retries.
				while (UPLOADPENDING1) {
					// The sleep comes before the running check, so while an upload is in flight
					// the loop polls every 100 ms instead of spinning.
					SystemClock.sleep(100);
					if (UPLOADING1)
						continue;
					// Set before upload is called so later passes skip while this attempt runs;
					// onSuccess and onError both clear it again.
					UPLOADING1 = true;
					BmobProFile.getInstance(Shelve_goodsAty.this).upload(
							image_view1_path, new UploadListener() {

								@Override
								public void onSuccess(String fileName, String url,
										BmobFile bmobFile) {
									Log.e("bmob", "文件上传成功：" + fileName + ",可访问的文件地址："
											+ bmobFile.getUrl());
									UPLOADPENDING1 = false;
									UPLOADING1 = false;
									image_view1_url = bmobFile.getUrl();
								}

								@Override
								public void onProgress(int progress) {
									Log.e("bmob", "onProgress :" + progress);
									// Progress comes from the upload callback; ShowProgress1 is
									// @UiThread, so the TextView is written on the main thread,
									// e.g. 42 shows as 42%.
									ShowProgress1(progress);

								}

								@Override
								public void onError(int statuscode,
										String errormsg) {
									// Clearing only the running flag lets the next pass, about 100
									// ms later, upload the same path again; the loop ends only on
									// success or when onDestroy clears the pending flag.
									UPLOADING1 = false;
									Log.e("bmob", "文件上传失败：" + errormsg);
								}
							});
				}

			}
		}).start();
	}

	@UiThread
	public void ShowProgress1(int progress) {
		imageview1_progress.setText(progress + "%");
	}

	@Background
	public void uploadImage2() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Same retry loop as slot one, driven by UPLOADPENDING2 and UPLOADING2 and ending
				// on success or onDestroy.
				while (UPLOADPENDING2) {
					SystemClock.sleep(100);
					if (UPLOADING2)
						continue;
					UPLOADING2 = true;
					BmobProFile.getInstance(Shelve_goodsAty.this).upload(
							image_view2_path, new UploadListener() {

								@Override
								public void onSuccess(String fileName, String url,
										BmobFile bmobFile) {
									Log.e("bmob", "文件上传成功：" + fileName + ",可访问的文件地址："
											+ bmobFile.getUrl());
									UPLOADPENDING2 = false;
									UPLOADING2 = false;
									image_view2_url = bmobFile.getUrl();
								}

								@Override
								public void onProgress(int progress) {
									Log.e("bmob", "onProgress :" + progress);
									ShowProgress2(progress);

								}

								@Override
								public void onError(int statuscode,
										String errormsg) {
									UPLOADING2 = false;
									Log.e("bmob", "文件上传失败：" + errormsg);
								}
							});
				}

			}
		}).start();
	}

	@UiThread
	public void ShowProgress2(int progress) {
		imageview2_progress.setText(progress + "%");
	}

	@Background
	public void uploadImage3() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Same retry loop again, for slot three's flags, path and URL.
				while (UPLOADPENDING3) {
					SystemClock.sleep(100);
					if (UPLOADING3)
						continue;
					UPLOADING3 = true;
					BmobProFile.getInstance(Shelve_goodsAty.this).upload(
							image_view3_path, new UploadListener() {

								@Override
								public void onSuccess(String fileName, String url,
										BmobFile bmobFile) {
									Log.e("bmob", "文件上传成功：" + fileName + ",可访问的文件地址："
											+ bmobFile.getUrl());
									UPLOADPENDING3 = false;
									UPLOADING3 = false;
									image_view3_url = bmobFile.getUrl();
								}

								@Override
								public void onProgress(int progress) {
									Log.e("bmob", "onProgress :" + progress);
									ShowProgress3(progress);

								}

								@Override
								public void onError(int statuscode,
										String errormsg) {
									UPLOADING3 = false;
									Log.e("bmob", "文件上传失败：" + errormsg);
								}
							});
				}

			}
		}).start();
	}

	@UiThread
	public void ShowProgress3(int progress) {
		imageview3_progress.setText(progress + "%");
	}

	@Click(R.id.imageview1)
	public void SetImageView1() {
		Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
		intent1.setType("image/*");
		startActivityForResult(intent1, GALLERY_REQUEST_CODE1);
	}

	@Click(R.id.imageview2)
	public void SetImageView2() {
		// Slot two is marked pending as soon as the picker opens, even if the pick is cancelled
		// and no upload follows; slot one instead sets its flag in onActivityResult, and only when
		// data came back.
		UPLOADPENDING2 = true;
		Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
		intent1.setType("image/*");
		startActivityForResult(intent1, GALLERY_REQUEST_CODE2);
	}

	@Click(R.id.imageview3)
	public void SetImageView3() {
		UPLOADPENDING3 = true;
		Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
		intent1.setType("image/*");
		startActivityForResult(intent1, GALLERY_REQUEST_CODE3);
	}

	@Click(R.id.submit)
	public void Upload() {
		// The signed-in user becomes the goods' owner through setMyUser.
		MyUser myUser = BmobUser.getCurrentUser(this, MyUser.class);
		String category = goods_category.getSelectedItem().toString();
		String name = goods_name.getText().toString();
		String description = goods_description.getText().toString();
		String price = goods_price.getText().toString();
		String contact_tel = goods_contact_tel.getText().toString();

		// Only the four text fields are checked here; the category comes from the spinner and the
		// pictures from the upload state.
		if (name.equals("") || description.equals("") || price.equals("")
				|| contact_tel.equals("")) {
			Toast.makeText(getApplicationContext(), "请完整信息后在提交", Toast.LENGTH_SHORT).show();
		} else {

			// Slots two and three are optional here: an unfinished one is saved with a null URL.
			if (UPLOADPENDING1) {
				T.showShort(getApplicationContext(), "必须上传第一张图片后才能在上架商品!");
			} else {
				Goods goods = new Goods();
				goods.setFirst_image(image_view1_url);
				goods.setSecond_image(image_view2_url);
				goods.setThird_image(image_view3_url);
				goods.setCategory(category);
				goods.setName(name);
				goods.setPrice(price);
				goods.setConTact_tel(contact_tel);
				goods.setDescription(description);
				goods.setMyUser(myUser);
				// save is asynchronous; success finishes the screen, while failure leaves it open
				// with the form filled so submit can be pressed again.
				goods.save(this, new SaveListener() {

					@Override
					public void onSuccess() {
						Toast.makeText(getApplicationContext(), "上架商品成功!", Toast.LENGTH_SHORT)
								.show();
						finish();
					}

					@Override
					public void onFailure(int code, String msg) {
						Toast.makeText(getApplicationContext(), "上架商品失败!", Toast.LENGTH_SHORT)
								.show();
					}
				});
			}

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each upload thread leaves its while loop at its next check of the flag; an upload
		// already started still runs through to its callback.
		UPLOADPENDING1 = UPLOADPENDING2 = UPLOADPENDING3 = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == GALLERY_REQUEST_CODE1) {
			// A null result leaves the slot and its upload state unchanged. A picked image blocks
			// submit until it has uploaded; one that can't be read starts no upload.
			if (data != null) {
				UPLOADPENDING1 = true;
				Uri uri = data.getData();
				// convertUri1 gives null if opening, decoding or writing failed; the view is set
				// to whatever came back, and only a real file starts an upload.
				Uri imageUri = convertUri1(uri, "imageview1");
				imageView1.setImageURI(imageUri);
				if (imageUri != null)
					uploadImage1();
			}
		} else if (requestCode == GALLERY_REQUEST_CODE2) {
			if (data != null) {
				Uri uri = data.getData();
				// Slots two and three already set their pending flag when the picker opened, so it
				// is not set again here.
				Uri imageUri = convertUri2(uri, "imageview2");
				imageView2.setImageURI(imageUri);
				if (imageUri != null)
					uploadImage2();
			}
		} else if (requestCode == GALLERY_REQUEST_CODE3) {
			if (data != null) {
				Uri uri = data.getData();
				Uri imageUri = convertUri3(uri, "imageview3");
				imageView3.setImageURI(imageUri);
				if (imageUri != null)
					uploadImage3();
			}
		}
	}

	/**
	 * Scales to exactly 480x800 whatever the source's shape, e.g. a 1000x1000 picture becomes
	 * 480x800 and is stretched vertically.
	 */
	private Uri saveBitmap1(Bitmap bm, String imageview_path) {
		Uri uri = null;
		Bitmap map = null;
		int IMAGE_MAX_SIZE_WIDTH = 480; // 图片最适宜显示的宽度值
		int IMAGE_MAX_SIZE_HEIGHT = 800; // 图片最适宜显示的高度值
		map = Bitmap.createScaledBitmap(bm, IMAGE_MAX_SIZE_WIDTH,
				IMAGE_MAX_SIZE_HEIGHT, true);

		// The folder is named after the slot, e.g. imageview1 gives com.wuhanapp.imageview1 at the
		// top of external storage; mkdir creates only this last level.
		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/com.wuhanapp." + imageview_path);
		if (!tmpDir.exists()) {
			tmpDir.mkdir(); // 如果该文件夹不存在，则新建
		}
		// A millisecond timestamp gives each pick its own file name, so repeat picks for the slot
		// do not overwrite each other.
		String photo_name1 = "goods" + System.currentTimeMillis() + ".jpg";
		// The path field is updated before the write; if the write fails this method returns null
		// and onActivityResult starts no upload for it.
		image_view1_path = tmpDir.getAbsolutePath() + "/" + photo_name1;
		File img = new File(image_view1_path);
		try {
			FileOutputStream fos = new FileOutputStream(img);
			// Quality 20 of 100 keeps the file small for uploading at the cost of detail.
			map.compress(Bitmap.CompressFormat.JPEG, 20, fos);
			fos.flush();
			fos.close();
			return Uri.fromFile(img);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Both bitmaps are recycled on success and failure alike, so the caller must not draw
			// from bm after this returns.
			bm.recycle();
			map.recycle();
		}
		return uri;
	}

	// 查询选择图片
	private Uri convertUri1(Uri uri, String imageview_path) {

		InputStream in = null;
		Bitmap bitmap = null;
		// Any exception from opening, decoding or saving ends here and yields null; a stream that
		// decodes to null also lands here, because scaling a null bitmap in saveBitmap1 throws.
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return saveBitmap1(bitmap, imageview_path);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return null;
	}

	/**
	 * Same steps as saveBitmap1, recording the file in image_view2_path for slot two's upload
	 * loop.
	 */
	private Uri saveBitmap2(Bitmap bm, String imageview_path) {
		Uri uri = null;
		Bitmap map = null;
		int IMAGE_MAX_SIZE_WIDTH = 480; // 图片最适宜显示的宽度值
		int IMAGE_MAX_SIZE_HEIGHT = 800; // 图片最适宜显示的高度值
		map = Bitmap.createScaledBitmap(bm, IMAGE_MAX_SIZE_WIDTH,
				IMAGE_MAX_SIZE_HEIGHT, true);

		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/com.wuhanapp." + imageview_path);
		if (!tmpDir.exists()) {
			tmpDir.mkdir(); // 如果该文件夹不存在，则新建
		}
		String photo_name1 = "goods" + System.currentTimeMillis() + ".jpg";
		image_view2_path = tmpDir.getAbsolutePath() + "/" + photo_name1;
		File img = new File(image_view2_path);
		try {
			FileOutputStream fos = new FileOutputStream(img);
			map.compress(Bitmap.CompressFormat.JPEG, 20, fos);
			fos.flush();
			fos.close();
			return Uri.fromFile(img);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bm.recycle();
			map.recycle();
		}
		return uri;
	}

	// 查询选择图片
	private Uri convertUri2(Uri uri, String imageview_path) {

		// Same as convertUri1, handing off to saveBitmap2.
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return saveBitmap2(bitmap, imageview_path);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return null;
	}

	/**
	 * Same steps as saveBitmap1, recording the file in image_view3_path for slot three.
	 */
	private Uri saveBitmap3(Bitmap bm, String imageview_path) {
		Uri uri = null;
		Bitmap map = null;
		int IMAGE_MAX_SIZE_WIDTH = 480; // 图片最适宜显示的宽度值
		int IMAGE_MAX_SIZE_HEIGHT = 800; // 图片最适宜显示的高度值
		map = Bitmap.createScaledBitmap(bm, IMAGE_MAX_SIZE_WIDTH,
				IMAGE_MAX_SIZE_HEIGHT, true);

		File tmpDir = new File(Environment.getExternalStorageDirectory()
				+ "/com.wuhanapp." + imageview_path);
		if (!tmpDir.exists()) {
			tmpDir.mkdir(); // 如果该文件夹不存在，则新建
		}
		String photo_name1 = "goods" + System.currentTimeMillis() + ".jpg";
		image_view3_path = tmpDir.getAbsolutePath() + "/" + photo_name1;
		File img = new File(image_view3_path);
		try {
			FileOutputStream fos = new FileOutputStream(img);
			map.compress(Bitmap.CompressFormat.JPEG, 20, fos);
			fos.flush();
			fos.close();
			return Uri.fromFile(img);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			bm.recycle();
			map.recycle();
		}
		return uri;
	}

	// 查询选择图片
	private Uri convertUri3(Uri uri, String imageview_path) {

		// Same as convertUri1, handing off to saveBitmap3.
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return saveBitmap3(bitmap, imageview_path);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		return null;
	}
}
