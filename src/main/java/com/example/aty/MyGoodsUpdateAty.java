/*
 * Lets the owner edit or delete one goods listing, passed in as an extra, on the Bmob backend.
 * After the views are bound, showViewData fills the form from that Goods and loads its three
 * images. Tapping an image opens a picker, and onActivityResult scales the picked image, saves it
 * as a JPEG on external storage and starts a background loop that retries the upload until one
 * attempt succeeds, keeping the hosted URL. Submit sends the form plus any uploaded URLs as an
 * update of the same record, and delete asks for confirmation first. The three image slots are
 * mirrored one for one, each with its own flags, local path and URL field.
 */
package com.example.aty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cn.bmob.v3.listener.DeleteListener;
import cn.bmob.v3.listener.UpdateListener;

import com.bmob.BmobProFile;
import com.bmob.btp.callback.UploadListener;
import com.example.entity.Goods;
import com.example.entity.MyUser;
import com.example.finishAty.ActivityCollector;
import com.example.wuhanapp.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zhy.utils.T;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_update_goods)
public class MyGoodsUpdateAty extends Activity
{
	/**
	 * Listing under edit, read from the "GOODS_KEY" extra; its fields seed the form, and its
	 * object id is the target of both update and delete.
	 */
	@Extra("GOODS_KEY")
	Goods goods;
	@ViewById(R.id.delete)
	Button delete;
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
	//定义List<String>集合
	private List<String> categoryList = new ArrayList<>();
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
	
