/*
 * Lets the user pick, city by city, the places a route may pass through, grouped by province, and
 * saves the picks to the server. Loading takes two steps in a fixed order: getChoicedCity fetches
 * the cities already saved, then passes them to initAddressData, which fetches every province with
 * its cities and marks the saved ones. The province list on the left and the sectioned city list
 * on the right share listAddress and hashListCity, and each list's scroll or click moves the
 * other's position. upDateCity reads the marks back out of hashListCity and posts them.
 */
package com.pelnevan.app.cld.ui.personal;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelnevan.app.cld.AppConst;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.cld.adapter.ListViewWayAddressSelectLeftAdapter;
import com.pelnevan.app.cld.adapter.ListViewWayAddressSelectRightAdapter;
import com.pelnevan.app.cld.bean.LocationCity;
import com.pelnevan.app.cld.bean.RightItemString;
import com.pelnevan.app.cld.result.BaseResult;
import com.pelnevan.app.cld.result.CyfLocationListResult;
import com.pelnevan.app.cld.result.CyfLocationPartListResult;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.cld.widget.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WayAddressSelectActivity extends BaseActivity
{
	private static final String TAG = WayAddressSelectActivity.class.getName();
	@ViewInject(R.id.left_listview)
	private ListView leftListView;
	@ViewInject(R.id.pinnedListView)
	private PinnedHeaderListView rightListview;
	private ListViewWayAddressSelectLeftAdapter leftAdapter;
	private ListViewWayAddressSelectRightAdapter rightAdapter;
	/**
	 * Provinces in server order; a province's index here is its key in hashListCity and its
	 * section number in the right list.
	 */
	private List<LocationCity> listAddress = new ArrayList<>();
	/**
	 * City rows per province index, holding the isChoice marks that the adapters change and
	 * upDateCity reads. Reloading overwrites keys 0 to n-1 but never clears the map.
	 */
	private HashMap<Integer, List<RightItemString>> hashListCity = new HashMap<>();
	private CyfLocationListResult result;
	/**
	 * True only while the right list is being dragged or flung, so programmatic setSelection calls
	 * do not feed back into the left list.
	 */
	private boolean isScroll;
	/**
	 * Set by upDateCity when at least one city is marked and read in its success handler.
	 */
	private boolean isCityChosen;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_way_address_select);
		ViewUtils.inject(this);
		// Starts the two-step load; initAddressData runs only after this request succeeds.
		getChoicedCity();
	}

	/**
	 * Receives the names of already saved cities, or null, fetches every province with its cities,
	 * builds the shared collections, then creates both adapters and wires the scroll and click
	 * syncing. The outer try only covers building and sending the request; callback errors are
	 * caught inside the callbacks.
	 */
	public void initAddressData(final List<String> list)
	{
		try
		{
			this.showBaseLayoutByTag(BaseLayoutTag.Loading);
			final RequestParams param = new RequestParams();
			SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
			String token = spu.getToken();
			param.addBodyParameter("token", token);
			final HttpUtils http = new HttpUtils();
			String url = AppConst.getRemoteRest("personal/location/listLocationCity.action");
			http.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{

				}
				@Override
				public void onFailure(HttpException e, String s)
				{
					WayAddressSelectActivity.this.showBaseLayoutByTag(BaseLayoutTag.NetworkError);
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					try
					{
						WayAddressSelectActivity.this.showBaseLayoutByTag(BaseLayoutTag.Normal);
						result = JSON.parseObject(responseInfo.result, CyfLocationListResult.class);
						if (!result.isSuccess())
						{
							Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG).show();
						}
						else
						{
							try
							{
								// Cleared so a refresh does not append provinces twice.
								listAddress.clear();
								for (int i = 0; i < result.getList().size(); i++)
								{
									listAddress.add(result.getList().get(i));
									List<RightItemString> listRightItem = new ArrayList<>();
									for (int j = 0; j < result.getList().get(i).getCityList().size(); j++)
									{
										RightItemString itemString = new RightItemString();
										itemString.setRightString(result.getList().get(i).getCityList().get(j));
										listRightItem.add(itemString);
									}

									// mark cities already chosen; a province whose cities are all chosen gets its header marked
									int chosenCount = 0;
									if (list != null)
									{
										for (int j = 0; j < listRightItem.size(); j++)
										{
											for (int l = 0; l < list.size(); l++)
											{
												if (listRightItem.get(j).getRightString().equals(list.get(l)))
												{
													listRightItem.get(j).setIsChoice(1);
													chosenCount++;
												}
											}
										}
										// Counts matches rather than distinct cities, so a name
										// appearing twice in the saved list counts twice. A
										// province with no cities has size 0 and is marked
										// whenever the list is non-null.
										if (chosenCount == listRightItem.size())
										{
											listAddress.get(i).setIsChoiceHead(1);
										}
									}
									hashListCity.put(i, listRightItem);
								}
								LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								LinearLayout layoutTop = (LinearLayout) inflater.inflate(R.layout.way_address_select_right_listview_top, null);
								// The header is added once, before the first setAdapter, which older
								// ListView versions require.
								if (rightListview.getHeaderViewsCount() == 0)
								{
									rightListview.addHeaderView(layoutTop);
								}
								// Doubling the friction makes flings on the right list stop
								// sooner.
								rightListview.setFriction(ViewConfiguration.getScrollFriction() * 2);
								leftAdapter = new ListViewWayAddressSelectLeftAdapter(WayAddressSelectActivity.this, listAddress, hashListCity);
								leftListView.setAdapter(leftAdapter);
								// The right adapter holds the left adapter so it can drive the
								// left selection itself.
								rightAdapter = new ListViewWayAddressSelectRightAdapter(WayAddressSelectActivity.this, listAddress, hashListCity, leftAdapter);
								rightListview.setAdapter(rightAdapter);
								// Highlights the first province on load.
								leftAdapter.setSelectPosition(0);
								leftAdapter.notifyDataSetChanged();

								rightListview.setOnScrollListener(new AbsListView.OnScrollListener()
								{
									@Override
									public void onScrollStateChanged(AbsListView view, int scrollState)
									{
										if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
										{
											isScroll = false;
										}
										else
										{
											isScroll = true;
										}
									}

									@Override
									public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
									{
										// keep the left list's selection in step with the right list's section
										if (isScroll)
										{
											for (int i = 0; i < leftListView.getCount(); i++)
											{
												int old = rightAdapter.getSectionForPosition(0);
												// Section 2 while firstVisibleItem lies in province
												// 2's block, and so on; the loop below selects the
												// left row whose index equals this section.
												int nowSection = rightAdapter.getSectionForPosition(firstVisibleItem);
												if (leftListView.getFirstVisiblePosition() == nowSection && nowSection != 0)
												{
													leftListView.setSelection(nowSection - 1);
												}

												if (leftListView.getLastVisiblePosition() == nowSection)
												{
													leftListView.setSelection(nowSection - 9);
												}

												if (leftListView.getCount() - 2 == nowSection)
												{
													leftListView.setSelection(nowSection - 8);
												}


												boolean flag = true;

												if (old == nowSection)
												{
													flag = false;
												}
												if (i == rightAdapter.getSectionForPosition(firstVisibleItem))
												{
													leftAdapter.setSelectPosition(i);
													if (flag)
													{
														leftAdapter.notifyDataSetChanged();
													}
													else
													{
														if (nowSection == 0)
														{
															leftAdapter.notifyDataSetChanged();
														}
													}
												}
											}
										}
									}
								});

								leftListView.setOnItemClickListener(new PinnedHeaderListView.OnItemClickListener()
								{
									@Override
									public void onItemClick(AdapterView<?> parent, View view, int position, long id)
									{
										// Cleared so the jump below is not read as a user scroll
										// that would move the left list again.
										isScroll = false;
										leftAdapter.setSelectPosition(position);
										leftAdapter.notifyDataSetChanged();
										// each preceding section takes its items plus one header row
										int section = 0;
										for (int i = 0; i < position; i++)
										{
											section += rightAdapter.getCountForSection(i);
											section++;
										}
										// Example: clicking province 2 when province 0 has 3
										// cities and province 1 has 5 gives (3+1)+(5+1)=10, plus
										// one top header, so setSelection(11).
										rightListview.setSelection(section + rightListview.getHeaderViewsCount());
									}

									@Override
									public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
									{

									}

									@Override
									public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id)
									{

									}
								});
							}
							catch (Exception ex)
							{
								Log.e(TAG, "初始化城市列表服务器响应时出错" + ex.getMessage());
								// Shows the network-error layout and toast, the same as a failed
								// request.
								onFailure(null, ex.getMessage());
							}
						}
					}
					catch (Exception ex)
					{
						Log.e(TAG, "初始化城市列表服务器响应时出错" + ex.getMessage());
						onFailure(null, ex.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			// Only errors raised while building or sending the request reach here.
			Log.e(TAG, "初始化城市列表时出错" + e.getMessage());
		}
	}

	@OnClick(R.id.refresh)
	private void refresh(View view)
	{
		// Reloads both the saved picks and the full list, so marks made on screen but not
		// submitted are lost.
		getChoicedCity();
	}

	/**
	 * 更新添加的途经城市
	 */
	public void upDateCity()
	{
		try
		{
			// The flag is reset first so a submit with nothing marked does not reuse the previous
			// submit's result.
			showLoading();
			isCityChosen = false;
			RequestParams param = new RequestParams();
			SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
			String token = spu.getToken();
			param.addBodyParameter("token", token);
			for (int i = 0; i < listAddress.size(); i++)
			{
				// Assumes hashListCity has an entry for every province index, which
				// initAddressData fills. Before any data loads, listAddress is empty and only the
				// token is sent.
				for (int j = 0; j < hashListCity.get(i).size(); j++)
				{
					if (hashListCity.get(i).get(j).getIsChoice() == 1)
					{
						// 已经选择的城市集合
						param.addBodyParameter("city", hashListCity.get(i).get(j).getRightString());
						// isCityChosen is cleared at the start of each submit; the success handler
						// uses it to choose between finishing and the no-selection message.
						isCityChosen = true;
					}
				}
			}
			final HttpUtils http = new HttpUtils();
			String url = AppConst.getRemoteRest("personal/location/update.action");
			http.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>()
			{
				@Override
				public void onStart()
				{

				}

				@Override
				public void onFailure(HttpException e, String s)
				{
					hideLoading();
					Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo)
				{
					try
					{
						hideLoading();
						BaseResult updateResult = JSON.parseObject(responseInfo.result, BaseResult.class);
						if (!updateResult.isSuccess())
						{
							Toast.makeText(getApplicationContext(), updateResult.getMessage(), Toast.LENGTH_LONG).show();
						}
						else
						{
							if (isCityChosen)
							{
								Toast.makeText(WayAddressSelectActivity.this, "保存成功", Toast.LENGTH_LONG).show();
								// The screen closes only after a successful save that included at
								// least one city; otherwise it stays open.
								WayAddressSelectActivity.this.finish();
							}
							else
							{
								Toast.makeText(WayAddressSelectActivity.this, "当前没有选择任何城市", Toast.LENGTH_LONG).show();
							}
						}
					}
					catch (Exception ex)
					{
						Log.e(TAG, "更新添加途经城市服务器响应时出错" + ex.getMessage());
						onFailure(null, ex.getMessage());
					}
				}
			});
		}
		catch (Exception e)
		{
			Log.e(TAG, "更新添加途经城市时出错" + e.getMessage());
		}
	}

	/**
	 * 确定按钮
	 */
	@OnClick(R.id.sublimit_city)
	private void submitCity(View view)
	{
		upDateCity();
	}

	@OnClick(R.id.dorback)
	public void doBack(View view)
	{
		finish();
	}


	/**
	 * First step of loading: fetches the cities already saved and hands them to initAddressData. A
	 * server-side failure stops loading and shows the server's message.
	 */
	public void getChoicedCity()
	{
		this.showBaseLayoutByTag(BaseLayoutTag.Loading);
		final RequestParams param = new RequestParams();
		SharedPreferencesUtil spu = new SharedPreferencesUtil(this);
		String token = spu.getToken();
		param.addBodyParameter("token", token);
		final HttpUtils http = new HttpUtils();
		String url = AppConst.getRemoteRest("personal/location/list.action");
		http.send(HttpRequest.HttpMethod.POST, url, param, new RequestCallBack<String>()
		{
			@Override
			public void onStart()
			{

			}

			@Override
			public void onFailure(HttpException e, String s)
			{
				WayAddressSelectActivity.this.showBaseLayoutByTag(BaseLayoutTag.NetworkError);
				Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo)
			{
				try
				{
					WayAddressSelectActivity.this.showBaseLayoutByTag(BaseLayoutTag.Normal);
					CyfLocationPartListResult partListResult = JSON.parseObject(responseInfo.result, CyfLocationPartListResult.class);
					if (!partListResult.isSuccess())
					{
						Toast.makeText(getApplicationContext(), partListResult.getMessage(), Toast.LENGTH_LONG).show();
					}
					else
					{
						if (partListResult != null)
						{
							// The saved city names become the matching list used to mark rows in
							// initAddressData.
							initAddressData(partListResult.getList());
						}
						else
						{
							initAddressData(null);
						}
					}
				}
				catch (Exception ex)
				{
					Log.e(TAG, "获取已选途经城市服务器响应时出错" + ex.getMessage());
					// A parse or handling error is treated as a network failure, which shows the
					// error layout.
					onFailure(null, ex.getMessage());
				}
			}
		});
	}
}
