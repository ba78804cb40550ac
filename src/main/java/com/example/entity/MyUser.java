/*
 * Extends BmobUser, which supplies username, password and email, with seven string profile fields
 * shown on the profile, menu and seller screens. After login the stored copy comes back through
 * BmobUser.getCurrentUser with MyUser.class.
 */
package com.example.entity;

import cn.bmob.v3.BmobUser;

/**
 * A student user with the profile fields of the profile screen.
 */
public class MyUser extends BmobUser {
	private String name;
	/**
	 * Age is a string, so "20" is stored exactly as typed.
	 */
	private String age;
	private String sex;
	private String tel;
	private String grade;
	/**
	 * Free class text such as "3班"; the sliding menu shows it in its center_qq view.
	 */
	private String classes;
	private String address;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getClasses() {
		return classes;
	}

	public void setClasses(String classes) {
		this.classes = classes;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
