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
	public void setBrand(String pwd) {
		this.brand = pwd;
	}
	public void setModel(String userRole) {
		this.model = userRole;
	}
	public String getColor() {
		return color;
	}
	public void setColor(String requestCode) {
		this.color = requestCode;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String url) {
		this.remark = url;
	}
	public String getAddress() {
		return this.address;
	}
	public void setAddress(String loginTimes) {
		this.address = loginTimes;
	}
	public String getType() {
		return this.type;
	}
	public void setType(String userState) {
		this.type = userState;
	}
}
