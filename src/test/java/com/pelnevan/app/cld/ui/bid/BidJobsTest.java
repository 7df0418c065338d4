/*
 * Drives the bid screens against the test server. It covers filling and submitting a bid through
 * the wheel date pickers and the reminder dialog, refusing bad input, mapping a stored leave time
 * onto the wheels and back, the one-change limit, and abandoning a bid. The helpers open the
 * submit and detail screens with intents they build, the wheels are moved with raw touch events,
 * and the stored bid is read back through bid/view.action to check what the server kept. Dates are
 * built from today with day, so the expectations move with the calendar, and pick uses lastPick to
 * space out its clicks.
 */
package com.pelnevan.app.cld.ui.bid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.JobTestSupport;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.result.BidItemBean;
import com.pelnevan.app.cld.ui.MainActivity;
import com.pelnevan.app.cld.widget.SpecialRemindDialog;
import com.pelnevan.app.lib.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BidJobsTest extends JobTestSupport {
	/**
	 * Refusal text for a second change, shown either by the server after the reminder or by the
	 * screen before it.
	 */
	private static final String MODIFIED_ONCE = "您的出价信息已被修改过，一次出价最多只能修改一次";
	/**
	 * Wall-clock time of the last pick, shared by all picks in one test so each pick waits out the
	 * screen's one-second guard.
	 */
	private long lastPick;

	@Test
	public void submitBidThroughReminderAndSeeItInBidList() throws Exception {
		login("13800000005");
		// A null action opens the form for a new bid, unlike "update", which opens the change
		// form.
		BidSubmitActivity a = submitScreen("C1014", null);
		assertEquals("上海市", text(a, R.id.tv_bid_submit_city_from));
		assertEquals("北京市", text(a, R.id.tv_bid_submit_city_to));
		assertEquals("参考里程1213公里", text(a, R.id.tv_bid_submit_hint1));
		assertEquals("当前有1人出价", text(a, R.id.tv_bid_submit_hint3));
		assertEquals(",平均价格为5200元", text(a, R.id.tv_bid_submit_hint4));
		assertEquals("2辆", text(a, R.id.et_bid_submit_all_car_number));
		assertEquals("出价是2辆车的整体运价", text(a, R.id.et_bid_submit_all_car_number_hint));
		assertEquals("要发票", text(a, R.id.bt_bid_submit_invoice_flag));
		assertEquals("新    车", text(a, R.id.bt_bid_submit_car_flag));
		assertEquals("车辆需全程封闭运输", text(a, R.id.tv_bid_submit_notice));
		// The closing time is about a day away, so only the minutes vary between runs.
		assertTrue(text(a, R.id.tv_bid_submit_closed_time).matches("剩余0天23小时\\d+分"));
		ListView cars = a.findViewById(R.id.lv_bid_submit_carCount_list);
		View row = cars.getAdapter().getView(0, null, cars);
		assertEquals("大众 帕萨特", ((TextView) row.findViewById(R.id.tv_consign_manufacturer_type)).getText().toString());
		assertEquals("2辆", ((TextView) row.findViewById(R.id.tv_consign_consignNum)).getText().toString());

		((EditText) a.findViewById(R.id.et_bid_submit_all_price)).setText("4800");
		Dialog d = pick(a, R.id.tv_bid_submit_start_date);
		turn(d, R.id.leave_day, 1, false); // 明天 -> 后天
		turn(d, R.id.leave_am_pm, 1, false);
		turn(d, R.id.leave_hour, 2, false); // 下午3点
		// Hour row r stands for r+1 o'clock, so row 2 in the afternoon is 15 h, the hour this
		// expected value uses.
		String leave = day(2, 15, "yyyy年M月d日H时");
		assertEquals("您选择的时间是：" + leave, text(d, R.id.tv_selected_datetime));
		d.findViewById(R.id.btn_pos).performClick();
		assertEquals(leave, text(a, R.id.tv_bid_submit_start_date));
		d = pick(a, R.id.tv_bid_submit_end_date);
		turn(d, R.id.arrive_day, 1, true); // a fling runs on to the last row, 15天后
		d.findViewById(R.id.btn_pos).performClick();
		// The arrival wheel stops at its last row, 15 days ahead, however far the fling would
		// carry it.
		assertEquals(day(15, 0, "yyyy年M月d日"), text(a, R.id.tv_bid_submit_end_date));
		// The third validity choice is stored as type "F", which is checked below.
		a.findViewById(R.id.rb_bid_submit_viald_time_three).performClick();
		((EditText) a.findViewById(R.id.et_bid_submit_notices)).setText("可提前到达");

		// Submitting goes through the reminder; the screen then starts the main screen on index 1
		// and finishes.
		confirmReminder(a);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra(AppConst.FRAME_DISPLAY_INDEX, 0));
		JSONObject bid = post("bid/view.action", "token", token(), "consignId", "C1014");
		// Only the date part is compared, because the leave hour is stored separately as
		// arrangeLeaveHour.
		assertEquals(day(2, 0, "yyyyMMdd"), new SimpleDateFormat("yyyyMMdd").format(bid.getDate("arrangeLeaveDate")));
		assertEquals(15, bid.getIntValue("arrangeLeaveHour"));
		assertEquals("F", bid.getString("validPeriodType"));
		assertEquals("可提前到达", bid.getString("cyfComment"));
		assertEquals(day(15, 0, "yyyyMMdd"), new SimpleDateFormat("yyyyMMdd").format(bid.getDate("arrangeArriveDate")));

		// The main screen is built from the very intent the submit screen started, so index 1
		// opens the bid list.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		ListView bids = main.findViewById(R.id.frame_listview_bid);
		// The list may hold items that are not bids, so firstBid searches for the first
		// BidItemBean instead of taking position 0.
		idleUntil(() -> firstBid(bids) != null);
		BidItemBean mine = firstBid(bids);
		assertEquals(bid.getString("bidId"), mine.getBidId());
		assertEquals("上海市", mine.getCityFrom());
		assertEquals(4800, mine.getBidAmount());
		assertEquals("竞价中", mine.getBidStatusName());
	}

	@Test
	public void emptyAmountAndArrivalBeforeLeavingAreRefused() throws Exception {
		login("13800000005");
		BidSubmitActivity a = submitScreen("C1014", null);
		// Dates are written straight into the fields, bypassing the wheels, so the arrival can be
		// set a day before leaving.
		setText(a, R.id.tv_bid_submit_start_date, day(3, 10, "yyyy年M月d日H时"));
		setText(a, R.id.tv_bid_submit_end_date, day(2, 0, "yyyy年M月d日"));
		// The amount check comes first: with both faults present, only the empty amount is
		// reported.
		a.findViewById(R.id.btn_bid_submit_submits).performClick();
		assertEquals("出价金额不能为空", ShadowToast.getTextOfLatestToast());
		setText(a, R.id.et_bid_submit_all_price, "4800");
		a.findViewById(R.id.btn_bid_submit_submits).performClick();
		assertEquals("到达日期不能比出发日期早", ShadowToast.getTextOfLatestToast());
		// No reminder may appear while a check fails.
		assertFalse(ShadowDialog.getLatestDialog() instanceof SpecialRemindDialog);
		// arriving on the leaving day passes
		setText(a, R.id.tv_bid_submit_end_date, day(3, 0, "yyyy年M月d日"));
		a.findViewById(R.id.btn_bid_submit_submits).performClick();
		// An arrival of day 3 passes against leaving at 10 h on day 3, because the arrival field
		// holds only a date.
		assertTrue(ShadowDialog.getLatestDialog() instanceof SpecialRemindDialog);
	}

	@Test
	public void leaveDateWheelsMapBackAndForth() throws Exception {
		login("13800000001");
		// C1012 already carries this account's bid, and the "update" action loads it into the form
		// under the changed titles.
		BidSubmitActivity a = submitScreen("C1012", "update");
		assertEquals("修改出价", text(a, R.id.tv_submit_top));
		assertEquals("修改出价", text(a, R.id.btn_bid_submit_submits));
		assertEquals("3500", text(a, R.id.et_bid_submit_all_price));
		assertEquals(day(4, 0, "yyyy年M月d日"), text(a, R.id.tv_bid_submit_end_date));
		assertTrue(((RadioButton) a.findViewById(R.id.rb_bid_submit_viald_time_three)).isChecked());
		assertEquals("可提前一天到达", text(a, R.id.et_bid_submit_notices));
		// the stored bid leaves tomorrow at 9: 明天, 上午, 9点, and confirming gives it back
		String stored = day(1, 9, "yyyy年M月d日H时");
		// The stored leave time is shown in the same pattern the wheels produce, so it can be
		// compared as text.
		assertEquals(stored, text(a, R.id.tv_bid_submit_start_date));
		// Expected rows: day 1, morning 0, hour 8, since hour row 8 stands for 9 o'clock.
		assertEquals(stored, confirmLeave(a, leaveWheels(a, stored, 1, 0, 8)));
		// 0时 shows as the day before, 下午12点, which rolls over to the same moment
		String midnight = day(3, 0, "yyyy年M月d日H时");
		// 0 h on day 3 maps to day 2, afternoon, hour row 11 (12 o'clock), and confirming must
		// give back day 3 at 0 h.
		assertEquals(midnight, confirmLeave(a, leaveWheels(a, midnight, 2, 1, 11)));
		// 15时 is 下午3点; turning to 3天后, 上午, 12点 gives noon
		Dialog d = leaveWheels(a, day(2, 15, "yyyy年M月d日H时"), 2, 1, 2);
		// One day on, am/pm back one to the morning, and the hour up nine rows to row 11 reach 12
		// o'clock in the morning of day 3, which the screen reads as noon.
		turn(d, R.id.leave_day, 1, false);
		turn(d, R.id.leave_am_pm, -1, false);
		turn(d, R.id.leave_hour, 9, false);
		String noon = day(3, 12, "yyyy年M月d日H时");
		assertEquals("您选择的时间是：" + noon, text(d, R.id.tv_selected_datetime));
		assertEquals(noon, confirmLeave(a, d));
	}

	@Test
	public void changeAcceptedOnceThenRefused() throws Exception {
		login("13800000001");
		// Starts from the detail screen, whose change button hands over the intent with the
		// "update" action.
		Intent update = updateFromDetail("B1001", "3500");
		assertEquals("update", update.getAction());
		BidSubmitActivity first = submitScreen(update);
		// A second screen is opened from the same intent before the first change is sent.
		BidSubmitActivity stale = submitScreen(update);
		setText(first, R.id.et_bid_submit_all_price, "3400");
		confirmReminder(first);
		assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
		JSONObject bid = post("bid/view.action", "token", token(), "consignId", "C1012");
		assertEquals(3400, bid.getIntValue("bidAmount"));
		// After the first change, the server counts one update.
		assertEquals(1, bid.getIntValue("updateCount"));

		// a screen loaded before the change still asks: the server refuses
		setText(stale, R.id.et_bid_submit_all_price, "3300");
		stale.findViewById(R.id.btn_bid_submit_submits).performClick();
		// The stale screen still shows the reminder, so the refusal comes from the server after
		// confirming, and the screen stays open.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_speical_dialog_confrim_button).performClick();
		idleUntil(() -> MODIFIED_ONCE.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(stale.isFinishing());
		assertEquals(3400, post("bid/view.action", "token", token(), "consignId", "C1012").getIntValue("bidAmount"));

		// a fresh one refuses at once, without the reminder
		BidSubmitActivity again = submitScreen(updateFromDetail("B1001", "3400"));
		// Clears earlier toasts, so the assert below cannot pass on the stale screen's toast.
		ShadowToast.reset();
		again.findViewById(R.id.btn_bid_submit_submits).performClick();
		assertEquals(MODIFIED_ONCE, ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof SpecialRemindDialog);
	}

	@Test
	public void abandonLeavesTheHallCounts() throws Exception {
		login("13800000005");
		// This account's bid B2004 on C1012 is abandoned through the shared confirm dialog.
		BidDetailActivity d = detail("B2004");
		assertEquals("3800", text(d, R.id.tv_bid_detail_all_price));
		d.findViewById(R.id.btn_bid_detail_abandon_price).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定要放弃出价吗？", text(confirm, com.pelnevan.app.lib.R.id.txt_msg));
		confirm.findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
		idleUntil(d::isFinishing);
		assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
		// After abandoning, the server holds bid status "A", and a reopened detail hides its
		// button row.
		assertEquals("A", post("bid/view.action", "token", token(), "consignId", "C1012").getString("bidStatus"));
		assertEquals(View.INVISIBLE, detail("B2004").findViewById(R.id.ll_hide_button).getVisibility());

		Intent hall = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(AppConst.FRAME_DISPLAY_INDEX, 0);
		// The hall list is checked afterwards, and its C1012 row is found by the from-city.
		ListView list = Robolectric.buildActivity(MainActivity.class, hall).setup().get().findViewById(R.id.frame_listview_consign);
		idleUntil(() -> hallRow(list, "杭州市") != null);
		View row = hallRow(list, "杭州市");
		assertEquals("2", ((TextView) row.findViewById(R.id.tv_bid_counts)).getText().toString());
		assertEquals("我要出价", ((TextView) row.findViewById(R.id.btn_consign_operation)).getText().toString());
	}

	/** Puts a leave time in the field, opens its wheels and checks where they stand. */
	private Dialog leaveWheels(BidSubmitActivity a, String value, int day, int amPm, int hour) throws Exception {
		// The field is set directly, so the wheels must take their starting rows from its text.
		setText(a, R.id.tv_bid_submit_start_date, value);
		Dialog d = pick(a, R.id.tv_bid_submit_start_date);
		// Wheel positions are zero-based rows; for example, hour row 8 is 9 o'clock.
		assertEquals(day, ((WheelView) d.findViewById(R.id.leave_day)).getCurrentItem());
		assertEquals(amPm, ((WheelView) d.findViewById(R.id.leave_am_pm)).getCurrentItem());
		assertEquals(hour, ((WheelView) d.findViewById(R.id.leave_hour)).getCurrentItem());
		assertEquals("您选择的时间是：" + value, text(d, R.id.tv_selected_datetime));
		return d;
	}

	/**
	 * Confirms with the dialog's positive button and returns what the screen wrote back into the
	 * field.
	 */
	private static String confirmLeave(BidSubmitActivity a, Dialog d) {
		d.findViewById(R.id.btn_pos).performClick();
		return text(a, R.id.tv_bid_submit_start_date);
	}

	/**
	 * Checks the detail's price and that its buttons show, then clicks change and returns the
	 * started intent without launching it.
	 */
	private Intent updateFromDetail(String bidId, String amount) {
		BidDetailActivity d = detail(bidId);
		assertEquals(amount, text(d, R.id.tv_bid_detail_all_price));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_hide_button).getVisibility());
		d.findViewById(R.id.btn_bid_detail_update_price).performClick();
		return shadowOf(d).getNextStartedActivity();
	}

	/** The detail of a bid on C1012 (杭州市→成都市), as a row of the bid list opens it. */
	private BidDetailActivity detail(String bidId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BidDetailActivity.class)
				.putExtra("consignId", "C1012").putExtra("bidId", bidId);
		BidDetailActivity d = Robolectric.buildActivity(BidDetailActivity.class, i).setup().get();
		// The price text is empty until the server answers, so it signals that loading is done.
		idleUntil(() -> !text(d, R.id.tv_bid_detail_all_price).isEmpty());
		assertEquals("杭州市", text(d, R.id.tv_bid_detail_city_from));
		assertEquals("3辆", text(d, R.id.tv_bid_detail_all_car_number));
		return d;
	}

	/**
	 * A null action gives a plain intent, while "update" opens the change form.
	 */
	private BidSubmitActivity submitScreen(String consignId, String action) {
		return submitScreen(new Intent(RuntimeEnvironment.getApplication(), BidSubmitActivity.class)
				.putExtra("consignId", consignId).setAction(action));
	}

	private BidSubmitActivity submitScreen(Intent i) {
		BidSubmitActivity a = Robolectric.buildActivity(BidSubmitActivity.class, i).setup().get();
		// The from-city is filled from the server's answer, so waiting on it makes sure the form
		// has loaded before the test types into it.
		idleUntil(() -> !text(a, R.id.tv_bid_submit_city_from).isEmpty());
		return a;
	}

	/** Opens a date field's wheel dialog (the screen ignores a second open within a second). */
	private Dialog pick(Activity a, int field) throws InterruptedException {
		// Sleeps until 1.1 s has passed since the previous pick; a pick 300 ms after the last one
		// waits 800 ms, and the first pick (lastPick 0) does not wait.
		Thread.sleep(Math.max(0, lastPick + 1100 - System.currentTimeMillis()));
		lastPick = System.currentTimeMillis();
		a.findViewById(field).performClick();
		// The picker is taken as the latest dialog, so nothing else may open a dialog between the
		// click and this read.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** Drags a wheel by whole rows (up turns to later items), slowly enough not to fling; or flings it. */
	private static void turn(Dialog d, int wheel, int rows, boolean fling) {
		WheelView w = d.findViewById(wheel);
		// Idling first lets the dialog lay out, so getHeight gives a real middle point.
		shadowOf(Looper.getMainLooper()).idle();
		// One row is taken as twice 18 sp in pixels, and positive rows drag upward; at a scale of
		// 1, 2 rows is -72 px.
		float y = w.getHeight() / 2f, dy = -rows * 2 * (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, w.getResources().getDisplayMetrics());
		// Holding for 1000 ms before lifting leaves almost no velocity, so the gesture is a drag;
		// 10 ms makes it a fling.
		long t = SystemClock.uptimeMillis(), held = fling ? 10 : 1000;
		w.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + held, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		w.dispatchTouchEvent(MotionEvent.obtain(t, t + held + 10, MotionEvent.ACTION_UP, 10, y + dy, 0));
		// Three seconds of looper time let any scroll or fling animation settle on a row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/**
	 * Clicks submit, checks that the reminder mentions the one-change rule, confirms it, and waits
	 * until the screen finishes after the server answers.
	 */
	private static void confirmReminder(BidSubmitActivity a) {
		a.findViewById(R.id.btn_bid_submit_submits).performClick();
		Dialog reminder = ShadowDialog.getLatestDialog();
		assertTrue(reminder instanceof SpecialRemindDialog);
		assertTrue(text(reminder, R.id.tv_speical_dialog_hint).contains("一次出价最多只能修改一次"));
		reminder.findViewById(R.id.btn_speical_dialog_confrim_button).performClick();
		idleUntil(a::isFinishing);
	}

	/**
	 * Returns the first BidItemBean item, or null while none is listed, which lets idleUntil wait
	 * on it.
	 */
	private static BidItemBean firstBid(ListView list) {
		ListAdapter ad = list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof BidItemBean) {
				return (BidItemBean) ad.getItem(i);
			}
		}
		return null;
	}

	private static View hallRow(ListView list, String cityFrom) {
		ListAdapter ad = list.getAdapter();
		// Header and footer views take up adapter positions but are not hall rows, so they are
		// skipped.
		for (int i = list.getHeaderViewsCount(); i < ad.getCount() - list.getFooterViewsCount(); i++) {
			View row = ad.getView(i, null, list);
			if (cityFrom.equals(((TextView) row.findViewById(R.id.tv_consign_city_from)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Today plus the given days at the given hour, formatted; the minutes stay as now, which none
	 * of the patterns used shows. For example, day(2, 0, "yyyyMMdd") is the date two days ahead.
	 */
	private static String day(int days, int hour, String pattern) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		return new SimpleDateFormat(pattern).format(c.getTime());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/**
	 * Writes a field directly, skipping its picker and checks, so tests can set values the wheels
	 * could not give.
	 */
	private static void setText(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}
}
