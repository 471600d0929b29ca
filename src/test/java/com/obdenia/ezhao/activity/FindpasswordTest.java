package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.obdenia.ezhao.api.ApiUrls;
import com.obdenia.ezhao.encrypt.PasswordEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

/** J5: reset the password of an existing number, then log in with it. */
@RunWith(RobolectricTestRunner.class)
public class FindpasswordTest extends AccountTestSupport {
	static final String PHONE = "13800138000";

	@Before
	public void smsInbox() {
		// the phone's SMS store, which the screen asks for its unread count
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(Uri.parse("content://sms"),
				new BaseCursor() {
					@Override
					public int getCount() {
						return 0;
					}

					@Override
					public void close() {
					}
				});
	}

	@Test
	public void existingNumberResetsPasswordAndLogsInWithIt() throws Exception {
		server.addUser(PHONE, PasswordEncoder.encode("oldpass1"));
		Findpassword find = Robolectric.buildActivity(Findpassword.class).setup().get();
		find.phoneEditText.setText(PHONE);
		find.sendButton.performClick();
		// waitFor pumps the main looper until the server has recorded a code for the number.
		assertTrue(waitFor(() -> server.lastCode(PHONE) != null));

		find.codeEditText.setText(server.lastCode(PHONE));
		find.passwordEditText.setText("newpass1");
		assertTrue(find.confirmButton.isEnabled());
		find.confirmButton.performClick();
		assertTrue(waitFor(() -> shadowOf(find).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(find).getNextStartedActivity().getComponent().getClassName());
		// The server keeps the encoded form, so the new password is compared after
		// PasswordEncoder.encode.
		assertEquals(PasswordEncoder.encode("newpass1"), server.passwordOf(PHONE));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginActivityTest.logIn(login, PHONE, "newpass1");
		assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void networkFailuresAndRepliesWithoutStatusAreFailures() throws Exception {
		server.addUser(PHONE, PasswordEncoder.encode("oldpass1"));
		Findpassword find = Robolectric.buildActivity(Findpassword.class).setup().get();
		find.phoneEditText.setText(PHONE);
		String search = ApiUrls.searchUserInfoUrl;
		// A closed port makes the user search fail on the network, and the progress dialog must be
		// gone once the toast shows.
		ApiUrls.searchUserInfoUrl = unreachable();
		find.sendButton.performClick();
		assertTrue(waitFor(() -> "网络通讯失败,请检查网络设置".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(find.progressDialog.isShowing());

		// An empty JSON object carries no status and is reported as an unknown user.
		ApiUrls.searchUserInfoUrl = replying("{}");
		find.sendButton.performClick();
		assertTrue(waitFor(() -> "手机号对应的用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(find.progressDialog.isShowing());

		// the code request is answered with no status: the send button comes back at once
		ApiUrls.searchUserInfoUrl = search;
		String validate = ApiUrls.validateUrl;
		// With the search URL restored the user is found, and only the code request gets the
		// non-JSON body; the countdown timer exists but the button comes back enabled with its
		// first label.
		ApiUrls.validateUrl = replying("not json");
		find.sendButton.performClick();
		assertTrue(waitFor(() -> find.countDownTimer != null && find.sendButton.isEnabled()));
		assertEquals("发送验证码", find.sendButton.getText().toString());

		ApiUrls.validateUrl = validate;
		// With the real validate URL back a code is issued. The update reply {} has no status, so
		// confirming shows the failure toast and starts nothing.
		ApiUrls.updateUserInfoUrl = replying("{}");
		find.sendButton.performClick();
		assertTrue(waitFor(() -> server.lastCode(PHONE) != null));
		find.codeEditText.setText(server.lastCode(PHONE));
		find.passwordEditText.setText("newpass1");
		find.confirmButton.performClick();
		assertTrue(waitFor(() -> "找回密码失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void unknownNumberIsToldSo() throws Exception {
		Findpassword find = Robolectric.buildActivity(Findpassword.class).setup().get();
		find.phoneEditText.setText(PHONE);
		find.sendButton.performClick();
		assertTrue(waitFor(() -> "手机号对应的用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		// No code is issued for a number that the search did not find.
		assertEquals(null, server.lastCode(PHONE));
	}
}
