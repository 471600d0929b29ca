/*
 * Checks which strings PhoneNumberValidator accepts, what PasswordEncoder produces, and how
 * FragmentTabSwitcher turns a checked footer button into a fragment index and shows only that
 * fragment.
 */
package com.obdenia.ezhao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obdenia.ezhao.encrypt.PasswordEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules under the screens: phone numbers, the footer tab index, the password encoding. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	@Test
	public void phoneNumberIsAnElevenDigitMainlandMobile() {
		assertTrue(PhoneNumberValidator.isValid("13812345678"));
		assertTrue(PhoneNumberValidator.isValid("19912345678"));
		// Eleven digits starting with 12 fail while 13 and 19 pass, so the second digit matters as
		// well as the length and the digits-only rule.
		assertFalse(PhoneNumberValidator.isValid("12812345678"));
		assertFalse(PhoneNumberValidator.isValid("1381234567"));
		assertFalse(PhoneNumberValidator.isValid("138123456789"));
		assertFalse(PhoneNumberValidator.isValid("1381234567a"));
		assertFalse(PhoneNumberValidator.isValid(null));
	}

	@Test
	public void passwordIsSentAsMd5HexAndEmptyStaysEmpty() {
		assertEquals("e14fcd72fc01736928c70c08a0328de5", PasswordEncoder.encode("123456"));
		// Empty and null input both give an empty string rather than a hash.
		assertEquals("", PasswordEncoder.encode(""));
		assertEquals("", PasswordEncoder.encode(null));
	}

	private static boolean shown(Fragment f) {
		return f.isAdded() && !f.isHidden();
	}

	@Test
	public void tabIndexIsTheButtonsPlaceAndShowsThatFragmentOnly() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		FrameLayout container = new FrameLayout(host);
		// The container needs an id and must be the content view before the switcher is made,
		// since the fragment manager looks it up by that id among the activity's views.
		container.setId(0x7f0a1234);
		RadioGroup group = new RadioGroup(host);
		ArrayList<Fragment> fragments = new ArrayList<Fragment>();
		for (int i = 0; i < 3; i++) {
			RadioButton button = new RadioButton(host);
			// Ids run 0x100, 0xF9, 0xF2, falling and unlike the positions 0, 1, 2, so a reported
			// index of 2 can only come from the button's place in the group.
			button.setId(0x100 - i * 7);
			group.addView(button);
			fragments.add(new Fragment());
		}
		host.setContentView(container);
		container.addView(group);
		FragmentTabSwitcher switcher = new FragmentTabSwitcher(host.getSupportFragmentManager(),
				fragments, container.getId(), group);
		final int[] seen = {-1};
		switcher.setOnFooterCheckedListener(new OnFooterCheckedListener() {
			@Override
			public void onFooterCheckedChanged(RadioGroup g, int checkedId, int index) {
				seen[0] = index;
			}
		});
		// Fragment transactions are committed asynchronously, so they are run before each check.
		host.getSupportFragmentManager().executePendingTransactions();
		assertTrue(shown(fragments.get(0)));
		group.check(group.getChildAt(2).getId());
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(2, seen[0]);
		assertTrue(shown(fragments.get(2)));
		assertFalse(shown(fragments.get(0)));
		// The middle tab was never checked, and its fragment is expected never to have been added.
		assertFalse(fragments.get(1).isAdded());
	}
}
