package com.obdenia.ezhao.bean;

public class ContactBean {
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
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setType(String cmdReset) {
		this.type = cmdReset;
	}
	public String getType() {
		return this.type;
	}
	public String getColor() {
		return color;
	}
	public void setBrand(String ledOn) {
		this.brand = ledOn;
	}
	public String getRemark() {
		return remark;
	}
	public void setModel(String ledOff) {
		this.model = ledOff;
	}
	public void setColor(String ledChange) {
		this.color = ledChange;
	}
	public void setRemark(String ledTwinkle) {
		this.remark = ledTwinkle;
	}
}
