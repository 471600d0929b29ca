/*
 * Builds CountryModel entries from the country string array, sorts them by pinyin and shows each
 * one's name and code. onItemClick and the adapter both index countryList by position, so the list
 * must be sorted before the adapter is set and left unchanged afterwards. A tap sets the result
 * intent and finishes, which hands control back to the caller's onActivityResult. RegisterActivity
 * handles that result under request code 12.
 */
package com.obdenia.ezhao.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenia.tongxin.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The country picker: lists the countries of R.array.country_code_list_ch by pinyin; a tap returns
 * countryName and countryNumber with RESULT_OK.
 */
public class CountryActivity extends Activity implements AdapterView.OnItemClickListener {

	List<CountryModel> countryList = new ArrayList<CountryModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_country);
		CountryLookup countryLookup = new CountryLookup();
		PinyinConverter pinyinHelper = new PinyinConverter();
		for (String c : getResources().getStringArray(R.array.country_code_list_ch)) {
			// Entries read name*code; the star is escaped for split's regex, and an entry without
			// one makes cs[1] throw.
			String[] cs = c.split("\\*");
			CountryModel item = new CountryModel(cs[0], cs[1], pinyinHelper.getPinyin(cs[0]));
			item.sortKey = countryLookup.getSortKey(item.pinyin);
			countryList.add(item);
		}
		// Plain string order on lower-case pinyin, so "faguo" comes before "meiguo";
		// Collections.sort is stable, so entries with equal pinyin keep their array order.
		Collections.sort(countryList, new Comparator<CountryModel>() {
			@Override
			public int compare(CountryModel a, CountryModel b) {
				return a.pinyin.compareTo(b.pinyin);
			}
		});
		ListView listView = (ListView) findViewById(R.id.country_list);
		listView.setAdapter(new CountryAdapter());
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CountryModel country = countryList.get(position);
		Intent intent = new Intent();
		intent.putExtra("countryName", country.name);
		intent.putExtra("countryNumber", country.code);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Inner class that reads the outer countryList directly, so its rows mirror the list's sorted
	 * order.
	 */
	class CountryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return countryList.size();
		}

		@Override
		public Object getItem(int position) {
			return countryList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_country, parent, false);
			}
			CountryModel country = countryList.get(position);
			((TextView) convertView.findViewById(R.id.tv_country_name)).setText(country.name);
			((TextView) convertView.findViewById(R.id.tv_country_code)).setText(country.code);
			return convertView;
		}
	}
}
