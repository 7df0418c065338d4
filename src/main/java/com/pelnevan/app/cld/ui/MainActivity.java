/*
 * Runs the app's main screen: four horizontally swiped pages (consign hall, my bids, my deals,
 * personal center) in a ScrollLayout, kept in step with a footer of radio buttons and a head
 * title. Each list page loads through a load method that POSTs the stored token with xUtils
 * HttpUtils, parses the JSON with fastjson and passes the list to that page's Handler in a Message
 * whose what is 0 (refresh, replace) or 1 (load more, append), so the backing list and adapter
 * change on the main thread. The consign filter popup fetches from-city and to-city lists, merges
 * earlier choices into them through compareList, and on confirm commits them to the temporary
 * lists that loadConsignData sends. The sign-in button chains an animation, a location fix, the
 * sign request and a reward popup. obtainHandle must run before any load method, because every
 * network callback posts to the handlers it creates.
 */
package com.pelnevan.app.cld.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.android.pushservice.PushManager;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnevan.app.cld.ActivityUtil;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.cld.UpdateManager;
import com.pelnevan.app.cld.adapter.ListViewBidAdapter;
import com.pelnevan.app.cld.adapter.ListViewCitySelectAdapter;
import com.pelnevan.app.cld.adapter.ListViewConsignAdapter;
import com.pelnevan.app.cld.adapter.ListViewOrderAdapter;
import com.pelnevan.app.cld.bean.CitySelectItem;
import com.pelnevan.app.cld.result.BidItemBean;
import com.pelnevan.app.cld.result.BidListResult;
import com.pelnevan.app.cld.result.ConsignCitySelectResult;
import com.pelnevan.app.cld.result.ConsignItemBean;
import com.pelnevan.app.cld.result.ConsignListResult;
import com.pelnevan.app.cld.result.CyfSignResult;
import com.pelnevan.app.cld.result.CyfUserInfoResult;
import com.pelnevan.app.cld.result.OrderItemBean;
import com.pelnevan.app.cld.result.OrderListResult;
import com.pelnevan.app.cld.ui.bid.BidDetailActivity;
import com.pelnevan.app.cld.ui.order.OrderInformationActivity;
import com.pelnevan.app.cld.ui.personal.AboutActivity;
import com.pelnevan.app.cld.ui.personal.CashFlowActivity;
import com.pelnevan.app.cld.ui.personal.FeedbackActivity;
import com.pelnevan.app.cld.ui.personal.InvitationHistoryActivity;
import com.pelnevan.app.cld.ui.personal.NoticeActivity;
import com.pelnevan.app.cld.ui.personal.PointHistoryActivity;
import com.pelnevan.app.cld.ui.personal.WayAddressSelectActivity;
import com.pelnevan.app.cld.widget.FlakeView;
import com.pelnevan.app.cld.widget.PullToRefreshListView;
import com.pelnevan.app.cld.widget.RiseNumberTextView;
import com.pelnevan.app.cld.widget.ScrollLayout;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.widget.PopupDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 触屏左右滑动
 */
public class MainActivity extends BaseActivity implements PullToRefreshListView.OnRefreshListener,PullToRefreshListView.OnLoadListener {
	private static final String TAG = MainActivity.class.getName();
	/**
	 * Holds the client made by the latest sign-in; each sign-in creates a new one, and its
	 * listener stops it after the first callback.
	 */
	private LocationClient mLocationClient;// 定位sdk
	/**
	 * Set true when a sign-in reward is shown or dismissed; the next successful loadPersonalData
	 * then animates only the points and clears it.
	 */
	private boolean signFlag; // 签到标记

	
	// new一个PopupWindow类
	private PopupWindow pop;
	
	/**
	 * FullActivity 头部导航
	 */
	private Button mHeadLogo;
	/**
	 * Set from mHeadTitles with the index of the page being shown.
	 */
	private TextView mHeadTitle;
	
	/**
	 * 首页内容区域的自定义容器
	 */
	private ScrollLayout mScrollLayout;

	/**
	 * 竞价大厅页面上的快捷按钮
	 */
	private Button btnFrameConsignLocation;
	/**
	 * Pressing a quick button disables it to mark it as selected; the other button in the group is
	 * re-enabled.
	 */
	private Button btnFrameConsignAll;
	/**
	 * The tv* views are indicators under the quick buttons; doFrameButtonAction keeps exactly one
	 * visible per group.
	 */
	private TextView tvFrameConsignLocation;
	private TextView tvFrameConsignAll;

	/**
	 * 我的出价页面上的快捷按钮
	 */
	private Button btnFrameBidBidding;
	private Button btnFrameBidAll;
	private TextView tvFrameBidBidding;
	private TextView tvFrameBidAll;

	/**
	 * 我的成交页面上的快捷按钮
	 */
	private Button btnFrameOrderStatus1;
	private Button btnFrameOrderStatus2;
	private Button btnFrameOrderStatus3;
	private Button btnFrameOrderStatusAll;
	private TextView tvFrameOrderStatus1;
	private TextView tvFrameOrderStatus2;
	private TextView tvFrameOrderStatus3;
	private TextView tvFrameOrderStatusAll;

	/**
	 * The personal-center fields below are first filled from cached preferences, then animated to
	 * the values from the server.
	 */
	private TextView tv_personal_realname; //实名
	private TextView tv_personal_mobile_number; //手机
	private RiseNumberTextView tv_personal_deal_times; //成交次数
	private RiseNumberTextView tv_personal_rating; //客户评分
	private RiseNumberTextView tv_personal_available_integral; //可用优点
	private RiseNumberTextView amount; //金币
	
	/**
	 *  记录CYF 导航状态
	 */
	private static final int NOT_EXIST = -1;
	/**
	 * Starts at -1 so the first setCurrentView call is not skipped by its same-page check,
	 * whatever index it asks for.
	 */
	private int currentViewIndex = NOT_EXIST;
	
	/**
	 * 底部导航条
	 */
	private RadioButton fbConsign;
	/**
	 * Only one of the four footer buttons is checked at a time; both setCurrentView and the
	 * page-change listener clear the others.
	 */
	private RadioButton fbBid;
	private RadioButton fbOrder;
	private RadioButton fbPersonal;
	
	/**
	 * 各个片段页面标题
	 */
	private String[] mHeadTitles = new String[] { 
			"竞价大厅",
			"我的出价",
			"我的成交",
			"个人中心" 
		};
	
	/**
	 * The adapters below are built on these same list instances, so handlers only clear or append
	 * here and then call notifyDataSetChanged.
	 */
	private List<ConsignItemBean> listConsign = new ArrayList<ConsignItemBean>();
	private List<BidItemBean> listBid = new ArrayList<BidItemBean>();
	private List<OrderItemBean> listOrder = new ArrayList<OrderItemBean>();
	private ListViewConsignAdapter adapterConsign;
	private ListViewBidAdapter adapterBid;
	private ListViewOrderAdapter adapterOrder;
	
	/**
	 * Created in obtainHandle; the HTTP callbacks post to these so list changes happen in
	 * handleMessage.
	 */
	private Handler handlerConsign;
	private Handler handlerBid;
	private Handler handlerOrder;
	/**
	 * Receives city lists whose Message.what is FROM_CITY or TO_CITY.
	 */
	private Handler handlerCitySelect;

	/**
	 * listFromCity and listToCity are the working selections edited in the popup; the Temporary
	 * pair is the committed selection copied on confirm and read by loadConsignData. Being static
	 * they outlive this activity instance, and the double-back exit clears all four.
	 */
	private static List<CitySelectItem> listFromCity = new ArrayList<CitySelectItem>();
	private static List<CitySelectItem> listToCity = new ArrayList<CitySelectItem>();
	private static List<CitySelectItem> listFromTemporaryCity = new ArrayList<CitySelectItem>();
	private static List<CitySelectItem> listToTemporaryCity = new ArrayList<CitySelectItem>();
	/**
	 * Built lazily on the first filter click and reused afterwards.
	 */
	private PopupWindow citySelectPop;
	/**
	 * Shows the field list, which handlerCitySelect refills from whichever city list was fetched
	 * last.
	 */
	private BaseAdapter cityAdapter;

	private PullToRefreshListView lvConsign;
	private PullToRefreshListView lvBid ;
	private PullToRefreshListView lvOrder;
	/**
	 * True when the committed selection picks a specific city in any non-empty list; decides
	 * whether the head button reads "已筛选" or "筛选".
	 */
	private static boolean isSelcetCity = false;
	/**
	 * Table whose height setHeight and setVerticalHeight compute so it fills the space left
	 * between the bars.
	 */
	private TableLayout laylout;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayoutHead;
	private LinearLayout linearLayoutFoot;
	
