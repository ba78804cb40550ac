/*
 * Holds one goods listing as a Bmob object: text fields, up to three image URI strings and a link
 * to the seller as a MyUser. Tests save it with save, look the stored copy up by objectId and pass
 * it between screens as a serializable Intent extra under "GOODS_KEY", so any field added here
 * travels with it. Price and phone are plain strings, and this class does no number check on them.
 */
package com.example.entity;

import cn.bmob.v3.BmobObject;

/**
 * A goods item for sale. The field names are the query keys.
 */
public class Goods extends BmobObject {
	/**
	 * Category text, which the find screens pass as their search key and the word search also
	 * matches inside.
	 */
	private String category;
	private String name;
	private String description;
	private String price;
	/**
	 * The key is spelled conTact_tel, and the getter and setter keep that spelling.
	 */
	private String conTact_tel;
	private String first_image;
	private String second_image;
	private String third_image;
	/**
	 * Seller link; tests compare it by objectId only.
	 */
	private MyUser myUser;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getConTact_tel() {
		return conTact_tel;
	}

	public void setConTact_tel(String conTact_tel) {
		this.conTact_tel = conTact_tel;
	}

	public String getFirst_image() {
		return first_image;
	}

	public void setFirst_image(String first_image) {
		this.first_image = first_image;
	}

	public String getSecond_image() {
		return second_image;
	}

	public void setSecond_image(String second_image) {
		this.second_image = second_image;
	}

	public String getThird_image() {
		return third_image;
	}

	public void setThird_image(String third_image) {
		this.third_image = third_image;
	}

	public MyUser getMyUser() {
		return myUser;
	}

	public void setMyUser(MyUser myUser) {
		this.myUser = myUser;
	}
}
