package com.obdenia.ezhao.country;

/**
 * One country of the area code list: its name, its code ("+86"), the name in pinyin and the
 * letter it is sorted under.
 */
public class CountryModel {
	public String name;
	public String code;
	public String pinyin;
	/**
	 * Set after construction from the pinyin by CountryLookup.getSortKey, and null until then.
	 */
	public String sortKey;

	public CountryModel(String name, String code, String pinyin) {
		this.name = name;
		this.code = code;
		this.pinyin = pinyin;
	}
}
