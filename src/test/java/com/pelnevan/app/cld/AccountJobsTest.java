/*
 * Robolectric tests that drive the account screens end to end against the in-process back end that
 * JobTestSupport starts. Each test builds an activity, types into its fields and clicks. It then
 * uses awaitNext to catch the intent that activity started and builds the next activity from it,
 * so one flow chains from screen to screen. State is seeded through SharedPreferencesUtil and the
 * HTTP login helper. Results are checked through toasts, stored preferences and direct posts to
 * the back end. The guide flag is kept per version string, so tests that pass through the splash
 * screen set it first to choose where the splash goes.
 */
package com.pelnevan.app.cld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.baidu.android.pushservice.PushManager;
import com.pelnevan.app.cld.ui.ForgotPasswordActivity;
import com.pelnevan.app.cld.ui.GuideActivity;
import com.pelnevan.app.cld.ui.LoginActivity;
import com.pelnevan.app.cld.ui.MainActivity;
import com.pelnevan.app.cld.ui.RegistActivity;
import com.pelnevan.app.cld.ui.RegistAgreementActivity;
import com.pelnevan.app.cld.ui.RegistAuthActivity;
import com.pelnevan.app.cld.ui.RegistInfoActivity;
import com.pelnevan.app.cld.ui.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Guide, auto-login, login, register, reset password, verification, logout, leaving. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends JobTestSupport {

	/**
	 * The shared Robolectric application; SharedPreferencesUtil writes through it, so preferences
	 * set here are the ones the activities read.
	 */
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Test
	public void guideShowsOncePerVersionAfterTheFadeAndItsStartButtonOpensLogin() {
		SharedPreferencesUtil.setGuideSharedPreferences(ctx, "0.9");// seen for an older version only
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).create();
		Activity splash = controller.get();
		// The fade is read from the first child of the content view right after create(), so its
		// length can be checked before it runs and before any screen is started.
		Animation fade = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0).getAnimation();
		assertEquals(1800, fade.getDuration());
		assertNull(shadowOf(splash).peekNextStartedActivity());
		controller.start().resume().visible();// the screen moves on only when the fade has ended
		assertTrue(fade.hasEnded());
		// awaitNext keeps idling the looper until the splash has started something, then checks
		// that it is the guide.
		Intent guideIntent = awaitNext(splash, GuideActivity.class);
		assertTrue(splash.isFinishing());

		Activity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
		assertEquals(3, ((ViewFlipper) guide.findViewById(R.id.vf_guide_viewflow)).getChildCount());
		// Read together with the checks after the click: the flag for "1.0" is true while the
		// guide is open and false once start is tapped, while "2.0" stays true, so the tap records
		// the guide as seen for that one version only.
		assertTrue(SharedPreferencesUtil.getGuideSharedPreferences(ctx, "1.0"));
		guide.findViewById(R.id.btn_start_login).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertFalse(SharedPreferencesUtil.getGuideSharedPreferences(ctx, "1.0"));
		assertTrue(SharedPreferencesUtil.getGuideSharedPreferences(ctx, "2.0"));
	}

	@Test
	public void autoLoginOpensPageZeroWithALiveTokenAndLoginWithADeadOne() {
		// Marking the guide as seen for "1.0" makes the splash skip the guide and go on to the
		// token check.
		SharedPreferencesUtil.setGuideSharedPreferences(ctx, "1.0");
		// login obtains a real token over HTTP and stores it, so the splash finds a token the
		// server accepts.
		SharedPreferencesUtil prefs = login("13800000001");
		Intent main = awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
		// The -1 default makes the check fail when the extra is missing, not only when it names
		// another page.
		assertEquals(0, main.getIntExtra(AppConst.FRAME_DISPLAY_INDEX, -1));

		// A token the server does not know sends the splash back to the login screen.
		prefs.setToken("dead-token");
		awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
	}

	@Test
	public void loginStoresTheTokenAndOpensMainOrToastsAnError() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Empty-field checks toast at once, before any request, so they are asserted right after
		// the click with no idling.
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_mobile_mumber, "13800000001");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入登录密码", ShadowToast.getTextOfLatestToast());

		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		// A wrong password is refused by the server, and the answer arrives on the looper later,
		// hence idleUntil; no screen is started.
		idleUntil(() -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(login).peekNextStartedActivity());

		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		Intent main = awaitNext(login, MainActivity.class);
		assertEquals(0, main.getIntExtra(AppConst.FRAME_DISPLAY_INDEX, -1));
		SharedPreferencesUtil prefs = new SharedPreferencesUtil(ctx);
		// Posting the stored token to userInfo proves the app stored the token the server issued.
		assertTrue(post("personal/userInfo.action", "token", prefs.getToken()).getBooleanValue("success"));
		// User info is fetched after MainActivity is started. Waiting for the verify status to be
		// non-null makes sure that fetch has finished before the other fields are read.
		idleUntil(() -> prefs.getUserVerifyStatus() != null);
		assertEquals("13800000001", prefs.getUserMobilePhone());
		assertEquals("张建国", prefs.getUserRealName());
		assertEquals("EAV", prefs.getUserVerifyStatus());
	}

	@Test
	public void anUnreadableUserInfoAnswerIsAFailedRequestAtTheSplashAndAfterLogin() {
		SharedPreferencesUtil.setGuideSharedPreferences(ctx, "1.0");
		login("13800000001");
		// From here on the stub gives an unreadable userInfo answer, so the splash treats the live
		// token as a failed check and goes to login.
		server.answerEmpty("personal/userInfo.action");
		Intent toLogin = awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
		Activity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		// Cleared so the final toast check cannot match a toast from the splash.
		ShadowToast.reset();
		type(login, R.id.et_mobile_mumber, "13800000001");
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		awaitNext(login, MainActivity.class);
		// Login itself still succeeds and opens main; the failed userInfo fetch shows only as the
		// network toast afterwards.
		idleUntil(() -> "哦，哥们，网络似乎开小差了::>_<::".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void registerSendsACodeWithCountdownRefusesAWrongCodeAndReturnsToLoginWithThePhone() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		Activity agreement = Robolectric.buildActivity(RegistAgreementActivity.class,
				awaitNext(login, RegistAgreementActivity.class)).setup().get();
		agreement.findViewById(R.id.btnAgree).performClick();
		Activity regist = Robolectric.buildActivity(RegistActivity.class, awaitNext(agreement, RegistActivity.class)).setup().get();

		String phone = "13900000009";
		// Ten digits fail the local length check, so the toast appears at once and no code is
		// sent.
		type(regist, R.id.et_mobile_number, "1390000000");
		regist.findViewById(R.id.btn_validcode_send).performClick();
		assertEquals("请正确输入11位手机号码", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.et_mobile_number, phone);
		TextView send = regist.findViewById(R.id.btn_validcode_send);
		send.performClick();
		idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		idleUntil(() -> send.getText().toString().matches("\\d+秒后可重发") && !send.isEnabled());// counts down from 90 s
		// The phone field stays locked while the countdown runs, so the code stays tied to the
		// number it was sent to.
		assertFalse(regist.findViewById(R.id.et_mobile_number).isEnabled());

		// The stub remembers the last code it sent to each phone; that code is used here in place
		// of an SMS.
		String code = server.lastCode(phone);
		// Picks a code sure to differ from the real one: "111111" if the real code is "000000",
		// else "000000".
		type(regist, R.id.et_validcode, code.equals("000000") ? "111111" : "000000");
		type(regist, R.id.et_password, "abc123");
		type(regist, R.id.et_password_confirm, "abc123");
		type(regist, R.id.et_read_Name, "孙亮");
		regist.findViewById(R.id.btn_submit_register).performClick();
		idleUntil(() -> "校验码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong code keeps the user on the form; nothing is started.
		assertNull(shadowOf(regist).peekNextStartedActivity());

		type(regist, R.id.et_validcode, code);
		regist.findViewById(R.id.btn_submit_register).performClick();
		Intent back = awaitNext(regist, LoginActivity.class);
		// This action on the intent back to login is what makes LoginActivity fill in the phone,
		// checked two lines below.
		assertEquals("regist_or_registAuth", back.getAction());
		Activity again = Robolectric.buildActivity(LoginActivity.class, back).setup().get();
		assertEquals(phone, ((TextView) again.findViewById(R.id.et_mobile_mumber)).getText().toString());
		// The new account logs in with the password chosen on the form.
		assertNotNull(loginToken(phone, "abc123"));
	}

	@Test
	public void resetPasswordLetsTheNewPasswordLogIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class,
				awaitNext(login, ForgotPasswordActivity.class)).setup().get();
		// A seeded account whose password is 123456, the one the assertions below expect to stop
		// working.
		type(forgot, R.id.et_forgot_mobile_number, "13800000003");
		forgot.findViewById(R.id.btn_forgot_validcode_send).performClick();
		idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(forgot, R.id.et_forgot_validcode, server.lastCode("13800000003"));
		type(forgot, R.id.et_forgot_password, "654321");
		type(forgot, R.id.et_forgot_password_confirm, "654321");
		forgot.findViewById(R.id.btn_forgot_Submit).performClick();
		// The screen finishes after a successful reset, and the success toast is checked only
		// after that.
		idleUntil(forgot::isFinishing);
		assertEquals("密码重置成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());
		assertNull(loginToken("13800000003", "123456"));
		assertNotNull(loginToken("13800000003", "654321"));
	}

	@Test
	public void verificationFromThePersonalCentreSubmitsAndTheStatusBecomesEnv() {
		String token = login("13800000003").getToken();// seed: NONE
		// Page 3 of MainActivity holds the personal centre with the verification row.
		Activity main = startMain(3);
		main.findViewById(R.id.ll_personal_verify).performClick();
		Activity info = Robolectric.buildActivity(RegistInfoActivity.class, awaitNext(main, RegistInfoActivity.class)).setup().get();

		info.findViewById(R.id.btn_call_services).performClick();
		// A null target skips the class check, because the dial intent names no component.
		Intent dial = awaitNext(info, null);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000-000-000", dial.getDataString());

		info.findViewById(R.id.btn_next_step).performClick();
		// An empty real name is refused locally before the next screen opens.
		assertEquals("真实姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_auth_realname, "王强");
		type(info, R.id.et_company_code, "91310000MA1K000003");
		info.findViewById(R.id.btn_next_step).performClick();
		Activity auth = Robolectric.buildActivity(RegistAuthActivity.class, awaitNext(info, RegistAuthActivity.class)).setup().get();
		// The values typed on the info screen reach RegistAuthActivity through its intent.
		assertEquals("王强", ((TextView) auth.findViewById(R.id.et_auth_realname)).getText().toString());
		assertEquals("91310000MA1K000003", ((TextView) auth.findViewById(R.id.et_company_code)).getText().toString());
		auth.findViewById(R.id.btn_auth_submit).performClick();
		// Submitting returns to login with the same action that registration uses.
		assertEquals("regist_or_registAuth", awaitNext(auth, LoginActivity.class).getAction());
		// The server now reports the new status for the token captured before the flow began.
		assertEquals("ENV", post("personal/userInfo.action", "token", token).getString("userVerifyStatus"));
	}

	@Test
	public void logoutConfirmedOnPageThreeClearsTheTokenStopsPushAndOpensLogin() {
		SharedPreferencesUtil prefs = login("13800000001");
		Activity main = startMain(3);
		// With a token stored, opening main has turned push on, so the later false check shows
		// that logout turns it off.
		assertTrue(PushManager.isPushEnabled(ctx));
		TextView logout = main.findViewById(R.id.btn_personal_logout);
		assertEquals("退出登录", logout.getText().toString());
		logout.performClick();
		// Logout only asks for confirmation; nothing changes until the dialog's positive button,
		// whose id comes from the lib module's resources.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(confirm.isShowing());
		confirm.findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertNull(prefs.getToken());
		assertFalse(PushManager.isPushEnabled(ctx));
		assertTrue(main.isFinishing());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesFromLoginAndMain() throws InterruptedException {
		login("13800000001");
		// Runs the same scenario first on the login screen, then on main page 0.
		for (boolean onMain : new boolean[] { false, true }) {
			// Another screen opened first shows that leaving finishes every open activity, not
			// only the one where back was pressed.
			Activity other = Robolectric.buildActivity(RegistAgreementActivity.class).setup().get();
			Activity screen = onMain ? startMain(0) : Robolectric.buildActivity(LoginActivity.class).setup().get();
			// Cleared so the toast check sees only this press.
			ShadowToast.reset();
			pressBack(screen);
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			Thread.sleep(2100);// the screens read the real clock
			ShadowToast.reset();
			pressBack(screen);// too late: a new first press
			assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.isFinishing());
			// A second press within the two-second window leaves the app.
			pressBack(screen);
			assertTrue(screen.isFinishing());
			assertTrue(other.isFinishing());
		}
	}

	/**
	 * Idles 100 ms of looper time so the work MainActivity posts during start-up has run before
	 * the test looks at the page.
	 */
	private static Activity startMain(int page) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra(AppConst.FRAME_DISPLAY_INDEX, page);
		Activity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return main;
	}

	/**
	 * Only the key-down is sent; dispatchKeyEvent routes it to onKeyDown, where the screens count
	 * the presses.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/**
	 * Sets the text directly, with no focus change or key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Waits for the activity's next started intent; checks its target when a class is given. */
	private static Intent awaitNext(Activity from, Class<?> target) {
		// Peeking leaves the intent queued until it exists; idleUntil fails the test after 10 s if
		// nothing is started.
		idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (target != null) {
			assertEquals(target.getName(), next.getComponent().getClassName());
		}
		return next;
	}

	/**
	 * A null result means the server refused the phone and password.
	 */
	private static String loginToken(String phone, String password) {
		return post("login.action", "mobilePhone", phone, "password", password).getString("token");
	}
}
