/*
 * Carries one stored device record: an id, a Bluetooth address, a display name and an icon file
 * path, all strings that start null. The device-setting screen reads the name and icon path from
 * these records to fill its views.
 */
package com.obdenia.ezhao.bean;

public class DeviceItem {
    private String id;
    private String device_address;
    private String device_name;
    private String device_icon;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceAddress() {
        return device_address;
    }

    public void setDeviceAddress(String device_address) {
        this.device_address = device_address;
    }

    public String getDeviceName() {
        return device_name;
    }

    public void setDeviceName(String device_name) {
        this.device_name = device_name;
    }

    public String getDeviceIcon() {
        return device_icon;
    }

    public void setDeviceIcon(String device_icon) {
        this.device_icon = device_icon;
    }

    /**
     * Prints under the label DeviceBean, with each value in single quotes and null shown as null.
     */
    @Override
	public String toString() {
		return "DeviceBean{" +
				"id='"+ id + '\'' +
				", device_address='" + device_address + '\'' +
				", device_name='" + device_name + '\'' +
				", device_icon='" + device_icon + '\'' +
				'}';
	}
}
