/*
 * Mirrors the contact bean's seven string fields as a separate plain holder with no checks. Each
 * field stays null until its setter stores a value, and the setters keep whatever string they are
 * given.
 */
package com.obdenia.ezhao.bean;

public class ProfileBean {
	private String name;
	private String brand;
	private String model;
	private String type;
	private String address;
	private String color;
	private String remark;
		
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String color) {
		this.color = color;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getAddress() {
		return this.address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
