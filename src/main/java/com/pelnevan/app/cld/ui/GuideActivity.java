/*
 * Shows the guide pages in a ViewFlipper that the user pages through by flinging sideways. The
 * start button stores the current app version name as the guide already seen, opens the login
 * screen and closes the guide.
 */
package com.pelnevan.app.cld.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.lib.util.AppUtil;

/**
 * 引导页面：左右滑动翻页，开始按钮记下本版本已看过并进入登录
 */
public class GuideActivity extends BaseActivity {

	@ViewInject(R.id.vf_guide_viewflow)
	private ViewFlipper vfGuide;

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		ViewUtils.inject(this);

		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				int current = vfGuide.getDisplayedChild();
				// A negative horizontal velocity is a leftward fling. Paging stops at the first
				// and last pages instead of wrapping around, and returning false leaves such a
				// fling unhandled.
				if (velocityX < 0 && current < vfGuide.getChildCount() - 1) {
					vfGuide.showNext();// 向左滑，下一页
					return true;
				} else if (velocityX > 0 && current > 0) {
					vfGuide.showPrevious();// 向右滑，上一页
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector first, so a fling that starts over the start button
		// still pages. The detector's result is ignored, so child views still get every event.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@OnClick(R.id.btn_start_login)
	public void doStart(View view) {
		SharedPreferencesUtil.setGuideSharedPreferences(this, AppUtil.getAppVersionName(this));
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
}
