package com.obdenia.ezhao.activity;

/**
 * Which level of the GATT tree the list is currently showing.
 */
public enum PeripheralActivity$ListType {
	GATT_SERVICES, GATT_CHARACTERISTICS, GATT_CHARACTERISTIC_DETAILS
}
