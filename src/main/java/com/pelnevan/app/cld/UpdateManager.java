/*
 * Asks the server for the newest version and offers an update dialog when that version is newer
 * than the installed one; it then downloads and installs the package. checkUpdate posts the saved
 * token, compares the returned version with isNewer and, when it is newer, creates the dialog and
 * gives it this manager and the result. showDownloadDialog and showProgress work on that dialog,
 * so a newer version must have been found first. The download runs on its own thread and reaches
 * the UI only through the main-thread handler.
 */
package com.pelnevan.app.cld;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.pelnevan.app.cld.result.AppUpdateResult;
import com.pelnevan.app.cld.widget.UpdateRemindDialog;
import com.pelnevan.app.lib.util.AppUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the newest version, offers it in UpdateRemindDialog, downloads the package
 * with the dialog showing the progress, and hands the file to the installer.
 */
public class UpdateManager {
	private static final String TAG = UpdateManager.class.getName();
	private Context context;
	/**
	 * Assigned only when a newer version is found; the download code updates and dismisses this
	 * same instance.
	 */
	private UpdateRemindDialog dialog;
	/**
	 * Bound to the main looper, so the worker thread can post progress and the final steps to the
	 * UI thread; they run in the order they were posted.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context) {
		this.context = context;
	}

	/**
	 * A silent check says nothing unless a newer version is there.
	 */
	public void checkUpdate(final boolean silent) {
		try {
			RequestParams param = new RequestParams();
			param.addBodyParameter("token", new SharedPreferencesUtil(context).getToken());
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, AppConst.getRemoteRest("version/check.action"), param,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (!silent) {
								Toast.makeText(context, "哦，哥们，网络似乎开小差了::>_<::", Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								AppUpdateResult result = JSON.parseObject(response.result, AppUpdateResult.class);
								if (!result.isSuccess()) {
									if (!silent) {
										Toast.makeText(context, result.getMessage(), Toast.LENGTH_LONG).show();
									}
								} else if (isNewer(result.getVersion(), AppUtil.getAppVersionName(context))) {
									dialog = new UpdateRemindDialog(context);
									dialog.setManager(UpdateManager.this, result);
									dialog.show();
								} else if (!silent) {
									Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								Log.e(TAG, "检查更新时服务器响应发生错误：" + e.getMessage());
							}
						}
					});
		} catch (Exception e) {
			Log.e(TAG, "检查更新时发生错误：" + e.getMessage());
		}
	}

	/**
	 * Compares dot-separated numbers part by part, e.g. 1.10 is newer than 1.9.
	 */
	private static boolean isNewer(String version, String current) {
		String[] a = version.split("\\.");
		String[] b = current.split("\\.");
		// Runs to the longer of the two lengths, and a missing part counts as 0. So "2.0" equals
		// "2", and "2.0.1" is newer than "2.0".
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
			int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) {
				return x > y;
			}
		}
		// Equal versions are not newer, so the same version gives false and no dialog.
		return false;
	}

	/**
	 * Downloads on a worker thread; progress, failure and the install intent go to the main thread.
	 */
	public void showDownloadDialog(final AppUpdateResult result) {
		// getExternalFilesDir returns null when external storage is unavailable; the app cache
		// directory is used then.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The file name is fixed, so each download overwrites the previous package.
		final File file = new File(dir, "update.apk");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(result.getDownloadUrl()).openConnection();
					// This is -1 when the server sends no length; percent then stays 0 until the
					// final 100.
					int length = conn.getContentLength();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buffer = new byte[8192];
						int total = 0;
						int shown = -1;
						int n;
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							total += n;
							// Multiplying as a long keeps total*100 from overflowing an int. For
							// example, 1,500,000 of 3,000,000 bytes gives 50.
							int percent = length > 0 ? (int) (total * 100L / length) : 0;
							// Posts only when the whole percent changes, so the UI gets about a
							// hundred updates at most instead of one per 8 KB buffer.
							if (percent != shown) {
								shown = percent;
								showProgress(percent);
							}
						}
					} finally {
						conn.disconnect();
					}
					// Forces 100 at the end, which matters when the length was unknown.
					showProgress(100);
					// Posted after every progress update on the same handler, so it runs after
					// them. Dismissing and installing both happen on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							installApk(file);
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "下载更新包时发生错误：" + e.getMessage());
					// Any failure, from the URL, the connection or the file write, dismisses the
					// dialog and shows a toast on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}).start();
	}

	private void showProgress(final int percent) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				dialog.getProgress().setProgress(percent);
				dialog.getUpdateFontHint().setText("正在下载 " + percent + "%");
			}
		});
	}

	private void installApk(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Required when an activity is started from a context that may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
