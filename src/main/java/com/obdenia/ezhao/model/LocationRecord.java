/*
 * Holds one stored location record of a device as plain strings: device name and device address, a
 * text address, latitude, longitude and time. Since coordinates are text, readers such as the map
 * screen parse them and must handle values that don't parse. LostRecord inherits these fields
 * unchanged.
 */
package com.obdenia.ezhao.model;

/**
 * 一条定位记录 (location_tb 的一行)。
 */
public class LocationRecord {
	private String id;
	private String deviceName;
	private String deviceAddress;
	private String address;
	private String latitude;
	private String longitude;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
