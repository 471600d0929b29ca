package com.obdenia.ezhao.model;

/**
 * 一条丢失记录 (lost_tb 的一行, 与 location_tb 列相同)。
 */
public class LostRecord extends LocationRecord {
}
