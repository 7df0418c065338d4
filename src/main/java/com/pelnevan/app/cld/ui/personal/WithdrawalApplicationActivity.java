/*
 * Shows the user's cash balance and bank account for a withdrawal, and lets them edit and save the
 * account, request an SMS code and submit a withdrawal behind a password dialog. initView loads
 * the account view from the server. Its response fills the fields, stores cashAccountResult and
 * sets isEditAble. onClick reads isEditAble to decide whether the account button saves or unlocks,
 * and whether a withdrawal may be submitted. Each network step is one xUtils HttpUtils POST whose
 * callbacks update the views, and every request carries the stored token except the SMS request.
 */
package com.pelnevan.app.cld.ui.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.pelnevan.app.cld.result.BaseResult;
import com.pelnevan.app.cld.result.CashAccountResult;
import com.pelnevan.app.cld.ui.BaseActivity;
import com.pelnevan.app.cld.widget.EditTextInputListener;
import com.pelnevan.app.cld.widget.RiseNumberTextView;
import com.pelnevan.app.lib.util.AppUtil;
import com.pelnevan.app.lib.util.EditTextUtil;
import com.pelnevan.app.lib.widget.PopupDialog;

import java.math.BigDecimal;

/***
 * 提现页面
 * 
 */
public class WithdrawalApplicationActivity extends BaseActivity {
	private static final String TAG = WithdrawalApplicationActivity.class.getName();
	@ViewInject(R.id.iv_withdrawal_back)
	private ImageView withdrawal_back; // 返回

	@ViewInject(R.id.et_withdrawal_realName)
	private EditText accountName; // 姓名

	@ViewInject(R.id.et_withdrawal_branch_account_title)
	private EditText branchBank; // 开户行支行

	@ViewInject(R.id.et_withdrawal_account_title)
	private EditText bank; // 开户行

	@ViewInject(R.id.et_withdrawal_account)
	private EditText accountNo; // 账号

	@ViewInject(R.id.tv_withdrawal_phone_number)
	private TextView phone_number; // 手机号

	@ViewInject(R.id.et_withdrawal_valid_code)
	private EditText valid_code; // 验证码

	@ViewInject(R.id.et_withdrawal_amount)
	private EditText amount; // 提现金额

	@ViewInject(R.id.btn_withdrawal_send_valid_code)
	private Button send_valid_code; // 发送验证码

	@ViewInject(R.id.btn_withdrawal_application)
	private Button btn_withdrawal_application; // 确认申请

	@ViewInject(R.id.btn_withdrawal_setAccount)
	private Button btn_withdrawal_setAccount; // 设置账号

	@ViewInject(R.id.tv_withdrawal_current_balance)
	private RiseNumberTextView currentBalance; // 当前现金数

	@ViewInject(R.id.tv_withdrawal_processing_cash)
	private TextView processingCash; // 提现中现金

	private PopupDialog dialog;

	/**
	 * Raw account number as typed when a save was last attempted. It is set before the save
	 * request is sent, so a failed save still stores it. editTextAble puts it back in place of the
	 * masked text when the fields are unlocked again.
	 */
	private String accounts; // 暂存界面账户

	@ViewInject(R.id.btn_refresh)
	private Button btn_refresh;

	/**
	 * True while the account fields are unlocked. The server load, the account button and a
	 * successful save set it. While it is true, submitting a withdrawal is refused.
	 */
	private boolean isEditAble; // 是否可以编辑

	private boolean isAmountWatched; // 金额输入监听已添加

	/**
	 * The account-number watcher is added in the first successful account-view response; this flag
	 * stops a refresh from adding a second one.
	 */
	private boolean isAccountWatched; // 账号输入监听已添加

	private String phoneNumber;

	/**
	 * Last parsed account-view response, null until one arrives. editTextAble reads its account
	 * number to undo the masking.
	 */
	private CashAccountResult cashAccountResult;

