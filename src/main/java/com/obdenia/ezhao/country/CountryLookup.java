package com.obdenia.ezhao.country;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sort keys and search over the country list.
 */
public class CountryLookup {

	/**
	 * The upper-case first letter of the text, "#" when it starts with something else, null for
	 * empty text.
	 */
	public String getSortKey(String text) {
		if (text == null || text.length() == 0) {
			return null;
		}
		// Locale.ENGLISH keeps "i" upper-casing to "I" on every device locale. "zhongguo" gives
		// "Z" and "123" gives "#".
		String key = text.substring(0, 1).toUpperCase(Locale.ENGLISH);
		if (key.matches("[A-Z]")) {
			return key;
		}
		return "#";
	}

	/**
	 * Countries matching the typed text: the one whose name, pinyin or code is the text itself;
	 * else, for a text starting with a digit or "+", those whose code starts with it, and for any
	 * other text those whose name holds it or whose pinyin starts with it.
	 */
	public List<CountryModel> findCountries(String text, List<CountryModel> countries) {
		ArrayList<CountryModel> result = new ArrayList<CountryModel>();
		// text must not be null. Surrounding spaces are ignored.
		String str = text.trim();
		for (CountryModel country : countries) {
			// An exact hit returns at once with only that country, even when other codes start
			// with the same digits.
			if (str.equals(country.name) || str.equalsIgnoreCase(country.pinyin) || str.equals(country.code)) {
				result.add(country);
				return result;
			}
		}
		if (str.matches("^[0-9+].*")) {
			// "+" is dropped on both sides, so "86" and "+86" both match "+86". "+" alone becomes
			// empty and matches every code.
			String number = str.replace("+", "");
			for (CountryModel country : countries) {
				if (country.code.replace("+", "").startsWith(number)) {
					result.add(country);
				}
			}
		} else {
			String lower = str.toLowerCase(Locale.ENGLISH);
			for (CountryModel country : countries) {
				if (country.name.contains(str)
						|| (country.pinyin != null && country.pinyin.startsWith(lower))) {
					result.add(country);
				}
			}
		}
		return result;
	}
}
