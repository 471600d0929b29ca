package com.obdenia.ezhao.tool;

/**
 * BleCallback under the name CallOutActivity uses.
 */
public interface BleCallbacks extends BleCallback {
}
