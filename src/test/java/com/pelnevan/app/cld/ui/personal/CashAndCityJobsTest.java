/*
 * Robolectric tests for the personal pages: the cash-flow list and its paging, the withdrawal
 * account form and requests, and the route-city picker and list. Each test logs in as a seeded
 * phone number and opens an activity, either from page3() or with Robolectric.buildActivity. It
 * waits with idleUntil for the asynchronous loads, then acts on the views. It checks both what the
 * UI shows and what post() reads back from the server. The private helpers at the end scroll rows
 * into sight and read texts, badges and check boxes. A row's view exists only once it is laid out,
 * so row() must run before that view is used.
 */
package com.pelnevan.app.cld.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnevan.app.cld.JobTestSupport;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.widget.BadgeView;
import com.pelnevan.app.lib.util.AppUtil;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Route cities, cash flow and withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class CashAndCityJobsTest extends JobTestSupport {
	/**
	 * Toast text expected whenever an answer cannot be read; unreadableAnswersShowAsFailedRequests
	 * compares it whole.
	 */
	private static final String OFFLINE = "哦，哥们，网络似乎开小差了::>_<::";

	/**
	 * Opens the cash-flow page from page3 and checks three things: the first page, a second page
	 * fetched by scrolling, and the withdrawal button. Data rows start at position 1 because
	 * position 0 is the pull header.
	 */
	@Test
	public void cashListShowsItsRowsLoadsTheNextPageAndOpensWithdrawal() {
		login("13800000001");
		CashFlowActivity activity = open(page3(), R.id.rl_personal_cash_flow, CashFlowActivity.class);
		ListView list = activity.findViewById(R.id.lv_cash_flow_listview);
		idleUntil(() -> list.getCount() == 12); // ten rows between the pull header and the footer
		View first = row(list, 1);
		// The expected time comes from the server's own newest row, formatted the way the list
		// formats it, so the check holds whatever clock time that row was given.
		Date newest = post("cash/list.action", "token", token()).getJSONArray("list").getJSONObject(0).getDate("createDatetime");
		assertEquals(AppUtil.asString(newest, "yyyy-MM-dd HH:mm:ss"), text(first, R.id.list_item_time));
		assertEquals("+2800.00", text(first, R.id.list_item_moneny));
		assertEquals("运费收入（订单O2003）", text(first, R.id.list_item_operation));
		// Row 2 is the next-newest entry, shown with its minus sign and two decimals.
		assertEquals("-1000.00", text(row(list, 2), R.id.list_item_moneny));
		// scrolled to the end, the list asks for the entries older than its last row
		row(list, list.getCount() - 2);
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// From 12 to 14: the second page adds two older entries between the last first-page row
		// and the footer, so they sit at positions 11 and 12.
		idleUntil(() -> list.getCount() == 14);
		assertEquals("运费收入", text(row(list, 11), R.id.list_item_operation));
		assertEquals("+100.00", text(row(list, 12), R.id.list_item_moneny));
		// Only the start request is checked; getNextStartedActivity reads the intent without
		// running the new activity.
		activity.findViewById(R.id.btn_cash_flow_withdrawal).performClick();
		assertEquals(WithdrawalApplicationActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Fills and saves the four account fields, checks the masked display, then reopens the page to
	 * check that the saved account loads and that the edit button unmasks it.
	 */
	@Test
	public void accountIsSavedAndShownMasked() {
		login("13800000004");
		WithdrawalApplicationActivity activity = Robolectric.buildActivity(WithdrawalApplicationActivity.class).setup().get();
		EditText accountNo = activity.findViewById(R.id.et_withdrawal_account);
		// Waits for the account field to turn focusable, which the page does once the account
		// answer arrives with no saved account.
		idleUntil(accountNo::isFocusable);
		assertEquals("保存账户信息", text(activity, R.id.btn_withdrawal_setAccount));
		// The phone shows its middle four digits starred: 13800000004 becomes 138****0004.
		assertEquals("138****0004", text(activity, R.id.tv_withdrawal_phone_number));
		fill(activity, R.id.et_withdrawal_realName, "赵磊");
		fill(activity, R.id.et_withdrawal_account_title, "中国银行");
		fill(activity, R.id.et_withdrawal_branch_account_title, "广州天河支行");
		fill(activity, R.id.et_withdrawal_account, "6216612345678901234");
		// The field groups digits by four as they are set: 19 digits give four groups of four and
		// a last group of three.
		assertEquals("6216 6123 4567 8901 234", accountNo.getText().toString());
		activity.findViewById(R.id.btn_withdrawal_setAccount).performClick();
		// After a save the page makes the field not focusable, and that is what this wait watches
		// for.
		idleUntil(() -> !accountNo.isFocusable());
		assertEquals("保存账户成功", ShadowToast.getTextOfLatestToast());
		assertEquals("修改账户信息", text(activity, R.id.btn_withdrawal_setAccount));
		// Once saved, only the first four and last four digits show, 6216 and 1234, with the
		// middle starred as two fixed groups whatever the length.
		assertEquals("6216 **** **** 1234", accountNo.getText().toString());
		// The server keeps the number without the spaces the field added.
		JSONObject saved = post("cash/accountView.action", "token", token());
		assertEquals("6216612345678901234", saved.getString("accountNo"));
		assertEquals("赵磊/中国银行/广州天河支行", saved.getString("accountName") + "/" + saved.getString("bank") + "/" + saved.getString("branchBank"));

		// A fresh activity must read the saved account back from the server, not from the first
		// instance.
		WithdrawalApplicationActivity again = Robolectric.buildActivity(WithdrawalApplicationActivity.class).setup().get();
		EditText againNo = again.findViewById(R.id.et_withdrawal_account);
		idleUntil(() -> againNo.length() > 0);
		assertEquals("6216 **** **** 1234", againNo.getText().toString());
		assertEquals("赵磊", text(again, R.id.et_withdrawal_realName));
		// In the saved state the button switches to editing: the full grouped number comes back
		// and the field becomes editable again.
		again.findViewById(R.id.btn_withdrawal_setAccount).performClick();
		assertEquals("6216 6123 4567 8901 234", againNo.getText().toString());
		assertTrue(againNo.isFocusable());
	}

	/**
	 * User 13800000001 has a saved account and a 3650 balance. A 650 withdrawal moves money from
	 * balance to processing. Then 3000.01, one cent over the new 3000 balance, is refused and the
	 * page stays open.
	 */
	@Test
	public void withdrawalIsAcceptedAndOneOverTheBalanceRefused() {
		login("13800000001");
		WithdrawalApplicationActivity activity = Robolectric.buildActivity(WithdrawalApplicationActivity.class).setup().get();
		// The balance arrives after the account answer and is shown with a thousands separator and
		// two decimals, so the wait compares the formatted text.
		idleUntil(() -> text(activity, R.id.tv_withdrawal_current_balance).equals("3,650.00"));
		assertEquals("￥0.00", text(activity, R.id.tv_withdrawal_processing_cash));
		assertEquals("6222 **** **** 3334", text(activity, R.id.et_withdrawal_account));
		activity.findViewById(R.id.btn_withdrawal_send_valid_code).performClick();
		// The button becomes a countdown. It is matched by pattern because the seconds left depend
		// on how long the idle took.
		idleUntil(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast())
				&& text(activity, R.id.btn_withdrawal_send_valid_code).matches("\\d+秒后可重发"));
		assertFalse(activity.findViewById(R.id.btn_withdrawal_send_valid_code).isEnabled());
		// withdraw() reads the code the server last sent to this phone, so the send above has to
		// come first.
		withdraw(activity, "650");
		idleUntil(activity::isFinishing);
		assertEquals("申请已成功提交，请耐心等待处理结果", ShadowToast.getTextOfLatestToast());
		// amounts() strips trailing zeros, so 3000.00/650.00 reads 3000/650.
		assertEquals("3000/650", amounts());

		WithdrawalApplicationActivity again = Robolectric.buildActivity(WithdrawalApplicationActivity.class).setup().get();
		idleUntil(() -> text(again, R.id.tv_withdrawal_current_balance).equals("3,000.00"));
		assertEquals("￥650.00", text(again, R.id.tv_withdrawal_processing_cash));
		// No new code is sent; withdraw() reuses the last one sent to this phone.
		withdraw(again, "3000.01");
		idleUntil(() -> "提现金额不能超过当前余额".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
		// The refusal changed nothing: balance and processing are as they were after the first
		// request.
		assertEquals("3000/650", amounts());
	}

	/**
	 * Ticks 南京市 in the picker and saves. On the route-city list it then deletes two cities: the
	 * second through a dialog opened before the list reloaded. It checks the rows, the toasts and
	 * the server's list.
	 */
	@Test
	public void citiesTickedAndSavedAreListedAndOneDeleted() {
		login("13800000001");
		WayAddressSelectActivity picker = startPicker();
		ListView left = picker.findViewById(R.id.left_listview);
		ListView right = picker.findViewById(R.id.pinnedListView);
		// the stored route: 上海市, 苏州市, 杭州市; 上海 has no other city, so its header is ticked
		assertEquals("上海/1", text(row(left, 0), R.id.tv_left_item) + "/" + badge(row(left, 0)));
		assertEquals("北京/", text(row(left, 1), R.id.tv_left_item) + "/" + badge(row(left, 1)));
		// Right row 1 is the 上海 header, because row 0 is the list's own header view.
		assertTrue(ticked(row(right, 1)));
		assertEquals("江苏省", text(row(right, 7), R.id.textItem));
		View nanjing = row(right, 8);
		assertEquals("南京市", text(nanjing, R.id.textItem));
		assertFalse(ticked(nanjing));
		nanjing.performClick();
		assertTrue(ticked(row(right, 8)));
		// Left row 3 holds 南京市's province, which already had one stored city, so its badge goes to
		// 2.
		assertEquals("2", badge(row(left, 3)));
		picker.findViewById(R.id.sublimit_city).performClick();
		idleUntil(picker::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

		// Built directly, so it loads the route list the picker's save just stored.
		WayCityActivity cities = Robolectric.buildActivity(WayCityActivity.class).setup().get();
		ListView shown = cities.findViewById(R.id.lv_show_city);
		idleUntil(() -> shown.getAdapter() != null);
		// The order is the picker's province-by-province order, which puts 南京市 ahead of 苏州市.
		assertEquals("上海市,南京市,苏州市,杭州市", names(shown));
		row(shown, 0).findViewById(R.id.tv_item_way_city_del).performClick();
		// Taken now, while this row view still shows 南京市 at position 1.
		View next = shown.getChildAt(1);
		// Confirms deleting 上海市; the reload that follows is not awaited yet.
		ShadowDialog.getLatestDialog().findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
		// a delete asked before the list has reloaded, and confirmed after, removes the city it names
		next.findViewById(R.id.tv_item_way_city_del).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("确定要删除南京市这个城市吗？", ((TextView) dialog.findViewById(com.pelnevan.app.lib.R.id.txt_msg)).getText().toString());
		// 3 rows once 上海市 is gone. Only then is the 南京市 dialog confirmed, so the deletion has to
		// follow the city the dialog named, not the row's old position.
		idleUntil(() -> shown.getCount() == 3);
		dialog.findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
		idleUntil(() -> shown.getCount() == 2);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		assertEquals("苏州市,杭州市", names(shown));
		// The server list is compared as raw JSON text, so the order is checked as well as the
		// content.
		assertEquals("[\"苏州市\",\"杭州市\"]", post("personal/location/list.action", "token", token()).getString("list"));
		cities.findViewById(R.id.btn_way_city_add).performClick();
		assertEquals(WayAddressSelectActivity.class.getName(), shadowOf(cities).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Refreshes the picker, then jumps to 广东省 from the left list. It ticks the whole province
	 * through its header, unticks one city, and taps the pinned header drawn over the list to tick
	 * them all again. It saves and checks the stored list.
	 */
	@Test
	public void provinceTapShowsItsHeaderWhichTicksAllItsCities() {
		login("13800000001");
		WayAddressSelectActivity picker = startPicker();
		ListView left = picker.findViewById(R.id.left_listview);
		ListView right = picker.findViewById(R.id.pinnedListView);
		// a refresh loads the lists again, not a second copy of them
		String counts = left.getCount() + "/" + right.getCount();
		Object before = right.getAdapter();
		picker.findViewById(R.id.refresh).performClick();
		// A new adapter object marks the end of the reload. The counts must match those from
		// before, and exactly one header view must remain.
		idleUntil(() -> right.getAdapter() != before);
		assertEquals(counts + "/1", left.getCount() + "/" + right.getCount() + "/" + right.getHeaderViewsCount());
		// tapping 广东省 brings its header (after the top row and five provinces) to the top
		left.performItemClick(row(left, 5), 5, 0);
		// Gives the jump to the header 100 ms of looper time before the first visible position is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// 18 is the 广东省 header's position in the right list; 19 to 22 are its four cities.
		assertEquals(18, right.getFirstVisiblePosition());
		View header = right.getChildAt(0);
		assertEquals("广东省", text(header, R.id.textItem));
		assertEquals(View.VISIBLE, row(left, 5).findViewById(R.id.tv_left_view_color).getVisibility());
		// Clicking a province header ticks every city under it: positions 18 to 22 all read ticked
		// and the badge counts 4.
		header.performClick();
		for (int i = 18; i <= 22; i++) {
			assertTrue(ticked(row(right, i)));
		}
		assertEquals("4", badge(row(left, 5)));
		// unticking one city unticks the province
		row(right, 20).performClick();
		assertFalse(ticked(row(right, 18)));
		assertEquals("3", badge(row(left, 5)));
		// with 东莞市 at the top, a tap there hits the pinned 广东省 header, not the row under it
		row(right, 21);
		// Drawing lays out the pinned header over the top of the list, so the touch at x 20, y 5
		// from touch() lands on it.
		right.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		touch(right, MotionEvent.ACTION_DOWN);
		touch(right, MotionEvent.ACTION_UP);
		// Back to 4: the tap on the pinned header ticked all of 广东省's cities again.
		assertEquals("4", badge(row(left, 5)));
		picker.findViewById(R.id.sublimit_city).performClick();
		idleUntil(picker::isFinishing);
		// The save sends the stored cities followed by the four 广东省 cities, in the picker's
		// province order.
		assertEquals("[\"上海市\",\"苏州市\",\"杭州市\",\"广州市\",\"深圳市\",\"东莞市\",\"佛山市\"]",
				post("personal/location/list.action", "token", token()).getString("list"));
	}

	/**
	 * Empties one answer at a time with server.answerEmpty: first the save, then each load. It
	 * checks the offline toast, that a failed save leaves the picker open, and that a failed load
	 * shows the error layout.
	 */
	@Test
	public void unreadableAnswersShowAsFailedRequests() {
		login("13800000001");
		WayAddressSelectActivity picker = startPicker();
		server.answerEmpty("personal/location/update.action");
		picker.findViewById(R.id.sublimit_city).performClick();
		idleUntil(() -> OFFLINE.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(picker.isFinishing());
		// the full list, then the chosen cities too (asked first), cannot be read
		View error = picker.getWindow().getDecorView().findViewWithTag("base_layout_network_error");
		for (String action : new String[] { "personal/location/listLocationCity.action", "personal/location/list.action" }) {
			// Reset so this round cannot pass on the toast left by the previous one.
			ShadowToast.reset();
			server.answerEmpty(action);
			picker.findViewById(R.id.refresh).performClick();
			idleUntil(() -> error.getVisibility() == View.VISIBLE);
			assertEquals(OFFLINE, ShadowToast.getTextOfLatestToast());
		}
	}

	/** The server's balance and processing amount. */
	private String amounts() {
		JSONObject a = post("cash/accountView.action", "token", token());
		// stripTrailingZeros alone would turn 3000.00 into 3E+3; toPlainString then gives 3000,
		// and 650.00 gives 650.
		return a.getBigDecimal("balanceAmount").stripTrailingZeros().toPlainString() + "/"
				+ a.getBigDecimal("processAmount").stripTrailingZeros().toPlainString();
	}

	/**
	 * Waits until the right list has an adapter and at least one laid-out child, so callers can
	 * read rows at once.
	 */
	private static WayAddressSelectActivity startPicker() {
		WayAddressSelectActivity picker = open(page3(), R.id.rl_personal_way_city, WayAddressSelectActivity.class);
		ListView right = picker.findViewById(R.id.pinnedListView);
		idleUntil(() -> right.getAdapter() != null && right.getChildCount() > 0);
		return picker;
	}

	private void withdraw(Activity activity, String amount) {
		// Uses the code last sent to 13800000001, so this helper suits only that user, and a code
		// must have been sent first.
		fill(activity, R.id.et_withdrawal_valid_code, server.lastCode("13800000001"));
		fill(activity, R.id.et_withdrawal_amount, amount);
		activity.findViewById(R.id.btn_withdrawal_application).performClick();
		// Submitting opens a dialog with an input field; 123456 is typed there and the dialog is
		// confirmed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(com.pelnevan.app.lib.R.id.edittxt_result)).setText("123456");
		dialog.findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
	}

	private static void touch(View view, int action) {
		// Down time and event time are both now, and the pointer sits at x 20, y 5, near the
		// top-left corner of the list.
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 20, 5, 0);
		view.dispatchTouchEvent(event);
		// Recycled once dispatched, since the event is not used again.
		event.recycle();
	}

	private static boolean ticked(View row) {
		CheckBox box = row.findViewById(R.id.cb_head);
		// A header row has cb_head and a city row has cb_right_item; if both are found, cb_head is
		// the one read.
		return (box != null ? box : (CheckBox) row.findViewById(R.id.cb_right_item)).isChecked();
	}

	/** The text of the shown badge in a province row, or "" when none shows. */
	private static String badge(View view) {
		if (view instanceof BadgeView) {
			return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
		}
		String found = "";
		// Recurses through the child views and joins every badge text found, so a row with one
		// shown badge gives just that text.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found += badge(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	private static String names(ListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row is scrolled in by row() before its name is read, so a list longer than the
			// screen still gives every name.
			names.append(i == 0 ? "" : ",").append(text(row(list, i), R.id.tv_item_way_city_name));
		}
		return names.toString();
	}

	/** The list's row at a position (header rows count), scrolled into sight. */
	private static View row(ListView list, int position) {
		// setSelection brings the position to the top where it can, and the looper is idled so the
		// list lays out. The child index is the position less the first visible one, which also
		// finds a row that could not reach the top near the end of the list.
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private static void fill(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