	/**
	 * Sent as bidStatus; "P" for the default quick button and null for all bids.
	 */
	private String bidState; //出价状态
	/**
	 * Sent as orderStatus; "P", "S" or "H" for the three status buttons and null for all.
	 */
	private String OrderStatus; //成交状态
	/**
	 * Sent as locationType; city parameters are added only when it is "2".
	 */
	private String isPartRoadOrAllRoad = "1";
	/**
	 * One timestamp shared by the sign-in, update-check and logout clicks, so a click on one also
	 * debounces the others.
	 */
	private long lastClickTime = 0; //记录最后一次点击事件的时间
	/**
	 * FROM_CITY and TO_CITY tag city-list messages so handlerCitySelect knows which working list
	 * to merge into.
	 */
	private int FROM_CITY = 0;
	private int TO_CITY = 1;
	/**
	 * Read in the popup's dismiss listener; when false, the working lists are rebuilt from the
	 * committed ones.
	 */
	private boolean isConfirm = false; //是否点击城市筛选弹窗的确定按钮
	/**
	 * Created once in init and added only to the sign-in reward popup; paused and resumed with the
	 * activity.
	 */
	private FlakeView flakeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		// Any exception from setup is only logged, so a failure part way through init leaves later
		// fields null.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main);
			// Starts push with the application context before the views are set up.
			PushManager.startWork(getApplicationContext(),0,AppConst.PUSH_API_KEY);
			init();
		} catch (Exception e) {
			Log.e(TAG, "创建主窗口时发生错误，错误原因：" + e.getMessage());
		}
    }

	@Override
	protected void onResume() {
		super.onResume();
		// flakeView stays null if init threw before creating it, so the lifecycle calls check
		// first.
		if (null != flakeView) {
			flakeView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (null != flakeView) {
			flakeView.pause();
		}
	}
    
    //屏幕方向检测
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The Android framework calls this only when the activity handles configuration changes
        // itself instead of being recreated.
        super.onConfigurationChanged(newConfig);
		//根据当前屏幕方向调用竖屏或横屏的处理函数
        if(this.getResources().getConfiguration().orientation== Configuration.	ORIENTATION_PORTRAIT){
        	// Portrait recomputes the height after the next layout pass; landscape sets it
        	// straight from the display width.
        	setVerticalHeight();
        }  	
    	if(this.getResources().getConfiguration().orientation== Configuration.	ORIENTATION_LANDSCAPE){
        	setHeight();
        }  	
    } 

    //设置Table高度(当前Activity是横屏状态)
    public void setHeight(){
    	// The table's height becomes the current display width in pixels, e.g. 1920 when the
    	// display reports 1920 pixels wide, and the params are set back so the change is applied.
    	LinearLayout.LayoutParams sl=(LinearLayout.LayoutParams) laylout.getLayoutParams();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素） 	
	    sl.height = width;
	    laylout.setLayoutParams(sl);
    }
    
  //设置Table高度(当前Activity是竖屏状态)
    public void setVerticalHeight(){
    	//获取控件高度
		ViewTreeObserver viewTreeObserver = relativeLayout.getViewTreeObserver();
		// Heights read before layout are 0, so the calculation waits for the first global layout
		// callback.
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removing the listener after the first call makes this run once per
				// setVerticalHeight call.
				relativeLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				relativeLayout.getHeight();// 组的高
				
				relativeLayoutHead.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				relativeLayoutHead.getHeight();// 组的高
				
				linearLayoutFoot.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				linearLayoutFoot.getHeight();// 组的高
				
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) laylout.getLayoutParams();
				// Height of the window's content area, from which the three bars are subtracted.
				int screenHight = MainActivity.this.getWindow().findViewById(Window.ID_ANDROID_CONTENT).getHeight();
				layoutParams.height=screenHight-relativeLayout.getHeight()-relativeLayoutHead.getHeight()-linearLayoutFoot.getHeight();
				// From KitKat on the status bar height is also subtracted, e.g. content 1776, bars
				// 200, 144 and 150 give 1282, minus a 72 status bar give 1210; earlier versions
				// keep 1282.
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					layoutParams.height=screenHight-relativeLayout.getHeight()-relativeLayoutHead.getHeight()-linearLayoutFoot.getHeight()-AppUtil.getStatusBarHeight(MainActivity.this);
				}else{
					layoutParams.height=screenHight-relativeLayout.getHeight()-relativeLayoutHead.getHeight()-linearLayoutFoot.getHeight();
				}
				// Assigning the params again applies the new height.
				laylout.setLayoutParams(layoutParams);
			}
		});
    }
    
    /**
     * Sets the indicator defaults for each page before any data loads, and hides the filter button
     * when the activity was started on page 1.
     */
    private void selectHeadNavigate(){
    	tvFrameConsignAll.setVisibility(View.VISIBLE);
		tvFrameConsignLocation.setVisibility(View.INVISIBLE);
		
		tvFrameBidBidding.setVisibility(View.VISIBLE);
		tvFrameBidAll.setVisibility(View.INVISIBLE);
		
		// The extra defaults to 0 here, so an intent without it keeps the filter button visible.
		if (this.getIntent().getIntExtra(AppConst.FRAME_DISPLAY_INDEX, 0) == 1){
			mHeadLogo.setVisibility(View.INVISIBLE);
		}
		tvFrameOrderStatus1.setVisibility(View.VISIBLE);
		tvFrameOrderStatus2.setVisibility(View.INVISIBLE);
		tvFrameOrderStatus3.setVisibility(View.INVISIBLE);
		tvFrameOrderStatusAll.setVisibility(View.INVISIBLE);
    }

	/**
	 * Looks up every view, wires the listeners and adapters, then after 50 ms switches to the page
	 * named by the intent.
	 */
	@SuppressLint("HandlerLeak")
	private void init() throws Exception  {
		/**
		 * 获取界面中"头"部按钮实例
		 */
		mHeadLogo = (Button) findViewById(R.id.iv_main_head_logo);
		mHeadTitle = (TextView) findViewById(R.id.main_head_title);
		mScrollLayout = (ScrollLayout) findViewById(R.id.main_scrolllayout);

		/**
		 * 获取竞价大厅界面"头"部按钮实例
		 */
		btnFrameConsignLocation = (Button) findViewById(R.id.btn_frame_consign_location);
		btnFrameConsignAll = (Button) findViewById(R.id.btn_frame_consign_all);
		tvFrameConsignLocation = (TextView) findViewById(R.id.tv_frame_consign_location);
		tvFrameConsignAll = (TextView) findViewById(R.id.tv_frame_consign_all);

		/**
		 * 获取我的出价界面"头"部按钮实例
		 */
		btnFrameBidBidding = (Button) findViewById(R.id.btn_frame_bid_bidding);
		btnFrameBidAll = (Button) findViewById(R.id.btn_frame_bid_all);
		tvFrameBidBidding = (TextView) findViewById(R.id.tv_frame_bid_bidding);
		tvFrameBidAll = (TextView) findViewById(R.id.tv_frame_bid_all);

		/**
		 * 获取我的成交界面"头"部按钮实例
		 */
		btnFrameOrderStatus1 = (Button) findViewById(R.id.btn_frame_order_status1);
		btnFrameOrderStatus2 = (Button) findViewById(R.id.btn_frame_order_status2);
		btnFrameOrderStatus3 = (Button) findViewById(R.id.btn_frame_order_status3);
		btnFrameOrderStatusAll = (Button) findViewById(R.id.btn_frame_order_status_all);
		tvFrameOrderStatus1 = (TextView) findViewById(R.id.tv_frame_order_status1);
		tvFrameOrderStatus2 = (TextView) findViewById(R.id.tv_frame_order_status2);
		tvFrameOrderStatus3 = (TextView) findViewById(R.id.tv_frame_order_status3);
		tvFrameOrderStatusAll = (TextView) findViewById(R.id.tv_frame_order_status_all);

		/**
		 * 获取个人中心界面"头"部控件实例
		 */
		tv_personal_realname = (TextView) findViewById(R.id.tv_personal_realname);
		tv_personal_mobile_number = (TextView) findViewById(R.id.tv_personal_mobile_number);
		
		tv_personal_deal_times = (RiseNumberTextView) findViewById(R.id.tv_personal_deal_times);
		tv_personal_rating = (RiseNumberTextView) findViewById(R.id.tv_personal_rating);
		tv_personal_available_integral = (RiseNumberTextView) findViewById(R.id.tv_personal_available_integral);
		amount = (RiseNumberTextView) findViewById(R.id.tv_personal_amount);
		laylout = (TableLayout) findViewById(R.id.tl_laylout);
		relativeLayout = (RelativeLayout) findViewById(R.id.rl_one);
		relativeLayoutHead = (RelativeLayout) findViewById(R.id.rl_main_head);
		linearLayoutFoot = (LinearLayout) findViewById(R.id.main_linearlayout_footer);
		
		// Not attached to any layout until showPopWindows adds it to the reward container.
		flakeView = new FlakeView(this);

		// Sets the default indicators before any page is chosen.
		selectHeadNavigate();
		//设置高度
		setVerticalHeight();

		// Must come before anything that loads data, since every callback posts to these handlers.
		obtainHandle();
		//弹出城市筛选的窗口

		mHeadLogo.setOnClickListener(new OnClickListener() {

			// Kept across clicks because the popup is built only once; later clicks rebind the
			// same view in initPop.
			private View popView;
			private LinearLayout llPop;

			@Override
			public void onClick(View arg0) {
				// Each opening fetches the from-city list first, matching the tab initPop selects.
				// The response reaches handlerCitySelect on the main thread only after this click
				// handler returns, so cityAdapter already exists by then.
				String uri = "consign/cityFrom.action";
				getCityDate(uri,FROM_CITY);

				// The popup, its list and its adapter are built on the first click only.
				if (citySelectPop == null) {
					popView = getLayoutInflater().inflate(R.layout.view_pop_bid_city_select, null);
					DisplayMetrics metric = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(metric);
					int width = metric.widthPixels; // 屏幕宽度（像素）
					int height = metric.heightPixels; // 屏幕高度（像素）
					// Popup width is six sevenths of the screen with integer division, e.g. 1080
					// px gives 6480 / 7 = 925; height is the full screen.
					citySelectPop = new PopupWindow(popView,(width*6)/7, height, true);
					ListView citylistView = (ListView)popView.findViewById(R.id.bid_city_select_listView);
					// Bound to the field list, whose items are the same objects held in
					// listFromCity or listToCity, so toggling here edits the working selection.
					cityAdapter = new ListViewCitySelectAdapter(MainActivity.this,list);
					citylistView.setAdapter(cityAdapter);
					citylistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View view,int position, long arg3) {
							// Index 0 is the "全部" item added by getCityDate. Tapping a city
							// toggles it and clears "全部"; tapping an unchecked "全部" selects it
							// alone; tapping a checked "全部" changes nothing.
							CheckBox cb = (CheckBox) view.findViewById(R.id.cb_list_item_check_image);
							if(position!=0) {
								if(cb.isChecked()) {
									list.get(position).setIsChoice(0);
								}else {
									list.get(position).setIsChoice(1);
									list.get(0).setIsChoice(0);
								}
							}else{
								if(!cb.isChecked()){
									for (int i = 0;i < list.size();i++){
										if (i == 0){
											list.get(i).setIsChoice(1);
										}else {
											list.get(i).setIsChoice(0);
										}
									}
								}
							}
							// Then "全部" is forced on exactly when no city is chosen: each pass
							// sets it while no chosen city has been seen and clears it once one
							// is. Trace [全部, A, B✓]: i=0 and i=1 set it on, i=2 clears it and
							// isSelect becomes false, so it ends off.
							boolean isSelect = true;
							for (int i = 0;i < list.size();i++){
								if (list.get(i).getIsChoice() == 1 && i != 0){
									list.get(0).setIsChoice(0);
								}
								if (i != 0){
									if (list.get(i).getIsChoice() == 1){
										isSelect = false;
									}
								}
								if (isSelect){
									list.get(0).setIsChoice(1);
								}
							}
							// Redraws the checkboxes from the updated isChoice flags.
							cityAdapter.notifyDataSetChanged();
						}
					});
				}
				
				// Runs on every opening, so listeners are rebound and the tabs reset to from-city.
				initPop(popView);

				// 添加显示popwindow时背景半透明
				WindowManager.LayoutParams params = getWindow().getAttributes();
				// Dims the window to half opacity; the dismiss listener restores it to 1.
				params.alpha = 0.5f;
				getWindow().setAttributes(params);
				
				citySelectPop.setAnimationStyle(R.style.AnimationFade);
				citySelectPop.setFocusable(true);
				citySelectPop.setOutsideTouchable(false);
				citySelectPop.setBackgroundDrawable(new BitmapDrawable());
				citySelectPop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// 三个参数分别表示父视图、相对父视图的位置，以及相对X、Y轴的偏移
				citySelectPop.showAtLocation(arg0, Gravity.RIGHT, 0, 0);
			}
		});
		// 竞价大厅
		adapterConsign = new ListViewConsignAdapter(MainActivity.this, listConsign);
		// The activity is the refresh and load listener for all three lists; onRefresh and onLoad
		// pick the list by the current screen.
		lvConsign = (PullToRefreshListView) findViewById(R.id.frame_listview_consign);
		lvConsign.setAdapter(adapterConsign);
		lvConsign.setOnRefreshListener(this);
		lvConsign.setOnLoadListener(this);

		// 我的出价
		adapterBid = new ListViewBidAdapter(MainActivity.this, listBid);
		lvBid = (PullToRefreshListView) findViewById(R.id.frame_listview_bid);
		lvBid.setAdapter(adapterBid);
		lvBid.setOnRefreshListener(this);
		lvBid.setOnLoadListener(this);
		/*我的出价-出价详情*/
		lvBid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from the parent's adapter, which may wrap adapterBid with header
				// rows; a null item, such as a header row, is ignored.
				BidItemBean bidItemBean = (BidItemBean) parent.getAdapter().getItem(position);
				if(null != bidItemBean){
					Intent intent = new Intent(MainActivity.this, BidDetailActivity.class);
					intent.putExtra("consignId", bidItemBean.getConsignId());
					intent.putExtra("bidId", bidItemBean.getBidId());
					// Request code 1; onActivityResult does not look at request codes.
					startActivityForResult(intent, 1);
				}
			}
		});

		// 我的成交
		adapterOrder = new ListViewOrderAdapter(MainActivity.this, listOrder);
		lvOrder = (PullToRefreshListView) findViewById(R.id.frame_listview_order);
		lvOrder.setAdapter(adapterOrder);
		lvOrder.setOnRefreshListener(this);
		lvOrder.setOnLoadListener(this);
		lvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderItemBean orderItemBean = (OrderItemBean) parent.getAdapter().getItem(position);
				if(null != orderItemBean){
					Intent intent = new Intent(MainActivity.this, OrderInformationActivity.class);
					intent.putExtra("orderId", orderItemBean.getOrderId());
					intent.putExtra("orderUId", orderItemBean.getOrderUId());
					// Request code 2, likewise not checked when the result comes back.
					startActivityForResult(intent, 2);
				}
			}
		});
		/**
		 * 获取底部导航按钮对象
		 */
		fbConsign = (RadioButton) findViewById(R.id.main_footbar_consign);
		fbBid = (RadioButton) findViewById(R.id.main_footbar_bid);
		fbOrder = (RadioButton) findViewById(R.id.main_footbar_order);
		fbPersonal = (RadioButton) findViewById(R.id.main_footbar_personal);
		
		/**
		 *  监听自定义容器
		 */
		mScrollLayout.SetOnViewChangeListener(new ScrollLayout.OnViewChangeListener() {
			@SuppressWarnings("static-access")
			@Override
			public void OnViewChange(int viewIndex) {
				if(viewIndex == 0) {
					doFrameButtonAction(btnFrameConsignAll);
					
					fbConsign.setChecked(true);
					fbBid.setChecked(false);
					fbOrder.setChecked(false);
					fbPersonal.setChecked(false);
					
					mHeadLogo.setVisibility(View.VISIBLE);
				} else if (viewIndex == 1) {
					doFrameButtonAction(btnFrameBidBidding);
					
					fbConsign.setChecked(false);
					fbBid.setChecked(true);
					fbOrder.setChecked(false);
					fbPersonal.setChecked(false);
					
					mHeadLogo.setVisibility(View.INVISIBLE);
				} else if (viewIndex == 2) {
					doFrameButtonAction(btnFrameOrderStatus1);
					
					fbConsign.setChecked(false);
					fbBid.setChecked(false);
					fbOrder.setChecked(true);
					fbPersonal.setChecked(false);
					
					mHeadLogo.setVisibility(View.INVISIBLE);
				} else if (viewIndex == 3) {
					// The personal page has no quick buttons, so its data is loaded directly.
					loadPersonalData();
					
					fbConsign.setChecked(false);
					fbBid.setChecked(false);
					fbOrder.setChecked(false);
					fbPersonal.setChecked(true);
					
					mHeadLogo.setVisibility(View.INVISIBLE);
				}
				// mHeadTitles has four entries, so viewIndex must be 0 to 3.
				mHeadTitle.setText(mHeadTitles[viewIndex]);
				currentViewIndex = viewIndex;
			}
		});
		
		/**
		 * 延迟五十毫秒再切换到指定页面，等待界面加载
		 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Switches pages only when the intent carries the index; without it no page is
				// selected and no list is loaded here.
				if (MainActivity.this.getIntent().getIntExtra(AppConst.FRAME_DISPLAY_INDEX, -1) != -1){
					switch(MainActivity.this.getIntent().getIntExtra(AppConst.FRAME_DISPLAY_INDEX, 0)){
						case 0: {
							// Besides showing page 0, this opens the notice screen when a
							// non-empty launchBundle extra is present and runs an update check
							// with true, whereas the manual check passes false.
							doGotoCosignView(null);

							String bundle = MainActivity.this.getIntent().getStringExtra("launchBundle");
							if(! AppUtil.isNull(bundle)){
								Intent intent = new Intent(MainActivity.this, NoticeActivity.class);
								MainActivity.this.startActivity(intent);
							}

							UpdateManager manager = new UpdateManager(MainActivity.this);
							manager.checkUpdate(true);
						}
						break;
						case 1: {
							doGotoBidView(null);
						}
						break;
						case 2: {
							doGotoOrderView(null);
						}
						break;
						case 3:{
							doGotoPersonalView(null);
						}
						break;
							// Any other index leaves the screen as it is.
							default: {}
					}
				}
			}
		}, 50);
	}

	/**
	 * 获取全部城市或者出发城市
	 * @param uri
	 * @param what
	 */
	private void getCityDate(String uri, final int what) {
		// Fetches a city list and always ends by posting to handlerCitySelect, with the new list
		// only on success.
		try {
			RequestParams param = new RequestParams();

			// Every request in this class sends the stored token as a body parameter.
			param.addBodyParameter("token", new SharedPreferencesUtil(MainActivity.this).getToken());

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,AppConst.getRemoteRest(uri),param, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(),
							"哦，哥们，网络似乎开小差了::>_<::",
							Toast.LENGTH_LONG).show();

					// A failure posts a message with no obj, so the handler only refreshes the
					// adapter and both working lists stay as they were.
					Message objMessage = handlerCitySelect.obtainMessage();
					handlerCitySelect.sendMessage(objMessage);
				}

				@Override
				public void onSuccess(ResponseInfo<String> response) {
					try {
						Message msg = handlerCitySelect.obtainMessage();
						ConsignCitySelectResult result = JSON.parseObject(response.result,ConsignCitySelectResult.class);
						// A rejected result or a null list also sends a message without obj and
						// leaves what at 0; the handler ignores what when obj is null.
						if (!result.isSuccess()) {
							Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
						} else {
							List<CitySelectItem> listCity = new ArrayList<CitySelectItem>();
							if(result.getList()!=null){
								// Prepends "全部", checked by default; compareList may then replace
								// its flag with the previous choice.
								CitySelectItem cityAll = new CitySelectItem();
								cityAll.setRightString("全部");
								cityAll.setIsChoice(1);
								listCity.add(cityAll);//将全部城市放在集合的第一个位置
								for (int i = 0; i < result.getList().size(); i++) {
									CitySelectItem cityName = new CitySelectItem();
									cityName.setRightString(result.getList().get(i));
									listCity.add(cityName);
								}
								msg.obj = listCity;
								// Tags the list so the handler merges it into listFromCity or
								// listToCity.
								msg.what = what;
							}
						}
						handlerCitySelect.sendMessage(msg);
					} catch (Exception e) {
						Log.e(TAG,
								"筛选城市时服务器响应发生错误：" + e.getMessage());
						// Parse errors reuse the failure path with a null error, showing the toast
						// and posting an empty message.
						onFailure(null, e.getMessage());
					}
				}
			});
		} catch (Exception e) {
			Log.e(TAG, "筛选城市时发生错误：" + e.getMessage());
		}
	}

	/**
	 * 显示城市选择列表弹出菜单，里面有确定和取消按钮
	 */
	private void initPop(View view) {
		// Binds the popup's tabs, back and confirm buttons; rebinding on each opening replaces the
		// previous listeners.
		final Button fromCity = (Button) view.findViewById(R.id.btn_from_city);
		final Button toCity = (Button) view.findViewById(R.id.btn_to_city);
		final View viewfromCityNavigate = view.findViewById(R.id.view_from_city_navigate);
		final View viewtoCityNavigate = view.findViewById(R.id.view_to_city_navigate);

		// On any dismissal the window opacity is restored, the tabs return to from-city and the
		// from list is fetched again. Without confirmation the working lists are rebuilt from the
		// committed ones first; the fetch is asynchronous, so its merge sees the restored flags.
		citySelectPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.alpha = 1f;
				getWindow().setAttributes(params);
				String uriFromCity = "consign/cityFrom.action";
				getCityDate(uriFromCity,FROM_CITY);
				viewfromCityNavigate.setVisibility(View.VISIBLE);
				viewtoCityNavigate.setVisibility(View.INVISIBLE);
				fromCity.setTextColor(getResources().getColor(R.color.orange));
				toCity.setTextColor(getResources().getColor(R.color.detail_content_black));
				if (isConfirm) {
					isConfirm = false;
				} else {
					listFromCity.clear();
					listToCity.clear();
					listFromCity.addAll(listFromTemporaryCity);
					listToCity.addAll(listToTemporaryCity);
				}
			}
		});

		ImageView ivBack = (ImageView)view.findViewById(R.id.iv_city_pop_comback);
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Back dismisses without committing, so the dismiss listener restores the last
				// committed choices.
				citySelectPop.dismiss();
			}
		});

		// Confirm copies the working selection into the committed lists, recomputes isSelcetCity
		// and reloads the consign page from the top.
		Button confirm = (Button) view.findViewById(R.id.btn_city_pop_confirm);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				listFromTemporaryCity.clear();
				listToTemporaryCity.clear();


				listFromTemporaryCity.addAll(listFromCity);
				listToTemporaryCity.addAll(listToCity);
				// isSelcetCity is false when every non-empty list has "全部" chosen, or when both
				// are empty. Example: from [全部✓, A] and to [全部, B✓] give true.
				if (listToTemporaryCity.size() != 0 && listFromTemporaryCity.size() != 0) {
					if (listFromTemporaryCity.get(0).getIsChoice() == 1 && listToTemporaryCity.get(0).getIsChoice() == 1){
						isSelcetCity = false;
					}else {
						isSelcetCity = true;
					}
				}else if (listToTemporaryCity.size() == 0 && listFromTemporaryCity.size() != 0) {
					if (listFromTemporaryCity.get(0).getIsChoice() == 1){
						isSelcetCity = false;
					}else {
						isSelcetCity = true;
					}
				}else if (listToTemporaryCity.size() != 0 && listFromTemporaryCity.size() == 0) {
					if (listToTemporaryCity.get(0).getIsChoice() == 1){
						isSelcetCity = false;
					}else {
						isSelcetCity = true;
					}
				}else if (listToTemporaryCity.size() == 0 && listFromTemporaryCity.size() == 0) {
					isSelcetCity = false;
				}
				// Committing a filter switches to locationType "2", the only mode in which cities
				// are sent.
				isPartRoadOrAllRoad = "2";
				loadConsignData(0);
				// Dismissing runs the listener above, which repopulates the working lists from the
				// lists just committed.
				citySelectPop.dismiss();
			}
		});

		// Each opening starts on the from-city tab: its underline shown and its text orange.
		viewfromCityNavigate.setVisibility(View.VISIBLE);
		viewtoCityNavigate.setVisibility(View.INVISIBLE);
		fromCity.setTextColor(getResources().getColor(R.color.orange));
		toCity.setTextColor(getResources().getColor(R.color.detail_content_black));
		
		fromCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switching tabs fetches that side's list; the handler then swaps the displayed
				// list to it.
				String uri = "consign/cityFrom.action";
				getCityDate(uri,FROM_CITY);
				viewfromCityNavigate.setVisibility(View.VISIBLE);
				viewtoCityNavigate.setVisibility(View.INVISIBLE);
				fromCity.setTextColor(getResources().getColor(R.color.orange));
				toCity.setTextColor(getResources().getColor(R.color.detail_content_black));
			}
		});
		
		toCity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String uri = "consign/cityTo.action";
				getCityDate(uri,TO_CITY);
				viewfromCityNavigate.setVisibility(View.INVISIBLE);
				viewtoCityNavigate.setVisibility(View.VISIBLE);
				fromCity.setTextColor(getResources().getColor(R.color.detail_content_black));
				toCity.setTextColor(getResources().getColor(R.color.orange));
			}
		});
	}

	/**
	 * 切换ScrollLayout导航的图片与颜色
	 * @param position 定位在某个导航
	 */
	@SuppressWarnings("static-access")
	private void setCurrentView(final int position) {
		// Out-of-range indexes and the page already shown are ignored, so tapping the current
		// footer button does not reload.
		int viewCount = mScrollLayout.getChildCount();
		if(position < 0 || position > viewCount-1 || position == currentViewIndex) {
			return;
		}
		// All four footer buttons are cleared first and only the chosen page's button is checked
		// again.
		fbConsign.setChecked(false);
		fbBid.setChecked(false);
		fbOrder.setChecked(false);
		fbPersonal.setChecked(false);
		switch(position) {
			case 0: {
				tvFrameConsignAll.setVisibility(View.VISIBLE);
				tvFrameConsignLocation.setVisibility(View.INVISIBLE);
				
				fbConsign.setChecked(true);

				// Showing page 0 always returns to locationType "2", so any committed city filter
				// applies to the reload.
				isPartRoadOrAllRoad = "2";

				loadConsignData(0);
				mHeadLogo.setVisibility(View.VISIBLE);
			} break;
			case 1: {
				tvFrameBidBidding.setVisibility(View.VISIBLE);
				tvFrameBidAll.setVisibility(View.INVISIBLE);
				
				fbBid.setChecked(true);
				
				// Each page starts on its default filter, replacing whatever quick button was
				// chosen before.
				bidState = "P";
				loadBidData(0);
				mHeadLogo.setVisibility(View.GONE);
			} break;
			case 2: {
				tvFrameOrderStatus1.setVisibility(View.VISIBLE);
				tvFrameOrderStatus2.setVisibility(View.INVISIBLE);
				tvFrameOrderStatus3.setVisibility(View.INVISIBLE);
				tvFrameOrderStatusAll.setVisibility(View.INVISIBLE);
				
				fbOrder.setChecked(true);
				
				OrderStatus = "P";
				loadOrderData(0);
				mHeadLogo.setVisibility(View.GONE);
			} break;
			case 3: {
				fbPersonal.setChecked(true);
				loadPersonalData();
				mHeadLogo.setVisibility(View.GONE);
			} break;
		}
		// The title and currentViewIndex are updated only after the guard passes.
		mHeadTitle.setText(mHeadTitles[position]);
		currentViewIndex = position;
	}

	/**
	 * 各页面头部快捷按钮响应
	 * @param view
	 */
	public void doFrameButtonAction(View view) {
		// Handles the quick buttons by view id; each branch sets its filter state and reloads that
		// list from the top with what 0.
		switch(view.getId()) {
			case R.id.btn_frame_bid_bidding: {
				btnFrameBidBidding.setEnabled(false);
				btnFrameBidAll.setEnabled(true);
				tvFrameBidBidding.setVisibility(View.VISIBLE);
				tvFrameBidAll.setVisibility(View.INVISIBLE);
				bidState = "P";
				loadBidData(0);
			} break;
			case R.id.btn_frame_bid_all: {
				btnFrameBidBidding.setEnabled(true);
				btnFrameBidAll.setEnabled(false);
				tvFrameBidAll.setVisibility(View.VISIBLE);
				tvFrameBidBidding.setVisibility(View.INVISIBLE);
				bidState = null;
				loadBidData(0);
			} break;
			case R.id.btn_frame_consign_all: {
				// The all-routes button uses locationType "2" and shows the filter button, since
				// cities are sent only in that mode.
				isPartRoadOrAllRoad = "2";
				btnFrameConsignLocation.setEnabled(true);
				btnFrameConsignAll.setEnabled(false);
				tvFrameConsignAll.setVisibility(View.VISIBLE);
				tvFrameConsignLocation.setVisibility(View.INVISIBLE);
				loadConsignData(0);
				mHeadLogo.setVisibility(View.VISIBLE);
			} break;
			case R.id.btn_frame_consign_location:
				btnFrameConsignLocation.setEnabled(false);
				btnFrameConsignAll.setEnabled(true);
				// The local button uses locationType "1" and hides the filter button, because
				// loadConsignData adds no city parameters in this mode.
				isPartRoadOrAllRoad = "1";
				tvFrameConsignAll.setVisibility(View.INVISIBLE);
				tvFrameConsignLocation.setVisibility(View.VISIBLE);
				loadConsignData(0);
				mHeadLogo.setVisibility(View.INVISIBLE);
				break;
			case R.id.btn_frame_order_status1: {
				btnFrameOrderStatus1.setEnabled(false);
				btnFrameOrderStatus2.setEnabled(true);
				btnFrameOrderStatus3.setEnabled(true);
				btnFrameOrderStatusAll.setEnabled(true);
				tvFrameOrderStatus1.setVisibility(View.VISIBLE);
				tvFrameOrderStatus2.setVisibility(View.INVISIBLE);
				tvFrameOrderStatus3.setVisibility(View.INVISIBLE);
				tvFrameOrderStatusAll.setVisibility(View.INVISIBLE);
				// Status values sent as orderStatus: "P", "S" and "H" for the three buttons, null
				// for all.
				OrderStatus = "P";
				loadOrderData(0);
			} break;
			case R.id.btn_frame_order_status2: {
				btnFrameOrderStatus1.setEnabled(true);
				btnFrameOrderStatus2.setEnabled(false);
				btnFrameOrderStatus3.setEnabled(true);
				btnFrameOrderStatusAll.setEnabled(true);
				tvFrameOrderStatus1.setVisibility(View.INVISIBLE);
				tvFrameOrderStatus2.setVisibility(View.VISIBLE);
				tvFrameOrderStatus3.setVisibility(View.INVISIBLE);
				tvFrameOrderStatusAll.setVisibility(View.INVISIBLE);
				OrderStatus = "S";
				loadOrderData(0);
			} break;
			case R.id.btn_frame_order_status3: {
				btnFrameOrderStatus1.setEnabled(true);
				btnFrameOrderStatus2.setEnabled(true);
				btnFrameOrderStatus3.setEnabled(false);
				btnFrameOrderStatusAll.setEnabled(true);
				tvFrameOrderStatus1.setVisibility(View.INVISIBLE);
				tvFrameOrderStatus2.setVisibility(View.INVISIBLE);
				tvFrameOrderStatus3.setVisibility(View.VISIBLE);
				tvFrameOrderStatusAll.setVisibility(View.INVISIBLE);
				OrderStatus = "H";
				loadOrderData(0);
			} break;
			case R.id.btn_frame_order_status_all: {
				btnFrameOrderStatus1.setEnabled(true);
				btnFrameOrderStatus2.setEnabled(true);
				btnFrameOrderStatus3.setEnabled(true);
				btnFrameOrderStatusAll.setEnabled(false);
				tvFrameOrderStatus1.setVisibility(View.INVISIBLE);
				tvFrameOrderStatus2.setVisibility(View.INVISIBLE);
				tvFrameOrderStatus3.setVisibility(View.INVISIBLE);
				tvFrameOrderStatusAll.setVisibility(View.VISIBLE);
				OrderStatus = null;
				loadOrderData(0);
			} break;
		}
	}
	
	public void doGotoCosignView(View view) {
		// Scrolls the container and updates the footer, title and data in one call; the view
		// argument is unused, so null is passed from code.
		mScrollLayout.scrollToScreen(0);
		setCurrentView(0);
	}

	public void doGotoBidView(View view) {
		mScrollLayout.scrollToScreen(1);
		setCurrentView(1);
	}

	public void doGotoOrderView(View view) {
		mScrollLayout.scrollToScreen(2);
		setCurrentView(2);
	}

	public void doGotoPersonalView(View view) {
		mScrollLayout.scrollToScreen(3);
		setCurrentView(3);
	}
	
	//打开用户信息录入页面
	private void openRegistInfoActivity(){
		// Opened from the verify row when the cached status is "NONE".
		Intent intent = new Intent(this,RegistInfoActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 个人中心项目点击事件
	 * @param view
	 */
	public void doPersonalAction(final View view) {
		// Handles the personal-center items by view id; sign-in, update check and logout are
		// debounced through the shared lastClickTime.
		switch(view.getId()) {
			case R.id.iv_personal_sign:
				//按钮连续点击3秒内只会记录一次有效点击
				long currentTime = Calendar.getInstance().getTimeInMillis();
				// Clicks within 3 seconds of the last accepted one are ignored, e.g. a click 2.5 s
				// later does nothing and one 3.1 s later is accepted.
				if(currentTime - lastClickTime > 3000) {  
					lastClickTime = currentTime; 
					/**
					 * 设置签到按钮的点击动画效果
					 */
					final Animation clickAnimation = AnimationUtils.loadAnimation(this, R.anim.personal_sign_button_click);
					view.startAnimation(clickAnimation);
					// Locating starts only after the click animation ends, so the animation plays
					// before the loading indicator appears.
					clickAnimation.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation arg0) {}
						
						@Override
						public void onAnimationRepeat(Animation arg0) {}
						
						@Override
						public void onAnimationEnd(Animation arg0) {
							// 签到
							loacatonCity(view);
							
						}
					});
				}
				break;
			case R.id.ll_personal_verify:
				//判断用户认证状态为NONE时打开基本信息页面
				if("NONE".equals(new SharedPreferencesUtil(MainActivity.this).getUserVerifyStatus())){
					openRegistInfoActivity();
				}
				break;
			case R.id.rl_personal_way_city: // 路过城市
				openWayCityActivity();
				break;
			case R.id.rl_personal_cash_flow: // 现金流水
				openCashFlowActivity();
				break;
			case R.id.rl_personal_integral_history: // 邀请记录
				openIntegralHistoryActivity();
				break;
			case R.id.rl_personal_point_history: // 获取点数记录
				openPointHistoryActivity();
				break;
			case R.id.rl_personal_notice: // 通知
				openNoticeActivity();
				break;
			case R.id.rl_personal_feedback: // 意见反馈
				openFeedbackActivity();
				break;
			case R.id.rl_personal_aboutus: // 关于我们
				Intent intent = new Intent(this, AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_personal_update_check: // 应用更新检查
				// Reuses the currentTime variable declared in the sign-in case, since a switch
				// shares one scope; this check uses a 1-second window.
				currentTime = Calendar.getInstance().getTimeInMillis();
				if(currentTime - lastClickTime > 1000) {  
					lastClickTime = currentTime; 
					UpdateManager manager = new UpdateManager(MainActivity.this);
					manager.checkUpdate(false);
				}
				break;
			case R.id.btn_personal_logout: // 退出登录
				// The dialog is built on every click but shown only when the 1-second debounce
				// passes.
				final PopupDialog logoutConfirmDialog = new PopupDialog(MainActivity.this);
				logoutConfirmDialog.builder();
				logoutConfirmDialog.setCancelable(false);
				logoutConfirmDialog.setTitle("确认");
				logoutConfirmDialog.setMsg("确定要退出登录吗？");
				logoutConfirmDialog.setNegativeButton("取消",null);
				logoutConfirmDialog.setPositiveButton("确定",new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirming opens the login screen, clears the stored token, stops push
						// and finishes this activity; an exception from stopping push is only
						// logged.
						openloginActivity();
						SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(MainActivity.this);
						shapeUtil.cleanToken();
						try {
							PushManager.stopWork(getApplicationContext());
							MainActivity.this.finish();
						} catch (Exception e) {
							Log.e(TAG, "销毁主窗口时发生错误，错误原因：" + e.getMessage());
						}
					}
				});
				currentTime = Calendar.getInstance().getTimeInMillis();
				if(currentTime - lastClickTime > 1000) {
					lastClickTime = currentTime; 
					logoutConfirmDialog.show();
				}
				break;
		}
	}
	
	/**
	 * Gets one location fix and passes its city and address to signCity, which closes the loading
	 * indicator when the sign request answers.
	 */
	private void loacatonCity(final View view) {
		try {
			showLoading();
			// A final local copy is captured by the listener so it can stop this exact client.
			final LocationClient locationClient = mLocationClient = new LocationClient(getApplicationContext());
			// 设置定位条件
			LocationClientOption option = new LocationClientOption();
			//设置定位模式 LocationMode.Hight_Accuracy：高精度； 
			//LocationMode. Battery_Saving：低功耗； LocationMode. Device_Sensors：仅使用设备；
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);   
			//设置定位类型，
			//coorType参数为bd09ll表示百度经纬度，coorType参数为gcj02表示经过国测局加密的经纬度
			option.setCoorType("bd09ll");
			// The client would report every 2000 ms, but the listener stops it after the first
			// callback.
			option.setScanSpan(2000);       
			option.setIsNeedAddress(true);//需要地址信息（如街道等）
			mLocationClient.setLocOption(option);  

			// 注册定位回调
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// A null location closes the loading indicator here; otherwise signCity closes
					// it when its request finishes.
					if (location == null) {
						hideLoading();
						Toast.makeText(getApplicationContext(), "当前城市位置获取失败，请稍候重试。", Toast.LENGTH_SHORT).show();
					} else {
						String city = location.getCity();
						String address = location.getAddrStr();
						
						signCity(city,address,view);

		    		}
		    		// Stopping after the first callback turns periodic updates into a single fix.
		    		if (locationClient.isStarted())
		            {
		            	locationClient.stop();
		            }
				}
			});
			mLocationClient.start();
		} catch (Exception e) {
			// Errors while setting up location are logged at info level only.
			Log.i(TAG, "签到城市定位时出错" + e.getMessage());
		}
			
	}

	/**
	 * 上拉载入
	 */
	@Override
	public void onLoad() {
		// Pull-up on page 0, 1 or 2 appends the next batch; the personal page has no list, so
		// screen 3 does nothing.
		int curSelect = mScrollLayout.getCurScreen();
		if(curSelect == 0) {
			loadConsignData(1);
		} else if(curSelect == 1) {
			loadBidData(1);
		} else if(curSelect == 2) {
			loadOrderData(1);
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Pull-down reloads the current page's list from the start.
		int curSelect = mScrollLayout.getCurScreen();
		if(curSelect == 0) {
			loadConsignData(0);
		} else if(curSelect == 1) {
			loadBidData(0);
		} else if(curSelect == 2) {
			loadOrderData(0);
		}
	}

	/**
	 * 加载竞价大厅产品
	 * @param what 记录加载数据的类型（0下拉刷新，1上啦加载），便于回调处理
	 */
	@SuppressWarnings("deprecation")
	private void loadConsignData(final int what) {
		try {
			// The head button text follows the committed filter state on every consign load.
			if (isSelcetCity) {
				mHeadLogo.setText("已筛选");
			}else{
				mHeadLogo.setText("筛选");
			}

			RequestParams param = new RequestParams();

			param.addBodyParameter("token", new SharedPreferencesUtil(MainActivity.this).getToken());

			param.addBodyParameter("locationType",isPartRoadOrAllRoad);//1局部 ，2全省路过
			// In mode "2" every chosen city except "全部" at index 0 is added as a repeated
			// parameter, e.g. from [全部, A✓, B✓] sends cityFrom=A and cityFrom=B; choosing "全部"
			// sends no city at all.
			if (isPartRoadOrAllRoad == "2") {
				if (listFromTemporaryCity != null && listToTemporaryCity != null) {
					for (int i = 0; i < listFromTemporaryCity.size();i++){
						if (listFromTemporaryCity.get(i).getIsChoice() == 1 && i != 0){
							param.addBodyParameter("cityFrom",listFromTemporaryCity.get(i).getRightString());
						}
					}
					for (int i = 0; i < listToTemporaryCity.size();i++){
						if (i != 0){
							if (listToTemporaryCity.get(i).getIsChoice() == 1){
								param.addBodyParameter("cityTo",listToTemporaryCity.get(i).getRightString());
							}
						}
					}
				}
			}
			// Paging cursor: load-more sends the createDatetime of the last item held, formatted
			// as yyyyMMddHHmmss, or null when the list is empty.
			if(what == 1) {
				String createDatetime = null;
				if(listConsign != null && listConsign.size()>0) {
					createDatetime = AppUtil.asString(listConsign.get(listConsign.size()-1).getCreateDatetime(), "yyyyMMddHHmmss");
				}
				param.addQueryStringParameter("createDatetime", createDatetime);
			} else if(what == 0){
				// A refresh scrolls back to the top and sends a null cursor, asking for the first
				// batch.
				lvConsign.setSelection(0);
				param.addQueryStringParameter("createDatetime", null);
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,AppConst.getRemoteRest("consign/list.action"),param, new RequestCallBack<String>() {
						@Override
						public void onStart() {}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
							
							// Failure posts what with no obj; the handler treats that as an empty
							// batch, so a failed refresh empties the list and both cases end the
							// list's refresh or load state.
							Message objMessage = handlerConsign.obtainMessage();
							objMessage.what = what;
							handlerConsign.sendMessage(objMessage);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								Message msg = handlerConsign.obtainMessage();
								ConsignListResult result = JSON.parseObject(response.result,ConsignListResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
								} else {
									// obj is set only on success, so a rejected result also counts
									// as an empty batch.
									msg.obj = result.getList();
								}
								msg.what = what;
								handlerConsign.sendMessage(msg);
							} catch (Exception e) {
								Log.e(TAG,
										"进入竞价大厅页面时服务器响应发生错误："
												+ e.getMessage());
								// Parse errors take the failure path, which also ends the pending
								// refresh or load.
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "进入竞价大厅页面时发生错误：" + e.getMessage());
		}
	}

	/**
	 * 加载我的出价产品
	 * @param what 记录加载数据的类型（0下拉刷新，1上啦加载），便于回调处理
	 */
	private void loadBidData(final int what) {
		try {
			RequestParams param = new RequestParams();

			param.addBodyParameter("token", new SharedPreferencesUtil(MainActivity.this).getToken());
			// bidStatus is null when the all-bids button is selected.
			param.addBodyParameter("bidStatus", bidState);
			if(what == 1) {
				String createDatetime = null;
				if(listBid != null &&  listBid.size()>0) {
					// Same cursor rule as the consign list: the last held bid's createDatetime, or
					// null when there are no bids.
					createDatetime = AppUtil.asString(listBid.get(listBid.size()-1).getCreateDatetime(), "yyyyMMddHHmmss");
				}
				param.addQueryStringParameter("createDatetime", createDatetime);
			} else if(what == 0){
				param.addQueryStringParameter("createDatetime", null);
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,AppConst.getRemoteRest("bid/list.action"),param, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
							
							Message objMessage = handlerBid.obtainMessage();
							objMessage.what = what;
							handlerBid.sendMessage(objMessage);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								Message msg = handlerBid.obtainMessage();
								BidListResult result = JSON.parseObject(response.result,BidListResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
								} else {
									msg.obj = result.getList();
								}
								msg.what  = what;
								handlerBid.sendMessage(msg);
							} catch (Exception e) {
								Log.e(TAG,
										"进入我的出价页面时服务器响应发生错误："
												+ e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "进入我的出价页面时发生错误：" + e.getMessage());
		}
	}

	/**
	 * 加载我的成交产品
	 * @param what 记录加载数据的类型（0下拉刷新，1上啦加载），便于回调处理
	 */
	private void loadOrderData(final int what) {
		try {
			RequestParams param = new RequestParams();

			param.addBodyParameter("token", new SharedPreferencesUtil(MainActivity.this).getToken());
			// orderStatus is null when the all-orders button is selected.
			param.addBodyParameter("orderStatus", OrderStatus);
			if(what == 1) {
				String createDatetime = null;
				if(listOrder != null && listOrder.size()>0) {
					// The last held order's createDatetime is the cursor for the next batch.
					createDatetime = AppUtil.asString(listOrder.get(listOrder.size()-1).getCreateDatetime(), "yyyyMMddHHmmss");
				}
				param.addQueryStringParameter("createDatetime", createDatetime);
			} else if(what == 0){
				param.addQueryStringParameter("createDatetime", null);
			}
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,AppConst.getRemoteRest("order/list.action"),param, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
							
							Message objMessage = handlerOrder.obtainMessage();
							objMessage.what = what;
							handlerOrder.sendMessage(objMessage);
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								Message msg = handlerOrder.obtainMessage();
								OrderListResult result = JSON.parseObject(response.result,OrderListResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
								} else {
									msg.obj = result.getList();
								}
								msg.what = what;
								handlerOrder.sendMessage(msg);
							} catch (Exception e) {
								Log.e(TAG,
										"进入我的成交页面时服务器响应发生错误："
												+ e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "进入我的成交页面时发生错误：" + e.getMessage());
		}
	}
	
	/**
	 * 加载个人中心数据
	 */
	public void loadPersonalData() {
		// Shows cached values at once, then fetches fresh ones, animates the numbers and writes
		// them back to the cache.
		try {
			// 实名认证加载
			SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(MainActivity.this);
			tv_personal_realname.setText(shapeUtil.getUserRealName());

			// Only "NONE", "ENV" and "EAV" change the mobile text; any other status leaves it as
			// it was.
			if ("NONE".equals(shapeUtil.getUserVerifyStatus())) {
				tv_personal_mobile_number.setText("[未认证]");
			} else if ("ENV".equals(shapeUtil.getUserVerifyStatus())) {
				tv_personal_mobile_number.setText("[审核中]");
			} else if ("EAV".equals(shapeUtil.getUserVerifyStatus())) {
				tv_personal_mobile_number.setText(shapeUtil.getUserMobilePhone());
			}

			tv_personal_deal_times.setText(AppUtil.asString(shapeUtil.getOrderCount()));

			if (shapeUtil.getIncomeAmount() != null) {
				// The currency sign is stripped from the cached income before display.
				String allnumber = shapeUtil.getIncomeAmount().replaceAll("￥", "");
				amount.setText(allnumber.trim());
			}

			tv_personal_available_integral.setText(AppUtil.asString(shapeUtil.getPoint()));
			tv_personal_rating.setText(shapeUtil.getEvaluation());

			RequestParams param = new RequestParams();
			param.addBodyParameter("token", shapeUtil.getToken());

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					AppConst.getRemoteRest("personal/userInfo.action"), param,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								CyfUserInfoResult result = JSON.parseObject(response.result,CyfUserInfoResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
								} else {
									
									// Right after a sign-in only the points animate, and the flag
									// is cleared; otherwise all four numbers animate.
									if (signFlag) {
										setupViews(tv_personal_available_integral, new BigDecimal(result.getPoint()));
										signFlag = false;
									} else {
										setupViews(tv_personal_deal_times,new BigDecimal(result.getOrderCount()));
										setupViews(tv_personal_rating,AppUtil.divide(result.getEvaluation(), 2, 1));
										setupViews(tv_personal_available_integral, new BigDecimal(result.getPoint()));

										setupViews(amount,result.getIncomeAmount());
									}
									// The verify text is taken from the server result, in the same
									// three cases as the cached path.
									if("EAV".equals(result.getUserVerifyStatus())) {
										tv_personal_mobile_number.setText(result.getMobilePhone());
									} else if("ENV".equals(result.getUserVerifyStatus())) {
										tv_personal_mobile_number.setText("[审核中]");
									} else if("NONE".equals(result.getUserVerifyStatus())) {
										tv_personal_mobile_number.setText("[未认证]");
									}
									tv_personal_realname.setText(result.getRealName());

									// Caching these values lets the next opening show them before
									// the request returns.
									SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(MainActivity.this);
									// 收益
									shapeUtil.setIncomeAmount(result.getIncomeAmount());
									// 客户评分
									shapeUtil.setEvaluation(result.getEvaluation());
									// 成交次数
									shapeUtil.setOrderCount(result.getOrderCount());
									// 优点
									shapeUtil.setPoint(result.getPoint());
									//用户名
									shapeUtil.setUserRealName(result.getRealName());
									//用户手机号码
									shapeUtil.setUserMobilePhone(result.getMobilePhone());
									//用户是否认证
									shapeUtil.setUserVerifyStatus(result.getUserVerifyStatus());
								}
							} catch (Exception e) {
								Log.e(TAG,"进入个人中心时服务器响应发生错误：" + e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "进入个人中心发生错误：" + e.getMessage());
		}
	}
	
	/**
	 * The handlers are created from init on the main thread, so each handleMessage runs on the
	 * main thread and can touch views and adapters.
	 */
	@SuppressLint("HandlerLeak")
	public void obtainHandle() {
		handlerCitySelect = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A message without obj only redraws; otherwise the fetched list is merged into
				// the working list and copied into the displayed one.
				List<CitySelectItem> result = new ArrayList<CitySelectItem>();
				if (msg.obj != null) {
					 result = (List<CitySelectItem>) msg.obj;
					// compareList replaces the working list's contents, and the displayed list
					// then holds the same item objects, so popup edits land in the working list.
					if (msg.what == FROM_CITY) {
						//出发地
						compareList(listFromCity,result);
						list.clear();
						list.addAll(listFromCity);
					}else if (msg.what == TO_CITY) {
						//去向地
						compareList(listToCity,result);
						list.clear();
						list.addAll(listToCity);
					}
				}
				// Redraws the city popup; every message to this handler comes from the popup flow,
				// which creates cityAdapter first.
				cityAdapter.notifyDataSetChanged();
			}
		};
		handlerConsign = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				List<ConsignItemBean> result = new ArrayList<ConsignItemBean>();
				if (msg.obj != null) {
					result = (List<ConsignItemBean>) msg.obj;
				}
				switch(msg.what) {
				// what 0 replaces the list and ends the pull-down; what 1 appends and ends the
				// pull-up.
				case 0:
					listConsign.clear();
					listConsign.addAll(result);
					lvConsign.onRefreshComplete();
					break;
				case 1:
					listConsign.addAll(result);
					lvConsign.onLoadComplete();
					break;
				}
				// Passes only this batch's size, 0 after a failure or a rejected result, not the
				// total held.
				lvConsign.setResultSize(result.size());
				adapterConsign.notifyDataSetChanged();
			}
		};

		handlerBid = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Same replace-or-append rule as the consign handler, for bids.
				List<BidItemBean> result = new ArrayList<BidItemBean>();
				if (msg.obj != null) {
					result = (List<BidItemBean>) msg.obj;
				}
				switch(msg.what) {
				case 0:
					listBid.clear();
					lvBid.onRefreshComplete();
					listBid.addAll(result);
					break;
				case 1:
					lvBid.onLoadComplete();
					listBid.addAll(result);
					break;
				}
				lvBid.setResultSize(result.size());
				adapterBid.notifyDataSetChanged();
			}
		};
		
		handlerOrder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Same replace-or-append rule as the consign handler, for orders.
				List<OrderItemBean> result = new ArrayList<OrderItemBean>();
				if (msg.obj != null) {
					result = (List<OrderItemBean>) msg.obj;
				}
				switch(msg.what) {
					case 0:
						lvOrder.onRefreshComplete();
						listOrder.clear();
						listOrder.addAll(result);
						break;
					case 1:
						lvOrder.onLoadComplete();
						listOrder.addAll(result);
						break;
				}
				lvOrder.setResultSize(result.size());
				adapterOrder.notifyDataSetChanged();
			}
		};
	}
	/**
	 * The list the city popup displays, refilled by handlerCitySelect from listFromCity or
	 * listToCity.
	 */
	private List<CitySelectItem> list = new ArrayList<CitySelectItem>();
	//将出发城市或目的城市集合listCity与服务器返回的结果result进行比较，
	// 城市名相同时把原来的选中状态isChoice带到result中，再用result替换listCity
	public void compareList(List<CitySelectItem> listCity,List<CitySelectItem> result) {
		// Copies each old flag onto every fetched item with the same name, then replaces the
		// contents in place. Example: old [全部 0, A 1] and fetched [全部 1, A, B] give [全部 0, A 1, B
		// default]; cities missing from the fetch lose their choice.
		for (int i = 0;i < listCity.size();i++){
			for (int j = 0;j < result.size();j++){
				if (result.get(j).getRightString().equals(listCity.get(i).getRightString())){
					result.get(j).setIsChoice(listCity.get(i).getIsChoice());
				}
			}
		}
		// Clearing and refilling keeps the same list object, so the static references stay valid.
		listCity.clear();
		listCity.addAll(result);
	}

	/**
	 * 路过城市
	 */
	public void openWayCityActivity(){
		Intent intent = new Intent(MainActivity.this,WayAddressSelectActivity.class);
		// Every personal-center screen uses request code 3; onActivityResult does not distinguish
		// codes.
		startActivityForResult(intent, 3);
	}

	/**
	 * 现金流水
	 */
	public void openCashFlowActivity(){
		Intent intent = new Intent(MainActivity.this,CashFlowActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 邀请记录
	 */
	public void openIntegralHistoryActivity(){
		Intent intent = new Intent(MainActivity.this,InvitationHistoryActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 获得点数记录
	 */
	public void openPointHistoryActivity(){
		Intent intent = new Intent(MainActivity.this,PointHistoryActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 通知
	 */
	public void openNoticeActivity(){
		Intent intent = new Intent(MainActivity.this,NoticeActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 意见反馈
	 */
	public void openFeedbackActivity(){
		Intent intent = new Intent(MainActivity.this,FeedbackActivity.class);
		startActivityForResult(intent, 3);
	}

	/**
	 * 签到
	 */
	public void signCity(final String city,String address,final View view){
		// Sends the located city and address and shows the reward popup only when the server
		// grants points.
		try {
			RequestParams param = new RequestParams();

			param.addBodyParameter("token", new SharedPreferencesUtil(MainActivity.this).getToken());
			param.addBodyParameter("city", city);
			param.addBodyParameter("address", address);

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,AppConst.getRemoteRest("personal/sign.action"),param, new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Closes the indicator opened in loacatonCity.
							hideLoading();
							Toast.makeText(getApplicationContext(),
									"哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								hideLoading();
								CyfSignResult result = JSON.parseObject(response.result,CyfSignResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(),result.getMessage(), Toast.LENGTH_LONG).show();
								} else {
									// A successful sign with zero points shows no popup and leaves
									// signFlag unchanged.
									if (result.getPoint() > 0){
										signFlag = true;
										showPopWindows(view,result.getPoint(),result.getSignDays(),city);
									}
								}
							} catch (Exception e) {
								Log.e(TAG,
										"点击签到按钮服务器响应发生错误："
												+ e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "点击签到按钮发生错误：" + e.getMessage());
		}
	}

	/**
	 * 重写按下按钮的方法
	 */
	private long exitTime = 0;
	/**
	 * Back needs two presses within 2 seconds to exit: at t=0 a toast appears, at t=1.5 s the app
	 * exits, at t=3 s it would only toast again.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			}
			else {
				// The static filter state would otherwise survive into the next instance, so it is
				// cleared before every activity is finished.
				isSelcetCity = false;
				listFromCity.clear();
				listToCity.clear();
				listFromTemporaryCity.clear();
				listToTemporaryCity.clear();

				finish();
				ActivityUtil.finishAll();
			}

			// The back press is always consumed here, so the default finish never runs.
			flag = true;
		}else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void openloginActivity(){
		// Opened before the token is cleared and this activity finishes.
		Intent intent = new Intent(MainActivity.this,LoginActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen returning without a result, such as by back, reloads the consign list
		// whatever the request code.
		if(resultCode == RESULT_CANCELED) {
			// Reloads with what 0, using the current filter mode and committed cities.
			loadConsignData(0);
		}
	}

	/**
	 * 个人中心数字变化动画start
	 */
	public void setupViews(RiseNumberTextView textView, BigDecimal number) {
		// With a null number no value is set, but the animation still starts.
		if (number != null){
			// The income keeps its decimals, points and deal count become integers and the rating
			// is rounded to one decimal; other ids get no value.
			switch (textView.getId()) {
				case R.id.tv_personal_amount:
					textView.withNumber(number);
					break;
				case R.id.tv_personal_available_integral:
					textView.withNumber(AppUtil.asInt(number));
					break;

				case R.id.tv_personal_deal_times:
					textView.withNumber(AppUtil.asInt(number));
					break;
				case R.id.tv_personal_rating:
					textView.withNumber(AppUtil.round(number, 1));
					break;
			}
		}
		// Every number animates over 1000 ms.
		textView.setDuration(1000);
		textView.start();
	}
	/**
	 * 个人中心数字变化动画end
	 */

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressWarnings("deprecation")
	private PopupWindow showPopWindows(View v,int point,int singDays,String city){

		// Builds and shows a full-screen reward popup with falling flakes for 2.5 seconds and a
		// one-time sound.
		View view = getLayoutInflater().inflate(R.layout.view_sign_reward,null);
		//这里设置显示PopuWindow
		TextView tvTips = (TextView) view.findViewById(R.id.tv_tip);
		TextView money = (TextView) view.findViewById(R.id.tv_money);
		String context = "";
		tvTips.setMovementMethod(new ScrollingMovementMethod());
		// The tip shows the city, the consecutive sign-in days and the points granted.
		context +="       在 【"+city+"】 签到成功";
		context += "\n";
		context += "\n";
		context += "已经连续签到"+singDays +"天" +",送您"+point+"个优点";
		Spannable spannable = new SpannableString(context);
		tvTips.setText(spannable);

		money.setText( "+"+point);
		final LinearLayout container = (LinearLayout) view.findViewById(R.id.container);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));

		// The flake view is added only from Honeycomb on, where setLayerType exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			container.addView(flakeView);
			flakeView.addFlakes(3);
			flakeView.setLayerType(View.LAYER_TYPE_NONE, null);
		}

		// Closing the popup clears the flakes, sets signFlag and reloads personal data, so only
		// the points number animates.
		view.findViewById(R.id.btn_ikow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(container!=null){
					container.removeAllViews();
					signFlag = true;
					loadPersonalData();
				}
				pop.dismiss();
			}
		});
		// Full-size popup with the sign color as background, dismissable by touching outside.
		pop = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ColorDrawable dw = new ColorDrawable(getResources().getColor(R.color.view_sign_color));
		pop.setBackgroundDrawable(dw);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(v, Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
		//2.5秒移除飘的图片
		Thread thread = new Thread(new Runnable() {
			// Waits 2.5 s on a background thread, then removes the flakes on the UI thread, since
			// views may only change there.
			@Override
			public void run() {
				try {
					Thread.sleep(2500);
					MainActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							container.removeAllViews();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		// The player releases itself when playback completes.
		MediaPlayer player = MediaPlayer.create(this, R.raw.shake);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
		player.start();
		// The popup is also kept in pop so the close button can dismiss it.
		return pop;
	}
}
