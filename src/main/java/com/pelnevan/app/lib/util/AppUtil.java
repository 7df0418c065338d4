/*
 * Static helpers for input checks, device and app information, date text and day counts, money
 * arithmetic and display, and tidying a money input field. The methods share no state; each date
 * method builds its own SimpleDateFormat or Calendar per call, with the device's default locale
 * and time zone.
 */
package com.pelnevan.app.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtil {
	private static final String TAG = "AppUtil";

	public static boolean isNull(String value) {
		// Whitespace-only text counts as empty.
		return value == null || value.trim().length() == 0;
	}

	/** 手机号码：11位数字 */
	public static boolean isMobilePhone(String value) {
		// matches checks the whole string, so only exactly eleven 0-9 digits pass, with no spaces
		// or plus sign.
		return value != null && value.matches("\\d{11}");
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "读取版本号出错：" + e.getMessage());
			// Callers get an empty string instead of an exception when the package info is
			// missing.
			return "";
		}
	}

	/** 设备标识：系统不给IMEI时（无权限或新系统）用ANDROID_ID代替 */
	@SuppressWarnings("deprecation")
	public static String getImei(Context context) {
		String imei = null;
		try {
			// Any exception, such as a refused permission, leaves imei null, so the ANDROID_ID
			// fallback below is used.
			imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
			Log.e(TAG, "读取IMEI出错：" + e.getMessage());
		}
		if (isNull(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei;
	}

	public static int getAndroidSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Reads the framework's own dimension by name; the result is 0 when the platform has none.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/** 日期按格式转文本，null为"" */
	public static String asString(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	public static String asString(Number value) {
		return value == null ? "" : value.toString();
	}

	/** 文本按格式转日期，空文本为null */
	public static Date asDate(String value, String pattern) throws ParseException {
		return isNull(value) ? null : new SimpleDateFormat(pattern).parse(value);
	}

	/** date比from晚的天数（按日历日计，不看时分秒） */
	public static int daysBetween(Date date, Date from) {
		// Both ends are moved to midnight first, and rounding absorbs a day of 23 or 25 hours
		// around clock changes; 00:30 on one day against 23:50 the day before gives 1.
		return (int) Math.round((dayStart(date) - dayStart(from)) / 86400000d);
	}

	private static long dayStart(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	/** 发布时间距now多久：刚刚、N分钟前、N小时前、N天前 */
	public static String asPastTimeFriendly(Date date, Date now) {
		// Whole minutes, truncated: 59 seconds gives 0 and 刚刚, as does a date after now; 125
		// minutes gives 2小时前 and 1500 minutes gives 1天前.
		long minutes = (now.getTime() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return minutes / (24 * 60) + "天前";
	}

	public static int asInt(BigDecimal value) {
		// The fraction is dropped, not rounded: 2.9 gives 2.
		return value.intValue();
	}

	public static BigDecimal round(BigDecimal value, int scale) {
		// With HALF_UP, 2.345 at scale 2 gives 2.35.
		return value.setScale(scale, RoundingMode.HALF_UP);
	}

	public static BigDecimal divide(int value, int divisor, int scale) {
		// 1 / 3 at scale 2 gives 0.33; a divisor of 0 throws ArithmeticException.
		return new BigDecimal(value).divide(new BigDecimal(divisor), scale, RoundingMode.HALF_UP);
	}

	public static BigDecimal add(BigDecimal a, BigDecimal b) {
		return a.add(b);
	}

	public static BigDecimal minus(BigDecimal a, BigDecimal b) {
		return a.subtract(b);
	}

	public static BigDecimal multiply(BigDecimal a, BigDecimal b) {
		return a.multiply(b);
	}

	public static double asDouble(BigDecimal value) {
		return value == null ? 0 : value.doubleValue();
	}

	/** 金额显示，如 ￥1,234.50 */
	public static String asCurrency(double value) {
		return "￥" + new DecimalFormat("#,##0.00").format(value);
	}

	/**
	 * 金额输入时整理输入框：整数部分最多integerDigits位、去掉多余的前导0，小数最多两位，以"."开头时补"0"
	 */
	public static void asFormat(EditText editText, CharSequence s, int integerDigits) {
		String text = s.toString();
		int dot = text.indexOf('.');
		// The lookahead keeps one zero when nothing else follows, so "007" becomes "7" and "00"
		// becomes "0".
		String integer = (dot < 0 ? text : text.substring(0, dot)).replaceFirst("^0+(?=\\d)", "");
		String fraction = dot < 0 ? "" : text.substring(dot);
		// Text starting with "." gets a leading 0, so ".5" becomes "0.5".
		if (dot == 0) {
			integer = "0";
		} else if (integer.length() > integerDigits) {
			integer = integer.substring(0, integerDigits);
		}
		// fraction includes the dot, so keeping three characters keeps two decimals: "7.456"
		// becomes "7.45".
		if (fraction.length() > 3) {
			fraction = fraction.substring(0, 3);
		}
		String result = integer + fraction;
		// Only changed text is written back, with the cursor moved to the end; calling this again
		// on its own result changes nothing.
		if (!result.equals(text)) {
			editText.setText(result);
			editText.setSelection(result.length());
		}
	}
}
