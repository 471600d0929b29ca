/*
 * Checks the rules behind the account screens by building real activities under Robolectric and
 * calling their helpers and widgets directly. It covers country lookup over the login screen's own
 * country list, verification-code extraction from SMS text on both the register and reset screens,
 * and which buttons each form enables as fields fill. Each test builds fresh activities, so
 * nothing carries over between tests.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdenia.ezhao.country.CountryLookup;
import com.obdenia.ezhao.country.CountryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The rules under the account screens: country search, code extraction, form enabling. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

	/**
	 * Joins names with bare commas in list order, so an empty match list becomes the empty string
	 * and a whole lookup result compares as one string.
	 */
	static String names(List<CountryModel> countries) {
		StringBuilder sb = new StringBuilder();
		for (CountryModel c : countries) {
			sb.append(sb.length() > 0 ? "," : "").append(c.name);
		}
		return sb.toString();
	}

	@Test
	public void findCountriesByNamePinyinOrCodeAndSortKeys() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		CountryLookup lookup = login.countryLookup;
		List<CountryModel> all = login.countryList;
		// A query starting with + matches by dialing code, so +85 yields 中国香港 then 中国澳门 and +99
		// yields nothing; plain Chinese text matches by name.
		assertEquals("中国", names(lookup.findCountries("+86", all)));
		assertEquals("中国香港,中国澳门", names(lookup.findCountries("+85", all)));
		assertEquals("中国", names(lookup.findCountries("中国", all)));
		assertEquals("中国香港", names(lookup.findCountries("香港", all)));
		// Lowercase Latin letters match a name's pinyin, here the start of meiguo for 美国.
		assertEquals("美国", names(lookup.findCountries("meig", all)));
		assertEquals("", names(lookup.findCountries("+99", all)));
		// The first country in the list carries sort key Z. getSortKey upper-cases a leading
		// letter, gives # for a leading non-letter and null for an empty string.
		assertEquals("Z", all.get(0).sortKey);
		assertEquals("M", lookup.getSortKey("meiguo"));
		assertEquals("#", lookup.getSortKey("+86"));
		assertNull(lookup.getSortKey(""));
	}

	@Test
	public void extractCodeTakesTheSixDigitNumber() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Findpassword find = Robolectric.buildActivity(Findpassword.class).setup().get();
		for (String sms : new String[] {"【防丢器】验证码：482913，5分钟内有效", "482913 is your code"}) {
			// Both screens must pick the six-digit run whether it sits inside Chinese text or
			// starts the message. The next message holds only 11-digit and 5-digit runs and yields
			// null, as does a null message.
			assertEquals("482913", register.extractCode(sms));
			assertEquals("482913", find.extractCode(sms));
		}
		assertNull(register.extractCode("电话 10690123456 订单 12345"));
		assertNull(find.extractCode(null));
	}

	@Test
	public void formsEnableTheirButtonsOnlyWhenComplete() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Ten digits leave send-code disabled, and the eleventh digit enables it.
		register.phoneEditText.setText("1391234567");
		assertFalse(register.sendCodeButton.isEnabled());
		register.phoneEditText.setText("13912345678");
		assertTrue(register.sendCodeButton.isEnabled());
		// Register needs a six-digit code and a password of at least six characters, and
		// shortening either one disables the button again.
		register.codeEditText.setText("123456");
		register.passwordEditText.setText("12345");
		assertFalse(register.registerButton.isEnabled());
		register.passwordEditText.setText("123456");
		assertTrue(register.registerButton.isEnabled());
		register.codeEditText.setText("12345");
		assertFalse(register.registerButton.isEnabled());

		Findpassword find = Robolectric.buildActivity(Findpassword.class).setup().get();
		find.phoneEditText.setText("13800138000");
		assertTrue(find.sendButton.isEnabled());
		find.passwordEditText.setText("123456");
		// Unlike register, the reset form enables confirm with a four-digit code; dropping the
		// password to five characters then disables it.
		find.codeEditText.setText("1234");
		assertTrue(find.confirmButton.isEnabled());
		find.passwordEditText.setText("12345");
		assertFalse(find.confirmButton.isEnabled());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Login enables its button once both fields hold any text, even a one-character password.
		login.phoneEditText.setText("13800138000");
		assertFalse(login.loginButton.isEnabled());
		login.passwordEditText.setText("x");
		assertTrue(login.loginButton.isEnabled());
	}
}
