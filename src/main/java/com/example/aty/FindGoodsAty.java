/*
 * Category search screen: five buttons each open the all-results screen with one entry of the
 * category string array under BUTTON_KEY. The all button sends an empty string, and button6 opens
 * the condition-results screen with the typed text instead. The array is loaded once the views are
 * bound, so the button handlers depend on getData having run.
 */
package com.example.aty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.example.wuhanapp.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_find_goods)
public class FindGoodsAty extends Activity {
	
	/**
	 * Same name and value as HomeAty.BUTTON_KEY, so a receiving screen can read the extra with
	 * either constant.
	 */
	public static final String BUTTON_KEY = "BUTTON_KEY";
	
	@ViewById(R.id.button1) Button button1;
	@ViewById(R.id.button2) Button button2;
	@ViewById(R.id.button3) Button button3;
	@ViewById(R.id.button4) Button button4;
	@ViewById(R.id.button5) Button button5;
	@ViewById(R.id.button6) Button button6;
	@ViewById(R.id.all) Button all;
	@ViewById(R.id.input_msg) EditText input_msg;
    
	String[] items;
	
	@AfterViews
	public  void getData(){
		 // Button n sends index n-1 of this array, so the category resource needs at least five
		 // entries for button5. Reordering the array changes which category each button sends.
		 items = getResources().getStringArray(R.array.category);
	}
	
	
	@Click(R.id.all)
	public void  ClickButtonAll(){
		
		Intent intent = new Intent(this, FindAllResultsAty.class);
		// An empty string is put rather than leaving the extra out, so the key is always present
		// in this intent.
		intent.putExtra(BUTTON_KEY, "");
		startActivity(intent);
	}
	@Click(R.id.button1)
	public void  ClickButton1(){

		Intent intent = new Intent(this, FindAllResultsAty.class);
		intent.putExtra(BUTTON_KEY, items[0]);
		startActivity(intent);
	}
	
	@Click(R.id.button2)
	public void  ClickButton2(){

		Intent intent = new Intent(this, FindAllResultsAty.class);
		intent.putExtra(BUTTON_KEY, items[1]);
		startActivity(intent);
	}
	
	@Click(R.id.button3)
	public void  ClickButton3(){
		
		Intent intent = new Intent(this, FindAllResultsAty.class);
		intent.putExtra(BUTTON_KEY, items[2]);
		startActivity(intent);
	}
	
	@Click(R.id.button4)
	public void ClickButton4(){
		Intent intent = new Intent(this, FindAllResultsAty.class);
		intent.putExtra(BUTTON_KEY, items[3]);
		startActivity(intent);
	}
	
	@Click(R.id.button5)
	public void ClickButton5(){
		Intent intent = new Intent(this, FindAllResultsAty.class);
		intent.putExtra(BUTTON_KEY, items[4]);
		startActivity(intent);
	}
	//按输入框中的条件查询
	@Click(R.id.button6)
	public void ClickButton6(){
		// The text is sent exactly as typed, including an empty or whitespace-only value, because
		// nothing trims or checks it here.
		String condition = input_msg.getText().toString();
		Intent intent = new Intent(this,FindConditionResultsAty.class);
		intent.putExtra(BUTTON_KEY,condition);
		startActivity(intent);
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
}