	/**
	 * Built on the main thread with the no-argument constructor, so handleMessage runs there and
	 * may touch the button while the countdown thread only sends messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 holds the seconds left: 37 shows "37秒后可重发" with the button disabled, and 0
			// restores the original label and enables it.
			final int time = msg.arg1;
			if (time <= 0) {
				send_valid_code.setText("获取校验码");
				send_valid_code.setEnabled(true);
			} else {
				send_valid_code.setText(time + "秒后可重发");
				send_valid_code.setEnabled(false);
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdrawal_application);
		// Injection must follow setContentView so the @ViewInject fields find their views and the
		// @OnClick method is bound; initView uses those fields straight away.
		ViewUtils.inject(this);
		initView();
	}

	@OnClick({ R.id.iv_withdrawal_back, R.id.btn_withdrawal_application, R.id.btn_withdrawal_setAccount,
			R.id.btn_withdrawal_send_valid_code, R.id.btn_refresh })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_withdrawal_back: // 返回
			finish();
			break;

		case R.id.btn_withdrawal_setAccount: // 保存账户信息
			// The account button toggles. In edit state it saves, and it only leaves edit state
			// when the save succeeds. Otherwise it relabels itself and unlocks the fields.
			if (isEditAble) {
				saveAccount();
			} else {
				btn_withdrawal_setAccount.setText("保存账户信息");
				isEditAble = true;
				editTextAble();
			}
			break;

		case R.id.btn_withdrawal_send_valid_code: // 发送验证码
			doValidCodeSend();
			break;

		case R.id.btn_withdrawal_application: // 提交申请
			// Checks run in this order: not editing, then code present, then amount present. Only
			// emptiness is checked here, and the values go to withdrawDeposit as typed.
			if (isEditAble) {
				Toast.makeText(getApplicationContext(), "当前账户信息为编辑状态，保存帐户信息后才能做提现操作", Toast.LENGTH_SHORT).show();
				return;
			}
			// 校验验证码
			if (AppUtil.isNull(EditTextUtil.getText(valid_code))) {
				Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			// 校验提现金额
			if (AppUtil.isNull(EditTextUtil.getText(amount))) {
				Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
				return;
			}
			alertDiolog();
			break;

		case R.id.btn_refresh: // 重连
			// Refresh reruns the whole load; the watcher flags keep listeners from being added
			// twice.
			initView();
			break;

		default:
			break;
		}
	}

	private void alertDiolog() {
		// When this activity is embedded in a parent activity, the dialog is built on the parent
		// instead.
		Activity context = WithdrawalApplicationActivity.this;
		if (context.getParent() != null) {
			context = context.getParent();
		}
		this.dialog = new PopupDialog(context);
		this.dialog.builder();
		this.dialog.setTitle("请输入提现密码");
		this.dialog.setEditText("", "提现密码", true);
		this.dialog.setNegativeButton("取消", null);
		// Whatever was typed into the dialog goes to withdrawDeposit as the password; the cancel
		// button has no listener.
		this.dialog.setPositiveButton("提现", new View.OnClickListener() {
			public void onClick(View v) {
				withdrawDeposit(WithdrawalApplicationActivity.this.dialog.getResult());
			}
		});
		this.dialog.show();
	}

	// 初始化
	private void initView() {
		try {
			// The loading layout stays until a response switches it to Normal or NetworkError.
			showBaseLayoutByTag(BaseLayoutTag.Loading);
			// A refresh runs initView again, so the watchers are added on the first run only.
			if (!isAmountWatched) {
				isAmountWatched = true;
				amount.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						AppUtil.asFormat(amount, s, 5);
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});
			}
			SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(this);
			phoneNumber = shapeUtil.getUserMobilePhone();
			// Keeps the first three and last four characters, so "12345678901" becomes
			// "123****8901". A null or shorter number throws here; the outer catch only logs it,
			// so no request is sent and the loading layout stays.
			String end = phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
			String start = phoneNumber.substring(0, 3);
			phone_number.setText(start + "****" + end);
			RequestParams param = new RequestParams();
			param.addBodyParameter("token", shapeUtil.getToken());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("cash/accountView.action"), param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							showBaseLayoutByTag(BaseLayoutTag.NetworkError);
							Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::",
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								showBaseLayoutByTag(BaseLayoutTag.Normal);
								cashAccountResult = JSON.parseObject(response.result, CashAccountResult.class);
								// The watcher is added before the account number is filled in
								// below, so that filled-in text also passes through it.
								if (!isAccountWatched) {
									isAccountWatched = true;
									accountNo.addTextChangedListener(new EditTextInputListener(accountNo));
								}
								// On a server-side failure the message is toasted, but the layout
								// has already switched to Normal and the fields keep their old
								// contents.
								if (!cashAccountResult.isSuccess()) {
									Toast.makeText(getApplicationContext(), cashAccountResult.getMessage(),
											Toast.LENGTH_LONG).show();
								} else {
									if (cashAccountResult != null) {
										// 当前可用余额
										AppUtil.asCurrency(AppUtil.asDouble(cashAccountResult.getBalanceAmount()));
										// 提现中金额
										String processAmount = AppUtil.asCurrency(AppUtil.asDouble(cashAccountResult
												.getProcessAmount()));
										processingCash.setText(processAmount);
										processingCash.setTextColor(getResources().getColor(R.color.orange));
										setupViews(currentBalance, cashAccountResult.getBalanceAmount());
										// An existing account locks the fields and shows a masked
										// number; with no account, the emptied fields are unlocked
										// for first entry.
										if (cashAccountResult.getAccountNo() != null) {
											btn_withdrawal_setAccount.setText("修改账户信息");
											isEditAble = false;
											accountName.setText(cashAccountResult.getAccountName());
											branchBank.setText(cashAccountResult.getBranchBank());
											bank.setText(cashAccountResult.getBank());

											String s = cashAccountResult.getAccountNo();
											// Keeps the first four and last four characters:
											// "1234567890123456" shows as "1234********3456". A
											// number shorter than four characters throws, and the
											// catch below sends it to onFailure.
											String end = s.substring(s.length() - 4, s.length());
											String start = s.substring(0, 4);
											accountNo.setText(start + "********" + end);
											editTextNotAble();
										} else {
											btn_withdrawal_setAccount.setText("保存账户信息");
											isEditAble = true;
											accountName.setText("");
											branchBank.setText("");
											bank.setText("");
											accountNo.setText("");
											editTextAble();
										}
									}
								}
							} catch (Exception e) {
								// Parse or view errors show the error layout, as a failed request
								// does.
								Log.e(TAG, "进入提现申请时服务器响应发生异常" + e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			// Only logs, so a failure before the request leaves the loading layout on screen.
			Log.e(TAG, "进入提现申请时发生异常" + e.getMessage());
		}
	}

	// 输入框可编辑
	private void editTextAble() {
		// Replaces the masked text with the full number so it can be edited. The server value is
		// written first, then overwritten by the number from this session's last save, if any.
		if (cashAccountResult != null) {
			String account = cashAccountResult.getAccountNo();
			accountNo.setText(account);
		}
		if (accounts != null) {
			accountNo.setText(accounts);
		}
		// Puts the cursor at the end of the name.
		accountName.setSelection(accountName.length());
		accountName.setFocusableInTouchMode(true);
		accountName.setFocusable(true);
		accountName.setBackground(getResources().getDrawable(R.drawable.edit_shape));
		branchBank.setFocusableInTouchMode(true);
		branchBank.setFocusable(true);
		branchBank.setBackground(getResources().getDrawable(R.drawable.edit_shape));
		bank.setFocusableInTouchMode(true);
		bank.setFocusable(true);
		bank.setBackground(getResources().getDrawable(R.drawable.edit_shape));
		accountNo.setFocusableInTouchMode(true);
		accountNo.setFocusable(true);
		accountNo.setBackground(getResources().getDrawable(R.drawable.edit_shape));
		// Drops focus from the code and amount boxes as the account fields are unlocked.
		valid_code.clearFocus();
		amount.clearFocus();
	}

	// 输入框不可编辑
	private void editTextNotAble() {
		// Turning focus off stops typing into the locked fields; the frameless background marks
		// them as read-only.
		accountName.setFocusableInTouchMode(false);
		accountName.setFocusable(false);
		accountName.setBackground(getResources().getDrawable(R.drawable.edit_shape_not_frame));
		branchBank.setFocusableInTouchMode(false);
		branchBank.setFocusable(false);
		branchBank.setBackground(getResources().getDrawable(R.drawable.edit_shape_not_frame));
		bank.setFocusableInTouchMode(false);
		bank.setFocusable(false);
		bank.setBackground(getResources().getDrawable(R.drawable.edit_shape_not_frame));
		accountNo.setFocusableInTouchMode(false);
		accountNo.setFocusable(false);
		accountNo.setBackground(getResources().getDrawable(R.drawable.edit_shape_not_frame));
	}

	// 保存账户信息
	private void saveAccount() {
		try {
			// 校验姓名
			if (AppUtil.isNull(EditTextUtil.getText(accountName))) {
				Toast.makeText(this, "请输入您的姓名", Toast.LENGTH_SHORT).show();
				return;
			}
			// 校验开户银行
			if (AppUtil.isNull(EditTextUtil.getText(bank))) {
				Toast.makeText(this, "请输入您的开户行", Toast.LENGTH_SHORT).show();
				return;
			}
			// 校验支行
			if (AppUtil.isNull(EditTextUtil.getText(branchBank))) {
				Toast.makeText(this, "请输入支行", Toast.LENGTH_SHORT).show();
				return;
			}
			// 校验账户
			if (AppUtil.isNull(EditTextUtil.getText(accountNo))) {
				Toast.makeText(this, "请输入您的帐号", Toast.LENGTH_SHORT).show();
				return;
			}
			accounts = EditTextUtil.getText(accountNo);
			RequestParams param = new RequestParams();
			param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());
			param.addBodyParameter("branchBank", EditTextUtil.getText(branchBank));
			param.addBodyParameter("bank", EditTextUtil.getText(bank));
			// Only the account number is trimmed before sending; the other fields go as typed.
			param.addBodyParameter("accountNo", EditTextUtil.getText(accountNo).trim());
			param.addBodyParameter("accountName", EditTextUtil.getText(accountName));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("cash/accountSave.action"), param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								BaseResult result = JSON.parseObject(response.result, BaseResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(getApplicationContext(), "保存账户成功", Toast.LENGTH_LONG).show();
									btn_withdrawal_setAccount.setText("修改账户信息");
									isEditAble = false;
									// Spaces are removed before masking, so the first and last
									// four characters come from the number itself.
									String s = EditTextUtil.getText(accountNo).replace(" ", "");
									String end = s.substring(s.length() - 4, s.length());
									String start = s.substring(0, 4);
									accountNo.setText(start + "********" + end);
									editTextNotAble();
								}
							} catch (Exception e) {
								// A parse error here is only logged: no toast, and the fields stay
								// in edit state.
								Log.e(TAG, "保存帐号时时服务器响应发生异常" + e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "保存帐号时发生异常" + e.getMessage());
		}
	}

	/***
	 * 发送校验码
	 */
	public void doValidCodeSend() {
		try {
			// Uses the number read in initView; until that has run, phoneNumber is still null.
			if (!AppUtil.isMobilePhone(phoneNumber)) {
				Toast.makeText(this, "手机号码有误", Toast.LENGTH_SHORT).show();
			} else {
				getSmsValidCode();
				// Disabled at once, not on the first countdown message, so a quick second tap
				// cannot send another request.
				send_valid_code.setEnabled(false);
				new Thread(new Runnable() {
					public void run() {
						// Counts from 90 down to 0 with one message per second, so the button
						// stays disabled for about 90 seconds and the final message (0) enables it
						// again; it stops once the screen is destroyed.
						for (int i = 90; i >= 0 && !isDestroyed(); i--) {
							try {
								Message msg = new Message();
								msg.arg1 = i;
								// A new Message is sent for each second, so the handler applies
								// each value on the main thread.
								timerHandler.sendMessage(msg);
								Thread.sleep(1000);
							} catch (Exception e) {
								Log.e(TAG, "获取校验码时发生错误，错误原因：" + e.getMessage());
							}
						}
					}
				}).start();
			}
		} catch (Exception e) {
			Log.e(TAG, "获取校验码时发生错误，错误原因：" + e.getMessage());
		}
	}

