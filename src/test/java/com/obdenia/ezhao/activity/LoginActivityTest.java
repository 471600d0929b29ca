/*
 * Logs in through LoginActivity against the account server from AccountTestSupport, whose users
 * hold passwords in PasswordEncoder form. The tests cover a successful login that sets
 * remember_Login, finishes and opens MainActivity, and a wrong password. They also cover a code
 * other than +86 and a blank password, both refused at once, and the round trip through the
 * country picker. The static helpers are shared with the password-reset test.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.obdenia.ezhao.country.CountryActivity;
import com.obdenia.ezhao.country.CountryModel;
import com.obdenia.ezhao.encrypt.PasswordEncoder;
import com.obdenia.ezhao.utils.PrefUtils;
import com.obdenia.tongxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** J3: log in with +86 against the account server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AccountTestSupport {

	/**
	 * Warnings here are custom-view toasts, so their text is read from the txt_context view.
	 */
	static String warnText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txt_context)).getText().toString();
	}

	/** Types the account and password and presses 登录. */
	static void logIn(LoginActivity login, String phone, String password) {
		login.phoneEditText.setText(phone);
		login.passwordEditText.setText(password);
		login.loginButton.performClick();
	}

	@Test
	public void registeredUserLogsInAndLandsInMain() throws Exception {
		server.addUser("13800138000", PasswordEncoder.encode("secret1"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The flag is cleared first, so finding it true afterwards shows that the login set it.
		PrefUtils.putBoolean(login, "remember_Login", false);

		logIn(login, "13800138000", "secret1");
		assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertTrue(PrefUtils.getBoolean(login, "remember_Login", false));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	@Test
	public void wrongPasswordStaysWithTheFailureShown() throws Exception {
		server.addUser("13800138000", PasswordEncoder.encode("secret1"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		logIn(login, "13800138000", "wrong1");
		// The reply comes through the HTTP client on the main looper, so waitFor polls until a
		// toast exists.
		assertTrue(waitFor(() -> ShadowToast.getLatestToast() != null));
		assertEquals("登录失败，账号或密码错误", warnText());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void codeOtherThan86SendsNothing() throws Exception {
		server.addUser("13800138000", PasswordEncoder.encode("secret1"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Typing +1 alone selects 美国, and the 账号未注册 warning then appears at once, before any
		// server round trip.
		login.countryNumberEditText.setText("+1");
		assertEquals("美国", login.chosenCountryText.getText().toString());

		logIn(login, "13800138000", "secret1");
		assertEquals("账号未注册", warnText());
		// The pause and the looper run give any stray request time to finish, so a null next
		// activity shows that none was made.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordIsRefused() throws Exception {
		server.addUser("13800138000", PasswordEncoder.encode(""));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// A password of spaces counts as empty, even though the server does hold a user with the
		// encoded empty password.
		logIn(login, "13800138000", "   ");
		assertEquals("请填写账号或密码！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.progressDialog.isShowing());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void countryPickerResultFillsCodeAndName() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.rala_chose_country).performClick();
		ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
		assertEquals(CountryActivity.class.getName(), request.intent.getComponent().getClassName());
		// The picker is started for a result with request code 12.
		assertEquals(12, request.requestCode);

		CountryActivity picker = Robolectric.buildActivity(CountryActivity.class, request.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.country_list);
		int row = 0;
		// Finds 日本 by scanning the adapter instead of relying on its position in the list.
		while (!"日本".equals(((CountryModel) list.getAdapter().getItem(row)).name)) {
			row++;
		}
		shadowOf(list).performItemClick(row);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();

		// The picker's result intent is handed back to login, which fills in +81 and the name 日本.
		shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, result);
		assertEquals("+81", login.countryNumberEditText.getText().toString());
		assertEquals("日本", login.chosenCountryText.getText().toString());
	}
}
