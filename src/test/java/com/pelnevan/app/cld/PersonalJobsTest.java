/*
 * Drives the personal page and the screens it opens against the test server. It covers cached
 * numbers and their replacement by the server's, the sign-in reward and its entry in the point
 * history, the invitation and notice lists, feedback validation, the about screen, and the update
 * check when a newer version is offered and when the app is current. Sign-in takes its city and
 * address from system properties, which clearLocation resets around every test. Most steps click a
 * view and then wait with idleUntil for the asynchronous answer before asserting.
 */
package com.pelnevan.app.cld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnevan.app.cld.ui.MainActivity;
import com.pelnevan.app.cld.ui.personal.AboutActivity;
import com.pelnevan.app.cld.ui.personal.FeedbackActivity;
import com.pelnevan.app.cld.ui.personal.InvitationHistoryActivity;
import com.pelnevan.app.cld.ui.personal.NoticeActivity;
import com.pelnevan.app.cld.ui.personal.PointHistoryActivity;
import com.pelnevan.app.cld.widget.UpdateRemindDialog;

import java.io.File;
import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The personal centre (page 3) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class PersonalJobsTest extends JobTestSupport {
	/**
	 * System property keys the tests use to hand the sign-in its location: with CITY set the
	 * sign-in goes ahead, and with nothing set it ends in the location-failure toast.
	 */
	private static final String CITY = "baidu.location.city", ADDR = "baidu.location.addr";

	/** The day this test's server seeds its dates from. */
	private final LocalDate serverDay = LocalDate.now();

	/**
	 * Runs before and after each test, so a property set by a sign-in test never reaches the next
	 * test, even when that test fails midway.
	 */
	@Before
	@After
	public void clearLocation() {
		System.clearProperty(CITY);
		System.clearProperty(ADDR);
	}

	@Test
	public void personalPageShowsCachedNumbersThenServers() throws Exception {
		// The cached values are written before the page opens, so the first assert sees them and
		// the later wait sees the server's values replace them.
		SharedPreferencesUtil prefs = login("13800000001");
		prefs.setPoint(7);
		prefs.setOrderCount(3);
		prefs.setEvaluation(4);
		prefs.setIncomeAmount(new java.math.BigDecimal("88"));
		prefs.setUserRealName("旧名");
		prefs.setUserVerifyStatus("ENV");
		MainActivity main = page3();
		// Shows the cached state before any answer arrives: status "ENV" shows as the bracketed
		// label, evaluation 4 as 2.0, and income 88 with two decimals.
		assertEquals("旧名|[审核中]|7|3|2.0|88.00", numbers(main));
		// Once the server answers, every field changes, and the amount gains thousands grouping;
		// the page also writes the new point total and status back into the preferences, as the
		// next two lines check.
		idleUntil(() -> numbers(main).equals("张建国|13800000001|116|12|4.5|10,400.00"));
		assertEquals(116, prefs.getPoint());
		assertEquals("EAV", prefs.getUserVerifyStatus());
	}

	@Test
	public void signInWithLocationRewardsPointsSeenInHistory() throws Exception {
		// Gives every media source a 500 ms length with no preparation delay, so the shadow player
		// can prepare any sound played during sign-in.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		System.setProperty(CITY, "上海市");
		System.setProperty(ADDR, "上海市浦东新区世纪大道1号");
		login("13800000001");
		MainActivity main = page3();
		// Waits for the server's 116 before signing in, so the total read later is 116 plus the
		// reward and not the cached value.
		idleUntil(() -> text(main, R.id.tv_personal_available_integral).equals("116"));
		main.findViewById(R.id.iv_personal_sign).performClick();
		idleUntil(() -> popup() != null && popup().isShowing());
		// the seed's last sign-in was yesterday (server's start), so today makes 3 days in a row: 6 points
		int days = LocalDate.now().equals(serverDay) ? 3 : 1, points = Math.min(days, 5) * 2;
		View reward = popup().getContentView();
		assertEquals("       在 【上海市】 签到成功\n\n已经连续签到" + days + "天,送您" + points + "个优点",
				((TextView) reward.findViewById(R.id.tv_tip)).getText().toString());
		assertEquals("+" + points, ((TextView) reward.findViewById(R.id.tv_money)).getText().toString());
		reward.findViewById(R.id.btn_ikow).performClick();
		assertFalse(popup().isShowing());
		String total = String.valueOf(116 + points);
		// The page total moves to 116 plus the reward, for example 122 for a 3-day streak.
		idleUntil(() -> text(main, R.id.tv_personal_available_integral).equals(total));
		PointHistoryActivity history = open(main, R.id.rl_personal_point_history, PointHistoryActivity.class);
		ListView list = history.findViewById(R.id.lv_integral_history);
		idleUntil(() -> list.getAdapter() != null);
		// Seven rows: the six seeded entries plus the new sign-in, which is listed first with the
		// new running total.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("在上海市签到（连续" + days + "天）|" + points + "|" + total, row(list, 0, R.id.list_item_integral_history_event,
				R.id.list_item_integral_history_change, R.id.list_item_integral_history_total));
	}

	@Test
	public void signInWithoutLocationToasts() throws Exception {
		login("13800000001");
		MainActivity main = page3();
		main.findViewById(R.id.iv_personal_sign).performClick();
		// No location property is set in this test, so the sign-in stops at the location check.
		idleUntil(() -> "当前城市位置获取失败，请稍候重试。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration()); // the app's own toast, not the server's (long)
		// No reward popup may appear when the sign-in stops early.
		assertNull(popup());
	}

	@Test
	public void secondSignInSameDayRefusedByServer() throws Exception {
		System.setProperty(CITY, "苏州市");
		// Signs in once through the server API with the same token, so the click below is the
		// second sign-in of the day.
		String first = post("personal/sign.action", "token", login("13800000001").getToken(), "city", "苏州市").toString();
		assertTrue(first.contains("\"success\":true"));
		MainActivity main = page3();
		main.findViewById(R.id.iv_personal_sign).performClick();
		// This refusal comes back from the server, and no popup is shown for it.
		idleUntil(() -> "您今天已经签到过了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(popup());
	}

	@Test
	public void invitationHistoryListsInviteesOrToastsWhenNone() throws Exception {
		login("13800000001");
		// The first account has two invitees in the seed, and each row names a different one.
		InvitationHistoryActivity history = open(page3(), R.id.rl_personal_integral_history, InvitationHistoryActivity.class);
		ListView list = history.findViewById(R.id.lv_invitation_history);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(row(list, 0, R.id.list_item_notice_context).startsWith("好友(13800000005)接受了您的邀请"));
		assertTrue(row(list, 1, R.id.list_item_notice_context).contains("13800000004"));
		assertTrue(row(list, 1, R.id.tv_notice_time).startsWith("邀请成功时间：20"));
		// An account with no invitations gets a toast, and the screen never sets an adapter, so
		// the list's adapter stays null rather than empty.
		login("13800000003");
		InvitationHistoryActivity none = Robolectric.buildActivity(InvitationHistoryActivity.class).setup().get();
		// String.valueOf keeps the wait from throwing while no toast exists yet, since it turns
		// null into "null".
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("没有邀请记录"));
		assertNull(((ListView) none.findViewById(R.id.lv_invitation_history)).getAdapter());
	}

	@Test
	public void pointHistoryListsNewestFirstAndExchangeIsComingSoon() throws Exception {
		login("13800000001");
		PointHistoryActivity history = open(page3(), R.id.rl_personal_point_history, PointHistoryActivity.class);
		ListView list = history.findViewById(R.id.lv_integral_history);
		idleUntil(() -> list.getAdapter() != null);
		// The same three columns are read for every row: event, change and running total.
		int[] ids = {R.id.list_item_integral_history_event, R.id.list_item_integral_history_change,
				R.id.list_item_integral_history_total};
		assertEquals(6, list.getAdapter().getCount());
		// Row 0 is the newest entry and row 5 the oldest; the running total falls from 116 back to
		// the 50-point registration reward.
		assertEquals("在苏州市签到（连续2天）|4|116", row(list, 0, ids));
		assertEquals("注册奖励|50|50", row(list, 5, ids));
		// The exchange button only toasts and sends no request, so the toast is asserted at once,
		// with no wait.
		history.findViewById(R.id.btn_use_integral).performClick();
		assertEquals("积分兑换功能即将上线，敬请期待！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticesListedThenClearedAfterConfirm() throws Exception {
		login("13800000001");
		server.setLatestVersion("1.0");
		// The "launchBundle" extra "notice" makes the main screen start the notice screen by
		// itself, as the next two lines check.
		Intent launch = new Intent().putExtra(AppConst.FRAME_DISPLAY_INDEX, 0).putExtra("launchBundle", "notice");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(NoticeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The notice list is then reached again through the personal page, the way a user would
		// get there.
		main.findViewById(R.id.main_footbar_personal).performClick();
		NoticeActivity notices = open(main, R.id.rl_personal_notice, NoticeActivity.class);
		ListView list = notices.findViewById(R.id.lv_notice);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("您已放弃对【苏州市→广州市】的运单的出价。", row(list, 0, R.id.list_item_notice_context));
		// Clearing needs the confirm dialog's positive button; the list empties and the toast
		// appears only after that.
		notices.findViewById(R.id.btn_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 0);
		assertEquals("已清空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNeedsBothFieldsThenSubmitsAndCloses() throws Exception {
		login("13800000001");
		FeedbackActivity feedback = open(page3(), R.id.rl_personal_feedback, FeedbackActivity.class);
		// The same submit button is clicked three times; the screen's checks stop the first two,
		// and only the third brings up the confirm dialog.
		View submit = feedback.findViewById(R.id.btn_facebook_btnSubmit);
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		submit.performClick();
		// With content but no email, the email check fires.
		assertEquals("邮箱输入不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("");
		((EditText) feedback.findViewById(R.id.feedback_email)).setText("driver@example.com");
		submit.performClick();
		// With an email but no content, the content check fires, and no dialog has been shown so
		// far.
		assertEquals("建议类容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		((EditText) feedback.findViewById(R.id.feedback_content)).setText("希望增加夜间模式");
		submit.performClick();
		// Confirming sends the feedback; the screen finishes once the server answers.
		ShadowDialog.getLatestDialog().findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
		idleUntil(feedback::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		login("13800000001");
		AboutActivity about = open(page3(), R.id.rl_personal_aboutus, AboutActivity.class);
		assertEquals("司机端 V1.0", text(about, R.id.tv_about_title));
		// The back icon finishes the screen directly, with no request to wait for.
		about.findViewById(R.id.iv_about_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void newerVersionDownloadsWithProgressAndStartsInstaller() throws Exception {
		login("13800000001");
		// Launched on index 0 without opening page 3, so the dialog can only come from the
		// automatic version check at start.
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra(AppConst.FRAME_DISPLAY_INDEX, 0)).setup().get();
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateRemindDialog);
		UpdateRemindDialog dialog = (UpdateRemindDialog) ShadowDialog.getLatestDialog();
		// The dialog compares the installed 1.0 with the server's 1.1.
		assertEquals("当前版本为1.0", ((TextView) dialog.findViewById(R.id.tv_old_viscode_info)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tv_new_viscode_info)).getText().toString().contains("1.1"));
		dialog.findViewById(R.id.btn_update_dialog_confrim_button).performClick();
		// The progress bar is visible right after the click, before the download is done.
		assertEquals(View.VISIBLE, dialog.getProgress().getVisibility());
		idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The installer intent proves the download ended: it points at a non-empty file and
		// carries the package-archive type.
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		assertEquals(100, dialog.getProgress().getProgress());
		assertEquals("正在下载 100%", dialog.getUpdateFontHint().getText().toString());
		// After handing over to the installer, the dialog is dismissed with progress left at 100.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void currentVersionIsSilentAtStartAndToastsOnManualCheck() throws Exception {
		login("13800000001");
		MainActivity main = page3();
		// every answer (the silent check's too) has come: no request thread is left and the looper ran their callbacks
		idleUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")));
		shadowOf(Looper.getMainLooper()).idle();
		// When the version is current, the silent check must show neither a dialog nor a toast.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.rl_personal_update_check).performClick();
		// Only the manual check from the personal page toasts.
		idleUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowDialog.getLatestDialog());
	}

	// ---- helpers ----

	private static PopupWindow popup() {
		// The latest popup the application has seen, or null; the sign-in tests use it to find the
		// reward popup.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the six personal fields with "|", so one string comparison checks them all and
	 * idleUntil can wait on all of them at once.
	 */
	private static String numbers(MainActivity m) {
		return text(m, R.id.tv_personal_realname) + "|" + text(m, R.id.tv_personal_mobile_number) + "|"
				+ text(m, R.id.tv_personal_available_integral) + "|" + text(m, R.id.tv_personal_deal_times) + "|"
				+ text(m, R.id.tv_personal_rating) + "|" + text(m, R.id.tv_personal_amount);
	}

	/**
	 * Builds a fresh row view for the position straight from the adapter, so it works for rows off
	 * screen, and joins the listed text views with "|".
	 */
	private static String row(ListView list, int position, int... ids) {
		View v = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between values, never before the first.
			s.append(s.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
		}
		return s.toString();
	}
}
