/*
 * Exercises the login, registration, password recovery, profile editing and about screens against
 * a test backend started before each test. Each test types into fields, clicks buttons and reads
 * dialogs, toasts and started intents. The login, register and recover helpers build a fresh
 * activity and run its form, so a test varies only the input. Each step that reaches the backend
 * is followed by TestBackend.waitFor, given the condition that marks that step as finished.
 * Assertions then read the activity, the session stored through SessionManager, or rows looked up
 * in the backend's tables with find.
 */
package com.pelrovex.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrovex.mobile.util.SessionManager;
import com.pelrovex.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	Backend backend;

	@Before
	public void setUp() {
		// The backend is kept in a field so tests can look up stored user rows by userName or
		// userId and check what a screen wrote.
		backend = TestBackend.start();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String dialogMessage() {
		// Reads the most recently shown AlertDialog, so it must be called right after the action
		// that is expected to raise the dialog.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String nextScreen(Activity a) {
		// Robolectric hands out each started intent once, so successive calls see successive
		// starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Fills both fields and clicks login but does not wait, leaving the caller to wait for
	 * whichever outcome it expects.
	 */
	static LoginActivity login(String name, String password) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.edit_username, name);
		type(a, R.id.edit_password, password);
		a.findViewById(R.id.login_btn).performClick();
		return a;
	}

	@Test
	public void loginKeepsUserRemembersAndLinks() {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Ticking remember before this login is what makes the second LoginActivity below come up
		// with both fields prefilled.
		a.findViewById(R.id.remember_checkbox).performClick();
		type(a, R.id.edit_username, "zhangsan");
		type(a, R.id.edit_password, "123456");
		a.findViewById(R.id.login_btn).performClick();
		// These are checked right after the click, before the backend answers: the form is hidden
		// and the progress bar is shown while the request runs.
		assertEquals(View.INVISIBLE, a.findViewById(R.id.login_form).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
		TestBackend.waitFor(() -> a.isFinishing());
		assertTrue(SessionManager.isLoggedIn(a));
		assertEquals("13800138000", SessionManager.getUser(a).mobile);

		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("zhangsan", text(again, R.id.edit_username));
		assertEquals("123456", text(again, R.id.edit_password));
		// The application's flags must not include FLAG_ALLOW_BACKUP, so the masked value is 0.
		assertEquals(0, again.getApplicationInfo().flags & ApplicationInfo.FLAG_ALLOW_BACKUP);
		again.findViewById(R.id.forgot_password).performClick();
		assertEquals(GetPasswordActivity.class.getName(), nextScreen(again));
		again.findViewById(R.id.register).performClick();
		assertEquals(RegisteActivity.class.getName(), nextScreen(again));
		again.findViewById(R.id.register_back).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void loginRefusesIncompleteInputAndWrongPassword() {
		// An empty name and a password made only of a space must both be refused before any
		// request, so blank input counts as missing.
		for (String[] input : new String[][] { { "", "123456" }, { "zhangsan", " " } }) {
			LoginActivity a = login(input[0], input[1]);
			assertEquals("您的登录信息填写不完整", dialogMessage());
			assertEquals(View.VISIBLE, a.findViewById(R.id.login_form).getVisibility());
		}
		LoginActivity a = login("zhangsan", "wrong1");
		// The form becoming visible again marks the end of the rejected request; only then are the
		// error dialog and the session read.
		TestBackend.waitFor(() -> a.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
		assertEquals("用户名或密码错误", dialogMessage());
		assertFalse(SessionManager.isLoggedIn(a));
	}

	static RegisteActivity register(String name, String password, String confirm, String email, String mobile) {
		RegisteActivity a = Robolectric.buildActivity(RegisteActivity.class).setup().get();
		type(a, R.id.edit_username, name);
		type(a, R.id.edit_password, password);
		type(a, R.id.edit_confirm_password, confirm);
		type(a, R.id.edit_registed_email, email);
		type(a, R.id.edit_mobile, mobile);
		a.findViewById(R.id.register_completed).performClick();
		return a;
	}

	@Test
	public void registerKeepsUserAndShowsAgreement() {
		RegisteActivity a = register("wangwu", "wangwu123", "wangwu123", "ww@example.com", "13700137000");
		TestBackend.waitFor(() -> a.isFinishing());
		// The new row is found in the backend's users table by userName, which shows the mobile
		// field reached the stored user.
		assertEquals("13700137000", backend.find("users", "userName", "wangwu").get("mobile").getAsString());

		RegisteActivity b = Robolectric.buildActivity(RegisteActivity.class).setup().get();
		b.findViewById(R.id.agreement).performClick();
		assertEquals(b.getString(R.string.agreement), dialogMessage());
	}

	@Test
	public void registerChecksEachFieldAndTakenName() {
		// Each row holds name, password, confirmation, email, mobile and the expected dialog
		// message. Examples: a 1-character name is below the 2–16 range, a 5-character password is
		// below 6–14, mismatched confirmation, an email without a domain suffix, a mobile starting
		// with 2, and an empty mobile counted as incomplete.
		String[][] cases = { { "w", "wangwu123", "wangwu123", "ww@example.com", "137", "请输入2-16个字符之间的昵称" },
				{ "wangwu", "12345", "12345", "ww@example.com", "137", "请输入6-14个字符之间的密码" },
				{ "wangwu", "wangwu123", "wangwu124", "ww@example.com", "137", "两次输入的密码不一致" },
				{ "wangwu", "wangwu123", "wangwu123", "ww@example", "137", "邮箱格式不合法" },
				{ "wangwu", "wangwu123", "wangwu123", "ww@example.com", "237", "手机号码格式不正确" },
				{ "wangwu", "wangwu123", "wangwu123", "ww@example.com", "", "您的注册信息填写不完整" } };
		for (String[] c : cases) {
			register(c[0], c[1], c[2], c[3], c[4]);
			assertEquals(c[5], dialogMessage());
		}
		// All fields are valid but the name already exists, so the refusal comes from the backend;
		// the form reappearing marks when it has answered.
		RegisteActivity a = register("zhangsan", "wangwu123", "wangwu123", "ww@example.com", "137");
		TestBackend.waitFor(() -> a.findViewById(R.id.register_infor_form).getVisibility() == View.VISIBLE);
		assertEquals("该用户名已被注册", dialogMessage());
	}

	/**
	 * Walks the recovery screen step by step. It enters the phone number and waits for the code
	 * step. It confirms that an empty code and an empty password each raise a toast, then submits
	 * the given code and password.
	 */
	GetPasswordActivity recover(String code, String password) {
		GetPasswordActivity a = Robolectric.buildActivity(GetPasswordActivity.class).setup().get();
		idle();
		type(a, R.id.input_field, "13800138000");
		a.findViewById(R.id.next_or_submit).performClick();
		// The title switching to the second hint marks the move from the phone step to the code
		// step.
		TestBackend.waitFor(() -> a.hints[1].equals(text(a, R.id.title)));
		a.findViewById(R.id.next_or_submit).performClick();
		assertEquals("验证码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
		// A null code means the correct one: the smsCode the backend stored for user 1.
		type(a, R.id.input_field, code != null ? code : backend.find("users", "userId", "1").get("smsCode").getAsString());
		a.findViewById(R.id.next_or_submit).performClick();
		idle();
		a.findViewById(R.id.submit_button).performClick();
		assertEquals("密码不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
		type(a, R.id.input_field, password);
		a.findViewById(R.id.submit_button).performClick();
		return a;
	}

	@Test
	public void recoverPasswordStepByStep() {
		GetPasswordActivity wrong = recover("12345", "other123");
		// With a wrong code the screen stays open after the progress bar goes away, and user 1's
		// stored password keeps its old value.
		TestBackend.waitFor(() -> wrong.progressBar.getVisibility() == View.GONE);
		assertFalse(wrong.isFinishing());
		assertEquals("123456", backend.find("users", "userId", "1").get("password").getAsString());

		GetPasswordActivity a = recover(null, "newpass1");
		TestBackend.waitFor(() -> a.isFinishing());
		// Logging in with the new password succeeding shows the recovery wrote it to the backend.
		LoginActivity l = login("zhangsan", "newpass1");
		TestBackend.waitFor(() -> l.isFinishing());
		assertTrue(SessionManager.isLoggedIn(l));
	}

	@Test
	public void editUserDataChecksAndSaves() {
		// A session is set up first, since this screen fills its fields from the logged-in user.
		TestBackend.login();
		ResetUserInfoActivity a = Robolectric.buildActivity(ResetUserInfoActivity.class).setup().get();
		assertEquals("张三", text(a, R.id.nick));
		// Each row gives nick, mobile, email and the expected message. For example, the
		// 16-character nick exceeds the 1–15 range, and a mobile of a single space counts as
		// empty.
		String[][] cases = { { "", "13800138000", "a@b.cn", "用户昵称不能为空" },
				{ "一二三四五六七八九十一二三四五六", "13800138000", "a@b.cn", "用户昵称长度不是在1-15" },
				{ "张三", " ", "a@b.cn", "手机号不能为空" }, { "张三", "13800138000", "a@b", "邮箱格式不合法" } };
		for (String[] c : cases) {
			type(a, R.id.nick, c[0]);
			type(a, R.id.mobile, c[1]);
			type(a, R.id.email, c[2]);
			a.findViewById(R.id.save).performClick();
			assertEquals(c[3], dialogMessage());
		}
		type(a, R.id.nick, "张小三");
		type(a, R.id.mobile, "13700137000");
		type(a, R.id.email, "zs@example.com");
		a.findViewById(R.id.save).performClick();
		// The success toast marks the end of the save. After it, both the stored session and the
		// backend's user row carry the new values.
		TestBackend.waitFor(() -> "用户信息修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张小三", SessionManager.getUser(a).nick);
		assertEquals("13700137000", backend.find("users", "userId", "1").get("mobile").getAsString());
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aboutShowsVersionDialsServiceAndCloses() {
		AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("版本号：1.0", text(a, R.id.version_text));
		a.findViewById(R.id.button_customer_service).performClick();
		// The dial intent is read from the application rather than the activity, where the test
		// expects the start to be recorded.
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + a.getString(R.string.service_phone), dial.getDataString());
		a.findViewById(R.id.about_back).performClick();
		assertTrue(a.isFinishing());
	}
}