	/****
	 * 向服务器发送验证码请求
	 */
	public void getSmsValidCode() {
		try {
			RequestParams param = new RequestParams();
			// The SMS request carries only the phone number, no token.
			param.addBodyParameter("mobilePhone", phoneNumber);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("getSmsValidCode.action"), param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								BaseResult result = JSON.parseObject(response.result, BaseResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_LONG).show();
								}
							} catch (Exception e) {
								Log.e(TAG, "发送短信验证碼时服务器响应发生异常" + e.getMessage());
								// A response that cannot be parsed shows the same network toast as
								// a failed request.
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "发送短信验证碼时发生异常" + e.getMessage());
		}
	}

	/***
	 * 以滚动动画显示余额
	 */
	public void setupViews(RiseNumberTextView textView, BigDecimal number) {
		// A null amount skips withNumber, so the animation starts without a new number being set.
		if (number != null) {
			textView.withNumber(number);
		}
		textView.setDuration(1500);
		textView.start();
	}

	/***
	 * 提交申请
	 */
	private void withdrawDeposit(String password) {
		try {
			// The loading overlay is shown before sending and hidden in both callbacks.
			showLoading();
			RequestParams param = new RequestParams();
			param.addBodyParameter("token", new SharedPreferencesUtil(this).getToken());
			// The amount and code are sent as typed, with the password taken from the dialog.
			param.addBodyParameter("requestAmount", EditTextUtil.getText(amount));
			param.addBodyParameter("password", password);
			param.addBodyParameter("validCode", EditTextUtil.getText(valid_code));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("cash/balanceRequest.action"), param,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							hideLoading();
							Toast.makeText(getApplicationContext(), "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG)
									.show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								// Hidden before parsing, so the overlay goes even when the body
								// cannot be parsed; that path then calls onFailure, which hides it
								// again and shows the network toast.
								hideLoading();
								BaseResult result = JSON.parseObject(response.result, BaseResult.class);
								if (!result.isSuccess()) {
									Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_LONG)
											.show();
								} else {
									Toast.makeText(getApplicationContext(), "申请已成功提交，请耐心等待处理结果", Toast.LENGTH_LONG)
											.show();
									// On success the screen closes; the failure paths leave it
									// open so the user can retry.
									finish();
								}
							} catch (Exception e) {
								Log.e(TAG, "提现申请时服务器响应发生异常" + e.getMessage());
								onFailure(null, e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "提现申请时发生异常" + e.getMessage());
		}
	}
}