	private ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Request codes that tell onActivityResult which image slot a picker result belongs to.
	 */
	private static int GALLERY_REQUEST_CODE1 = 1;
	private static int GALLERY_REQUEST_CODE2 = 2;
	private static int GALLERY_REQUEST_CODE3 = 3;
	//上传的图片的路径
	private String image_view1_path;
	private String image_view2_path;
	private String image_view3_path;
	//在更新完毕之后，上传的服务器的图片路径
	private String image_view1_url;
	/**
	 * Stay null until that slot's upload succeeds; Upload sets only the non-null ones on the
	 * update object.
	 */
	private String image_view2_url;
	private String image_view3_url;
	@ViewById(R.id.submit)
	Button submit;
	/**
	 * True means the matching slot's upload loop keeps running; onSuccess and onDestroy set it
	 * false, and each image click sets it true again.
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
	public void uploadImage1()
	{
		new Thread(new Runnable()
		{			
			@Override
			public void run() 
			{
				// Every 100 ms, unless an upload is still running, starts one until onSuccess
				// clears the flag; onError leaves it true, so the loop retries after a failure.
				while(UPLOADPENDING1)
				{
					SystemClock.sleep(100);
					if(UPLOADING1)
						continue;
					UPLOADING1 = true;
					//上传文件
					 BmobProFile.getInstance(MyGoodsUpdateAty.this).upload(image_view1_path, new UploadListener() {
						 
						@Override
						public void onSuccess(final String fileName, final String url, final BmobFile file) {		
							Log.e("bmob", "文件上传成功：" + fileName+",可访问的文件地址："+file.getUrl());
							UPLOADPENDING1 = false;
							UPLOADING1 = false;
							image_view1_url = file.getUrl();
						}
						
						@Override
						public void onProgress(final int progress) {
							Log.e("bmob","onProgress :"+progress);
							ShowProgress1(progress);
						}
						
						@Override
						public void onError(final int statuscode,final String errormsg) {
							UPLOADING1 = false;
							Log.e("bmob", "文件上传失败："+errormsg);
						}
					});					
				}
				
			}
		}).start();		
	}
	
	/**
	 * Shows the raw percentage, e.g. 45 becomes "45%".
	 */
	@UiThread
	public void ShowProgress1(int progress)
	{
		imageview1_progress.setText(progress+"%");
	}
	/**
	 * Same loop as uploadImage1 for slot 2, using its own flags, path and URL, so the slots upload
	 * independently and can run at the same time.
	 */
	@Background
	public void uploadImage2()
	{
		new Thread(new Runnable()
		{			
			@Override
			public void run() 
			{
				while(UPLOADPENDING2)
				{
					SystemClock.sleep(100);
					if(UPLOADING2)
						continue;
					UPLOADING2 = true;
					//上传文件
					 BmobProFile.getInstance(MyGoodsUpdateAty.this).upload(image_view2_path, new UploadListener() {
						 
						@Override
						public void onSuccess(final String fileName, final String url, final BmobFile file) {		
							Log.e("bmob", "文件上传成功：" + fileName+",可访问的文件地址："+file.getUrl());
							UPLOADPENDING2 = false;
							UPLOADING2 = false;
							image_view2_url = file.getUrl();
							
						}
						
						@Override
						public void onProgress(final int progress) {
							Log.e("bmob","onProgress :"+progress);
							ShowProgress2(progress);
						}
						
						@Override
						public void onError(final int statuscode,final String errormsg) {
							UPLOADING2 = false;
							Log.e("bmob", "文件上传失败："+errormsg);
						}
					});					
				}
				
			}
		}).start();		
	}
	@UiThread
	public void ShowProgress2(int progress)
	{
		imageview2_progress.setText(progress+"%");
	}
	/**
	 * Same loop as uploadImage1 for slot 3.
	 */
	@Background
	public void uploadImage3()
	{
		new Thread(new Runnable()
		{			
			@Override
			public void run() 
			{
				while(UPLOADPENDING3)
				{
					SystemClock.sleep(100);
					if(UPLOADING3)
						continue;
					UPLOADING3 = true;
					//上传文件
					 BmobProFile.getInstance(MyGoodsUpdateAty.this).upload(image_view3_path, new UploadListener() {
						 
						@Override
						public void onSuccess(final String fileName, final String url, final BmobFile file) {		
							Log.e("bmob", "文件上传成功：" + fileName+",可访问的文件地址："+file.getUrl());
							UPLOADPENDING3 = false;
							UPLOADING3 = false;
							image_view3_url = file.getUrl();
						
						}
						
						@Override
						public void onProgress(final int progress) {
							Log.e("bmob","onProgress :"+progress);
							ShowProgress3(progress);
						}
						
						@Override
						public void onError(final int statuscode,final String errormsg) {
							UPLOADING3 = false;
							Log.e("bmob", "文件上传失败："+errormsg);
						}
					});					
				}
				
			}
		}).start();		
	}
	@UiThread
	public void ShowProgress3(int progress)
	{
		imageview3_progress.setText(progress+"%");
	}
	/**
	 * Deletes only after the user confirms; the negative button has a null listener, so it just
	 * closes the dialog. On failure a toast is shown and the screen stays open.
	 */
	@Click(R.id.delete)
	public void DeleteClick()
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示信息!");
		dialog.setMessage("您确定要删除此商品信息么？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A fresh Goods carrying only the object id is enough to address the record to
				// delete.
				Goods mGoods = new Goods();
				mGoods.setObjectId(goods.getObjectId());
				mGoods.delete(MyGoodsUpdateAty.this, new DeleteListener() {
					
					@Override
					public void onSuccess() {
						T.showShort(getApplicationContext(), "删除商品成功");
						// Registers this activity with ActivityCollector and then calls finishAll,
						// the same closing path Upload uses after a successful update.
						ActivityCollector.addActivity(MyGoodsUpdateAty.this);
						ActivityCollector.finishAll();
					}
					
					@Override
					public void onFailure(int code, String msg) {
						T.showShort(getApplicationContext(), "删除商品失败");
					}
				});
			}
		});
		dialog.setNegativeButton("取消",null);
		dialog.show();
	}
	/**
	 * The list is not attached to the spinner; only the matched index is applied, so its order
	 * must match the spinner's entries. For a category of "日用产品" the loop finds i = 2 and selects
	 * position 2; a null or unknown category leaves position 0.
	 */
	@AfterViews
	public void showViewData()
	{
		categoryList.add("书籍小说");
		categoryList.add("电器商品");
		categoryList.add("日用产品");		
		categoryList.add("服装护理");
		categoryList.add("其他日用");
		String category = goods.getCategory();
		int select_pos=0;
		
		for(int i=0;i<categoryList.size();i++)
		{
			String s = categoryList.get(i);
			if(s.equals(category))
			{
				select_pos = i;
			}
		}
		goods_category.setSelection(select_pos);
		goods_name.setText(goods.getName());
		goods_description.setText(goods.getDescription());
		goods_price.setText(goods.getPrice());
		goods_contact_tel.setText(goods.getConTact_tel());
		
		ShowImage();
	}
	@UiThread
	public void ShowImage()
	{
		// Shows the listing's current images. A newly picked image replaces them through
		// setImageURI in onActivityResult.
		loader.displayImage(goods.getFirst_image(), imageView1);
		loader.displayImage(goods.getSecond_image(), imageView2);
		loader.displayImage(goods.getThird_image(), imageView3);
	}
	@UiThread
	public void Upload_finish()
	{
		T.showShort(getApplicationContext(), "上传图片成功");
		Log.e("c1", image_view1_url);
		Log.e("c2", image_view2_url);
		Log.e("c3", image_view3_url);
	}
	/**
	 * Re-arms the slot's loop flag, which a finished upload or onDestroy cleared. The loop itself
	 * starts only in onActivityResult once an image is saved, so a cancelled pick starts nothing.
	 */
	@Click(R.id.imageview1)
	public void SetImageView1()
	{
		UPLOADPENDING1 = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		intent.setType("image/*");  
		startActivityForResult(intent, GALLERY_REQUEST_CODE1);
	}
	@Click(R.id.imageview2)
	public void SetImageView2()
	{
		UPLOADPENDING2 = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		intent.setType("image/*");  
		startActivityForResult(intent, GALLERY_REQUEST_CODE2);
	}
	@Click(R.id.imageview3)
	public void SetImageView3()
	{
		UPLOADPENDING3 = true;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
		intent.setType("image/*");  
		startActivityForResult(intent, GALLERY_REQUEST_CODE3);
	}
	/**
	 * All four text fields must be non-empty, checked with equals(""), so whitespace-only text
	 * passes. The category is taken from the spinner unchecked. A slot whose upload has not
	 * finished when Submit is pressed still has a null URL, so that image is not sent.
	 */
	@Click(R.id.submit)
	public void Upload()
	{
		MyUser myUser = BmobUser.getCurrentUser(this, MyUser.class);
		String category = goods_category.getSelectedItem().toString();
		String name = goods_name.getText().toString();
		String description = goods_description.getText().toString();
		String price = goods_price.getText().toString();
		String contact_tel = goods_contact_tel.getText().toString();
		
		if(name.equals("") ||
				description.equals("") ||
				price.equals("") ||
				contact_tel.equals(""))
		{
			Toast.makeText(getApplicationContext(), "请完整信息后在提交", Toast.LENGTH_SHORT)
			.show();
			return;
		}
		Goods mgoods = new Goods();
		mgoods.setFirst_image(image_view1_url);
		mgoods.setCategory(category);
		mgoods.setName(name);
		mgoods.setPrice(price);
		mgoods.setConTact_tel(contact_tel);
		mgoods.setDescription(description);
		mgoods.setMyUser(myUser);
		
		if(image_view1_url!=null)
			mgoods.setFirst_image(image_view1_url);
		
		if(image_view2_url!=null)
			mgoods.setSecond_image(image_view2_url);
	
		if(image_view3_url!=null)
			mgoods.setThird_image(image_view3_url);
		
		// Updates the record from the extra by its object id; mgoods carries only the values set
		// above.
		mgoods.update(this, goods.getObjectId(), new UpdateListener() {
			
			@Override
			public void onSuccess() {
				T.showShort(getApplicationContext(), "更改商品信息成功");
				ActivityCollector.addActivity(MyGoodsUpdateAty.this);
				ActivityCollector.finishAll();
			}
			
			@Override
			public void onFailure(int code, String msg) {
				T.showShort(getApplicationContext(), "更改商品信息失败");
			}
		});

	}
	/**
	 * Only calls super; the layout and injected fields are set up by the generated subclass.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
	}
	/**
	 * Clearing the flags makes each loop exit at its next check, within about 100 ms. Uploads
	 * already under way are not cancelled here, and their callbacks can still run.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		UPLOADPENDING1 = UPLOADPENDING2 = UPLOADPENDING3 = false;
	}
	/**
	 * resultCode is not checked; a null data intent, as on a cancelled pick, is the only case
	 * skipped. A picture that can't be saved leaves a null URI in the view and starts no upload.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == GALLERY_REQUEST_CODE1)
		{
			if (data!=null) 
			{  
				Uri uri = data.getData();  
				// Writes the scaled copy and sets image_view1_path, which uploadImage1 needs, so
				// the order of these calls matters. An image that can't be read starts no upload.
				Uri imageUri = convertUri1(uri, "imageview1");
				imageView1.setImageURI(imageUri);  
				if(imageUri!=null)
					uploadImage1();
	        }  
		}
		else if(requestCode == GALLERY_REQUEST_CODE2)
		{
			if (data!=null) 
			{  
				Uri uri = data.getData();  
				Uri imageUri = convertUri2(uri, "imageview2");
				imageView2.setImageURI(imageUri);  
				if(imageUri!=null)
					uploadImage2();
	        }  
		}
		else if(requestCode == GALLERY_REQUEST_CODE3)
		{
			if (data!=null) 
			{  
				Uri uri = data.getData();  
				Uri imageUri = convertUri3(uri, "imageview3");
				imageView3.setImageURI(imageUri);  
				if(imageUri!=null)
					uploadImage3();
	        }  
		}
	}
// 保存图片并返回图片路径的Uri
    private Uri saveBitmap1(Bitmap bm, String imageview_path) {
    	Uri uri = null;
    	// Scales to exactly 480x800 whatever the source shape, so a 1000x1000 image is stretched.
    	// Because this call comes before the try, a null bitmap makes it throw up to convertUri1,
    	// which returns null.
    	Bitmap map = Bitmap.createScaledBitmap(bm, 480, 800, true);
        // Each slot gets its own folder under the external storage root, e.g. tag "imageview1"
        // gives ".../com.wuhanapp.imageview1"; mkdir creates only that last level.
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.wuhanapp." + imageview_path);  
        if(!tmpDir.exists()){  
            tmpDir.mkdir();  
        }  
        // The millisecond timestamp gives each save a new file name, so earlier picks stay on
        // disk.
        String photo_name1 = "goods" + System.currentTimeMillis() + ".jpg";
        // Set before the write, so if writing fails the path still names a file that may be
        // missing or incomplete, while the returned URI is null.
        image_view1_path = tmpDir.getAbsolutePath() + "/" + photo_name1;
        File img = new File(image_view1_path); 
        try {  
			FileOutputStream fos = new FileOutputStream(img);  
			// Quality 20 of 100 keeps the file small for upload.
			map.compress(Bitmap.CompressFormat.JPEG, 20, fos); 
	        fos.flush();  
	        fos.close();  
	        uri = Uri.fromFile(img);  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			// Both bitmaps are recycled here, so the caller must not use bm after this returns.
			bm.recycle();
			map.recycle();
		}
        return uri;
    }
 // 将Uri图片转换为Bitmap，保存后返回Uri
	private Uri convertUri1(Uri uri , String imageview_path){
        InputStream is = null;
        Bitmap bitmap = null;
        // decodeStream returns null for data it can't decode. saveBitmap1 then throws, the catch
        // logs it and the method returns null, which onActivityResult treats as no image.
        try {
        	 is = getContentResolver().openInputStream(uri);
             bitmap = BitmapFactory.decodeStream(is);
             is.close();
        	 
        	 return saveBitmap1(bitmap, imageview_path);
        } catch (Exception e) {
            e.printStackTrace();
        }finally
        {
        	if(bitmap!=null)
        		bitmap.recycle();
        }
        return null;
	}
	// 保存图片并返回图片路径的Uri
    private Uri saveBitmap2(Bitmap bm, String imageview_path) {
    	// Same as saveBitmap1 but records the file in image_view2_path for uploadImage2.
    	Uri uri = null;
    	Bitmap map = Bitmap.createScaledBitmap(bm, 480, 800, true);
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.wuhanapp." + imageview_path);  
        if(!tmpDir.exists()){  
            tmpDir.mkdir();  
        }  
        String photo_name1 = "goods" + System.currentTimeMillis() + ".jpg";
        image_view2_path = tmpDir.getAbsolutePath() + "/" + photo_name1;
        File img = new File(image_view2_path); 
        try {  
			FileOutputStream fos = new FileOutputStream(img);  
			map.compress(Bitmap.CompressFormat.JPEG, 20, fos); 
	        fos.flush();  
	        fos.close();  
	        uri = Uri.fromFile(img);  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			bm.recycle();
			map.recycle();
		}
        return uri;
    }
 // 将Uri图片转换为Bitmap，保存后返回Uri
	private Uri convertUri2(Uri uri , String imageview_path){
        // Same as convertUri1 for slot 2.
        InputStream is = null;
        Bitmap bitmap = null;
        try {
        	 is = getContentResolver().openInputStream(uri);
             bitmap = BitmapFactory.decodeStream(is);
             is.close();
        	 
        	 return saveBitmap2(bitmap, imageview_path);
        } catch (Exception e) {
            e.printStackTrace();
        }finally
        {
        	if(bitmap!=null)
        		bitmap.recycle();
        }
        return null;
	}
	// 保存图片并返回图片路径的Uri
    private Uri saveBitmap3(Bitmap bm, String imageview_path) {
    	// Same as saveBitmap1 but records the file in image_view3_path for uploadImage3.
    	Uri uri = null;
    	Bitmap map = Bitmap.createScaledBitmap(bm, 480, 800, true);
        File tmpDir = new File(Environment.getExternalStorageDirectory() + "/com.wuhanapp." + imageview_path);  
        if(!tmpDir.exists()){  
            tmpDir.mkdir();  
        }  
        String photo_name1 = "goods" + System.currentTimeMillis() + ".jpg";
        image_view3_path = tmpDir.getAbsolutePath() + "/" + photo_name1;
        File img = new File(image_view3_path); 
        try {  
			FileOutputStream fos = new FileOutputStream(img);  
			map.compress(Bitmap.CompressFormat.JPEG, 20, fos); 
	        fos.flush();  
	        fos.close();  
	        uri = Uri.fromFile(img);  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally
		{
			bm.recycle();
			map.recycle();
		}
        return uri;
    }
 // 将Uri图片转换为Bitmap，保存后返回Uri
	private Uri convertUri3(Uri uri , String imageview_path){
        // Same as convertUri1 for slot 3.
        InputStream is = null;
        Bitmap bitmap = null;
        try {
        	 is = getContentResolver().openInputStream(uri);
             bitmap = BitmapFactory.decodeStream(is);
             is.close();
        	 
        	 return saveBitmap3(bitmap, imageview_path);
        } catch (Exception e) {
            e.printStackTrace();
        }finally
        {
        	if(bitmap!=null)
        		bitmap.recycle();
        }
        return null;
	}
}
