/*
 * Exercises RegisterActivity against the account server and helpers of AccountTestSupport: server
 * holds sent codes and stored passwords, waitFor must see its condition come true, and receiveSms
 * delivers a text message. The failure test swaps the static URLs in ApiUrls for ones made by
 * unreachable() or replying(body), so one request fails or gets a fixed answer while the others
 * still reach server. The tests cover a full registration, a number that is already registered,
 * network and malformed replies, and a wrong code.
 */
package com.obdenia.ezhao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import com.obdenia.ezhao.api.ApiUrls;
import com.obdenia.ezhao.encrypt.PasswordEncoder;
import com.obdenia.tongxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J4: register a new number with the code the server sent by SMS. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest extends AccountTestSupport {
	static final String PHONE = "13912345678";

	/** Types a valid new number, which enables 发送验证码, and presses it. */
	RegisterActivity sendCode(RegisterActivity register) throws Exception {
		// sendCode works on any set-up RegisterActivity and returns it, so calls can be chained
		// onto the build.
		register.phoneEditText.setText(PHONE);
		assertTrue(register.sendCodeButton.isEnabled());
		register.sendCodeButton.performClick();
		return register;
	}

	@Test
	public void newNumberGetsCodeBySmsAndRegisters() throws Exception {
		RegisterActivity register = sendCode(Robolectric.buildActivity(RegisterActivity.class).setup().get());
		// Six characters and a countdown of "(60)秒" or "(59)秒" after the send, which allows for
		// one tick having passed.
		assertTrue(waitFor(() -> server.lastCode(PHONE) != null));
		String code = server.lastCode(PHONE);
		assertEquals(6, code.length());
		assertFalse(register.sendCodeButton.isEnabled());
		assertTrue(register.sendCodeButton.getText().toString().matches("\\((60|59)\\)秒"));

		// the SMS reaches the open screen once the code has gone out
		assertTrue(waitFor(() -> {
			// receiveSms throws checked exceptions, which the lambda rewraps; the message is sent
			// again on each check until the code field shows the code.
			try {
				receiveSms("1069012345", "【防丢器】您的注册验证码是" + code + "，5分钟内有效。");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			return code.equals(register.codeEditText.getText().toString());
		}));

		register.passwordEditText.setText("secret1");
		assertTrue(register.registerButton.isEnabled());
		register.registerButton.performClick();
		// Registration finishes off the main thread, so the test waits for a started activity
		// before reading it; the stored password must be PasswordEncoder's encoding of the typed
		// one.
		assertTrue(waitFor(() -> shadowOf(register).peekNextStartedActivity() != null));
		assertEquals(MainActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertEquals(PasswordEncoder.encode("secret1"), server.passwordOf(PHONE));
	}

	@Test
	public void registeredNumberGetsTheDialog() throws Exception {
		// With the number already stored, the search leads to the dialog with a login button and
		// no code is sent.
		server.addUser(PHONE, PasswordEncoder.encode("secret1"));
		RegisterActivity register = sendCode(Robolectric.buildActivity(RegisterActivity.class).setup().get());
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_login) != null));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNull(server.lastCode(PHONE));

		// The login button closes the dialog and opens LoginActivity.
		dialog.findViewById(R.id.dialog_btn_login).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void networkFailuresAndRepliesWithoutStatusAreFailures() throws Exception {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// ApiUrls fields are static and shared; each original URL is saved before a swap and
		// written back before the next step needs the server.
		String search = ApiUrls.searchUserInfoUrl;
		// An unreachable search gives the network toast and hides the progress dialog.
		ApiUrls.searchUserInfoUrl = unreachable();
		sendCode(register);
		assertTrue(waitFor(() -> "网络通讯失败,请检查网络设置".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(register.progressDialog.isShowing());

		// A search answered with an empty JSON object also brings up the login dialog.
		ApiUrls.searchUserInfoUrl = replying("{}");
		register.sendCodeButton.performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_login) != null));
		ShadowDialog.getLatestDialog().dismiss();
		assertFalse(register.progressDialog.isShowing());

		// the code request is answered with no status: the send button comes back at once
		ApiUrls.searchUserInfoUrl = search;
		String validate = ApiUrls.validateUrl;
		// A code request answered with text that is not JSON still creates the countdown, but the
		// button is enabled again with its original label.
		ApiUrls.validateUrl = replying("not json");
		register.sendCodeButton.performClick();
		assertTrue(waitFor(() -> register.countDownTimer != null && register.sendCodeButton.isEnabled()));
		assertEquals("发送验证码", register.sendCodeButton.getText().toString());

		ApiUrls.validateUrl = validate;
		// Insert answered with {} after a valid code: the failure toast shows and no activity
		// starts.
		ApiUrls.insertUserInfoUrl = replying("{}");
		register.sendCodeButton.performClick();
		assertTrue(waitFor(() -> server.lastCode(PHONE) != null));
		register.codeEditText.setText(server.lastCode(PHONE));
		register.passwordEditText.setText("secret1");
		register.registerButton.performClick();
		assertTrue(waitFor(() -> "注册失败，请检查网络！".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(shadowOf(register).getNextStartedActivity());
	}

	@Test
	public void wrongCodeIsRefused() throws Exception {
		RegisterActivity register = sendCode(Robolectric.buildActivity(RegisterActivity.class).setup().get());
		assertTrue(waitFor(() -> server.lastCode(PHONE) != null));
		// A code that surely differs from the one sent: "654321" if the real one is "123456",
		// otherwise "123456".
		String wrong = server.lastCode(PHONE).equals("123456") ? "654321" : "123456";
		register.codeEditText.setText(wrong);
		register.passwordEditText.setText("secret1");
		register.registerButton.performClick();

		// The wrong-code toast is shown synchronously by the click.
		assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
		// A short pause and a looper drain give late work the chance to run, so the null password
		// and the absence of a started activity show nothing was submitted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(server.passwordOf(PHONE));
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
