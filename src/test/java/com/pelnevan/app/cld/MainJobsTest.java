/*
 * Tests the four pages of MainActivity against the stub server. open logs in as a seeded phone,
 * builds MainActivity on the given page and returns that page's list. Each test then waits with
 * idleUntil for the row count the stub data gives, and checks row texts, filters and the
 * activities started from rows. The lists are pull-to-refresh lists whose adapter puts a header at
 * position 0 and a footer at the end, which is why rows and row subtract and offset by them. The
 * main field holds the activity that open built last, and click acts on it.
 */
package com.pelnevan.app.cld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnevan.app.cld.ui.MainActivity;
import com.pelnevan.app.cld.ui.RegistInfoActivity;
import com.pelnevan.app.cld.ui.bid.BidDetailActivity;
import com.pelnevan.app.cld.ui.bid.BidSubmitActivity;
import com.pelnevan.app.cld.ui.order.OrderInformationActivity;
import com.pelnevan.app.cld.widget.PullToRefreshListView;
import com.pelnevan.app.cld.widget.ScrollLayout;

import java.time.Duration;
import java.time.LocalDate;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs, bidding hall, my bids and my orders. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends JobTestSupport {
	/**
	 * Starts from any activity are read through the application's shadow, so assertStarted does
	 * not need to know which screen started one.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open; a test that calls open several times works on the newest activity.
	 */
	private MainActivity main;

	@Before
	public void quietUpdateCheck() {
		// The stub reports the app's own version as the newest, so the update check finds nothing
		// to offer.
		server.setLatestVersion("1.0");
	}

	@Test
	public void hallLoadsNextPageByCursorAndRefreshes() {
		ListView lv = open("13800000001", 0, R.id.frame_listview_consign);
		// The first page of the hall holds 10 consignments.
		idleUntil(() -> rows(lv) == 10);
		assertEquals("上海市", text(row(lv, 0), R.id.tv_consign_city_from));
		assertEquals("1213", text(row(lv, 0), R.id.tv_consign_distance));
		// Row 2 is one the user has already bid on, so its button offers to change the bid.
		assertEquals("修改出价", text(row(lv, 2), R.id.btn_consign_operation));
		// The footer's "more" part shows while further pages exist.
		assertShown(lv, R.id.more);
		// Selecting past the last row scrolls to the end. Because no real fling happens, the
		// scroll-idle callback is then called by hand to trigger the load.
		lv.setSelection(rows(lv));
		settle();
		((PullToRefreshListView) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second page adds 4 rows, 14 in all, and the footer switches to its full state.
		idleUntil(() -> rows(lv) == 14);
		assertEquals("武汉市", text(row(lv, 10), R.id.tv_consign_city_from));
		assertEquals("上海市", text(row(lv, 13), R.id.tv_consign_city_from));
		assertFalse("a closed consignment takes no bid", row(lv, 13).findViewById(R.id.btn_consign_operation).isEnabled());
		View recycled = lv.getAdapter().getView(5, row(lv, 13), lv);// the closed row's view, rebound to a bid changed once
		assertEquals("修改出价", text(recycled, R.id.btn_consign_operation));
		assertTrue(recycled.findViewById(R.id.btn_consign_operation).isEnabled());
		assertShown(lv, R.id.loadFull);
		// Back at the top, a drag 780 px downward pulls the header and refreshes. The list goes
		// back to the first page alone, 10 rows, with "more" shown again.
		lv.setSelection(0);
		settle();
		drag(lv, 50, 20, 50, 800);
		idleUntil(() -> rows(lv) == 10);
		assertShown(lv, R.id.more);
	}

	@Test
	public void localFilterKeepsRouteCities() {
		ListView lv = open("13800000001", 0, R.id.frame_listview_consign);
		idleUntil(() -> rows(lv) == 10);
		// The location filter keeps 9 of the 10 rows, each with its origin or destination among
		// the route cities.
		click(R.id.btn_frame_consign_location);
		idleUntil(() -> rows(lv) == 9);
		List<String> route = List.of("上海市", "苏州市", "杭州市");
		for (int i = 0; i < 9; i++) {
			assertTrue(route.contains(text(row(lv, i), R.id.tv_consign_city_from))
					|| route.contains(text(row(lv, i), R.id.tv_consign_city_to)));
		}
		// The head logo is hidden while the location filter is on and shown again for all.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_main_head_logo).getVisibility());
		click(R.id.btn_frame_consign_all);
		idleUntil(() -> rows(lv) == 10);
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_head_logo).getVisibility());
	}

	@Test
	public void cityFilterConfirmedNarrowsHall() {
		ListView lv = open("13800000001", 0, R.id.frame_listview_consign);
		idleUntil(() -> rows(lv) == 10);
		try {
			click(R.id.iv_main_head_logo);
			PopupWindow pop = shadowOf(app).getLatestPopupWindow();
			ListView cities = pop.getContentView().findViewById(R.id.bid_city_select_listView);
			// The city list loads asynchronously; more than one entry means the cities have
			// arrived after the "all" entry.
			idleUntil(() -> cities.getAdapter().getCount() > 1);
			assertEquals("全部", cityName(cities, 0));
			assertTrue(checked(cities, 0));
			int shanghai = cityIndex(cities, "上海市");
			// Picking a city unchecks "all", and picking "all" unchecks the city, so the two
			// exclude each other.
			tap(cities, shanghai);
			assertTrue(checked(cities, shanghai));
			assertFalse(checked(cities, 0));
			tap(cities, 0);
			assertTrue(checked(cities, 0));
			assertFalse(checked(cities, shanghai));
			tap(cities, shanghai);
			// Switches the popup to the destination cities; the wait is for row 1 to change, since
			// the list reloads for that side.
			pop.getContentView().findViewById(R.id.btn_to_city).performClick();
			idleUntil(() -> "北京市".equals(cityName(cities, 1)));
			tap(cities, 1);
			pop.getContentView().findViewById(R.id.btn_city_pop_confirm).performClick();
			// Confirming closes the popup, relabels the head button and narrows the hall to the
			// single consignment with that destination.
			assertFalse(pop.isShowing());
			assertEquals("已筛选", text(main.getWindow().getDecorView(), R.id.iv_main_head_logo));
			idleUntil(() -> rows(lv) == 1);
			assertEquals("北京市", text(row(lv, 0), R.id.tv_consign_city_to));
		} finally {
			// Back twice leaves the app, which clears the filter kept in static fields.
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
	}

	@Test
	public void consignButtonFollowsVerifyStatus() {
		ListView lv = open("13800000001", 0, R.id.frame_listview_consign);
		idleUntil(() -> rows(lv) == 10);
		// This seeded user is already verified, so the button goes straight to the bid form for
		// row 0's consignment.
		row(lv, 0).findViewById(R.id.btn_consign_operation).performClick();
		assertEquals("C1014", assertStarted(BidSubmitActivity.class).getStringExtra("consignId"));

		ListView none = open("13800000003", 0, R.id.frame_listview_consign);
		idleUntil(() -> rows(none) == 10);
		// An unverified user gets a dialog offering verification; its positive button opens the
		// info form.
		row(none, 0).findViewById(R.id.btn_consign_operation).performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("认证", text(dialog, com.pelnevan.app.lib.R.id.txt_title));
		dialog.findViewById(com.pelnevan.app.lib.R.id.btn_pos).performClick();
		assertStarted(RegistInfoActivity.class);

		ListView env = open("13800000002", 0, R.id.frame_listview_consign);
		idleUntil(() -> rows(env) == 10);
		View button = row(env, 0).findViewById(R.id.btn_consign_operation);
		button.performClick();
		// A user whose review is pending gets a toast and no new screen.
		idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("审核"));
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		// Once the server changes the status, the next click fetches it again, stores it and goes
		// on. The stored status is therefore refreshed from the server, not trusted.
		server.setVerifyStatus("13800000002", "EAV");
		button.performClick();
		idleUntil(() -> "EAV".equals(new SharedPreferencesUtil(app).getUserVerifyStatus()));
		assertEquals("C1014", assertStarted(BidSubmitActivity.class).getStringExtra("consignId"));
	}

	@Test
	public void myBidsFilterAndOpenDetail() {
		ListView lv = open("13800000001", 1, R.id.frame_listview_bid);
		// By default only the 3 bids still running are listed; the all filter below shows 7.
		idleUntil(() -> rows(lv) == 3);
		assertEquals("我的出价", text(main.getWindow().getDecorView(), R.id.main_head_title));
		for (int i = 0; i < 3; i++) {
			assertEquals("竞价中", text(row(lv, i), R.id.tv_bid_status));
		}
		assertEquals("上海市", text(row(lv, 1), R.id.tv_bid_city_from));
		click(R.id.btn_frame_bid_all);
		idleUntil(() -> rows(lv) == 7);
		assertEquals("已放弃", text(row(lv, 0), R.id.tv_bid_status));
		assertEquals("已过期", text(row(lv, 5), R.id.tv_bid_status));
		// Position 1 + 2 skips the header and opens the third bid row.
		lv.performItemClick(null, 1 + 2, 0);
		Intent detail = assertStarted(BidDetailActivity.class);
		assertEquals("B1002", detail.getStringExtra("bidId"));
		assertEquals("C1010", detail.getStringExtra("consignId"));
	}

	@Test
	public void myOrdersFourFiltersAndDetail() {
		ListView lv = open("13800000001", 2, R.id.frame_listview_order);
		idleUntil(() -> rows(lv) == 3);
		assertEquals("等待接车", text(row(lv, 2), R.id.tv_order_state));
		click(R.id.btn_frame_order_status2);
		// The filter keeps 3 rows, the same count as before, so the wait is on the first order id
		// changing.
		idleUntil(() -> "O2010".equals(text(row(lv, 0), R.id.tv_order_id)));
		assertEquals(3, rows(lv));
		assertEquals("正在运输", text(row(lv, 2), R.id.tv_order_state));
		click(R.id.btn_frame_order_status3);
		idleUntil(() -> rows(lv) == 4);
		assertEquals("完成交车", text(row(lv, 3), R.id.tv_order_state));
		click(R.id.btn_frame_order_status_all);
		idleUntil(() -> rows(lv) == 10);
		assertShown(lv, R.id.more);
		assertEquals("O2011", text(row(lv, 1), R.id.tv_order_id));

		// Position 1 + 1 is the second row, O2011; the detail screen receives the order's UId, not
		// its display id.
		lv.performItemClick(null, 1 + 1, 0);
		Intent intent = assertStarted(OrderInformationActivity.class);
		assertEquals("U2011", intent.getStringExtra("orderUId"));
		OrderInformationActivity order = Robolectric.buildActivity(OrderInformationActivity.class, intent).setup().get();
		View v = order.getWindow().getDecorView();
		idleUntil(() -> "O2011".equals(text(v, R.id.tv_order_orderId)));
		assertEquals("苏州市", text(v, R.id.tv_order_city_from));
		assertEquals("武汉市", text(v, R.id.tv_order_city_to));
		assertEquals("2400", text(v, R.id.tv_order_info_allAmount));
		LocalDate leave = LocalDate.now().plusDays(1);
		// The stub's start time is tomorrow at 9, shown without zero padding, so month 3 appears
		// as 3月, not 03月.
		assertEquals(leave.getYear() + "年" + leave.getMonthValue() + "月" + leave.getDayOfMonth() + "日9时",
				text(v, R.id.tv_order_info_start_time));
		assertEquals("不要发票", text(v, R.id.bt_order_invoice_flag));
		assertEquals("交车时请当面验车并签收", text(v, R.id.tv_order_information_notice));
		assertEquals("周女士", text(v, R.id.tv_order_info_picker_contactName));
		assertEquals("起运地服务网点  吴经理", text(v, R.id.tv_service_contact1));
		assertEquals("2辆", text(v, R.id.tv_order_car_number));
		ListView cars = v.findViewById(R.id.lv_order_info_car_list);
		// Row 1 of the car list, bound into a freshly inflated view.
		assertEquals("丰田 雷凌", text(cars.getAdapter().getView(1, null, cars), R.id.tv_consign_manufacturer_type));
		v.findViewById(R.id.btn_call_car_sender).performClick();
		assertEquals("tel:13911110001", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void tabsFollowFooterAndSwipe() {
		ListView consign = open("13800000001", 0, R.id.frame_listview_consign);
		ListView bid = main.findViewById(R.id.frame_listview_bid);
		ListView order = main.findViewById(R.id.frame_listview_order);
		ScrollLayout pages = main.findViewById(R.id.main_scrolllayout);
		idleUntil(() -> rows(consign) == 10);
		// The location filter is turned on first, to show that coming back to the hall reloads the
		// full 10 rows.
		click(R.id.btn_frame_consign_location);
		idleUntil(() -> rows(consign) == 9);

		// A leftward drag of 240 px swipes from the hall to page 1.
		drag(pages, 300, 200, 60, 200);
		assertPage(pages, 1, "我的出价", R.id.main_footbar_bid);
		assertEquals(View.INVISIBLE, main.findViewById(R.id.iv_main_head_logo).getVisibility());
		idleUntil(() -> rows(bid) == 3);

		click(R.id.main_footbar_consign);
		assertPage(pages, 0, "竞价大厅", R.id.main_footbar_consign);
		assertEquals(0, pages.getScrollX());
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_main_head_logo).getVisibility());
		// Returning through the footer drops the location filter, so the hall is back to 10 rows.
		idleUntil(() -> rows(consign) == 10);

		click(R.id.main_footbar_order);
		assertPage(pages, 2, "我的成交", R.id.main_footbar_order);
		// Page n sits at a scroll of n page widths; the logo is gone entirely on the orders page.
		assertEquals(2 * pages.getWidth(), pages.getScrollX());
		assertEquals(View.GONE, main.findViewById(R.id.iv_main_head_logo).getVisibility());
		idleUntil(() -> rows(order) == 3);
	}

	/**
	 * Logging in before the build means MainActivity starts with a stored token.
	 */
	private ListView open(String phone, int page, int listId) {
		login(phone);
		Intent intent = new Intent(app, MainActivity.class).putExtra(AppConst.FRAME_DISPLAY_INDEX, page);
		main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return main.findViewById(listId);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
	}

	/**
	 * getNextStartedActivity removes the intent from the queue, so each start can be asserted only
	 * once.
	 */
	private Intent assertStarted(Class<?> type) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Exactly one footer button may be checked: the one for the page.
	 */
	private void assertPage(ScrollLayout pages, int page, String title, int footer) {
		assertEquals(page, pages.getCurScreen());
		assertEquals(title, text(main.getWindow().getDecorView(), R.id.main_head_title));
		for (int id : new int[] { R.id.main_footbar_consign, R.id.main_footbar_bid, R.id.main_footbar_order, R.id.main_footbar_personal }) {
			assertEquals(id == footer, ((CompoundButton) main.findViewById(id)).isChecked());
		}
	}

	/** A finger moved from one point to another within the view, in 50 ms. */
	private static void drag(View v, float x0, float y0, float x1, float y1) {
		// The move is split into five equal steps 10 ms apart; for example, from x 300 to 60 each
		// step moves 48 px.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 5; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	private static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int rows(ListView lv) {
		// The adapter count includes the header and footer, so a count of 12 means 10 rows.
		return lv.getAdapter().getCount() - 2;
	}

	/** The i-th row of a pull-to-refresh list, as its adapter draws it (the header is row 0 of the ListView). */
	private static View row(ListView lv, int i) {
		// A null convertView inflates a new view each time, bound from the adapter's data and
		// independent of what is on screen.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private static void assertShown(ListView lv, int footerPart) {
		// The footer is always the adapter's last position.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals(View.VISIBLE, footer.findViewById(footerPart).getVisibility());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String cityName(ListView cities, int i) {
		return text(cities.getAdapter().getView(i, null, cities), R.id.tv_list_City_item_name);
	}

	private static int cityIndex(ListView cities, String name) {
		// Linear search by shown name; it returns -1 when the city is absent.
		for (int i = 0; i < cities.getAdapter().getCount(); i++) {
			if (name.equals(cityName(cities, i))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean checked(ListView cities, int i) {
		// The check state is read from a freshly bound view, so it shows the adapter's selection
		// state.
		return ((CompoundButton) cities.getAdapter().getView(i, null, cities).findViewById(R.id.cb_list_item_check_image)).isChecked();
	}

	private static void tap(ListView cities, int i) {
		// Position and id are both i, since the city list has no header to offset.
		cities.performItemClick(cities.getAdapter().getView(i, null, cities), i, i);
	}
}
