/*
 * Wraps one private preferences file that holds the login token, registration fields, cached
 * profile values and per-version guide flags. Instance methods go through the SharedPreferences
 * opened in the constructor. The two static guide methods open the same file themselves, so they
 * work without an instance. Every write uses commit, which saves before returning; its result is
 * never checked.
 */
package com.pelnevan.app.cld;

import java.math.BigDecimal;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnevan.app.lib.util.AppUtil;

/**
 * 共享数据：登录凭证、注册信息、个人中心缓存和各版本的引导标志，同存一个文件
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "cld_shared";
	private static final String GUIDE_PREFIX = "guide_";

	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 该版本的引导页是否还未看过
	 */
	public static boolean getGuideSharedPreferences(Context context, String versionName) {
		// Defaults to true, so a version name that was never marked reads as not yet seen, and
		// each new version name starts fresh.
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getBoolean(GUIDE_PREFIX + versionName, true);
	}

	/**
	 * 标记该版本的引导页已看过
	 */
	public static void setGuideSharedPreferences(Context context, String versionName) {
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean(GUIDE_PREFIX + versionName, false).commit();
	}

	/**
	 * In SharedPreferences, passing null as the value removes the key, so a setter given null
	 * clears the entry instead of storing null.
	 */
	private void put(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getToken() {
		// Null when no token was saved, or after cleanToken.
		return sp.getString("token", null);
	}

	public void setToken(String token) {
		put("token", token);
	}

	public void cleanToken() {
		sp.edit().remove("token").commit();
	}

	public String getRegistPhoneNumber() {
		return sp.getString("registPhoneNumber", null);
	}

	public void setRegistPhoneNumber(String registPhoneNumber) {
		put("registPhoneNumber", registPhoneNumber);
	}

	public String getRegistRealName() {
		return sp.getString("registRealName", null);
	}

	public void setRegistRealName(String registRealName) {
		put("registRealName", registRealName);
	}

	public String getUserMobilePhone() {
		return sp.getString("userMobilePhone", null);
	}

	public void setUserMobilePhone(String userMobilePhone) {
		put("userMobilePhone", userMobilePhone);
	}

	public String getUserRealName() {
		return sp.getString("userRealName", null);
	}

	public void setUserRealName(String userRealName) {
		put("userRealName", userRealName);
	}

	public String getUserVerifyStatus() {
		return sp.getString("userVerifyStatus", null);
	}

	public void setUserVerifyStatus(String userVerifyStatus) {
		put("userVerifyStatus", userVerifyStatus);
	}

	public String getIncomeAmount() {
		return sp.getString("incomeAmount", null);
	}

	/**
	 * 收益按金额显示存，如 ￥1,234.50
	 */
	public void setIncomeAmount(BigDecimal incomeAmount) {
		// A null amount clears the cached entry. Otherwise the stored text is already formatted,
		// so getIncomeAmount returns display text, not a number.
		put("incomeAmount", incomeAmount == null ? null : AppUtil.asCurrency(AppUtil.asDouble(incomeAmount)));
	}

	public String getEvaluation() {
		return sp.getString("evaluation", null);
	}

	/**
	 * 评分按个人中心显示的一位小数存（服务器分值的一半）
	 */
	public void setEvaluation(int evaluation) {
		// toPlainString keeps the stored text out of exponent notation, so it can be shown as it
		// is.
		put("evaluation", AppUtil.divide(evaluation, 2, 1).toPlainString());
	}

	public int getOrderCount() {
		// Gives 0 when never set; counts are stored as ints, unlike the string-typed profile
		// fields.
		return sp.getInt("orderCount", 0);
	}

	public void setOrderCount(int orderCount) {
		sp.edit().putInt("orderCount", orderCount).commit();
	}

	public int getPoint() {
		return sp.getInt("point", 0);
	}

	public void setPoint(int point) {
		sp.edit().putInt("point", point).commit();
	}
}
