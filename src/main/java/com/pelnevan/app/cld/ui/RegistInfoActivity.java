/*
 * First step of registration verification. It prefills the real name saved during registration,
 * requires that name to be non-empty, and passes it together with the company code as intent
 * extras to RegistAuthActivity. The customer-service button plays a click animation and then opens
 * the phone dialer.
 */
package com.pelnevan.app.cld.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.pelnevan.app.cld.R;
import com.pelnevan.app.cld.SharedPreferencesUtil;
import com.pelnevan.app.lib.util.EditTextUtil;

/**
 * 注册认证--步骤一
 * RegistInfoActivity
 */
public class RegistInfoActivity extends BaseActivity {

	@ViewInject(R.id.et_auth_realname)
	private EditText et_auth_realname;//真实姓名
	@ViewInject(R.id.et_company_code)
	private EditText et_company_code ;//公司编码
	@ViewInject(R.id.btn_next_step)
	private Button btn_next_step ;//下一步按钮
	@ViewInject(R.id.btn_call_services)
	private Button call_services ;//客服
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_info);
		ViewUtils.inject(this);//必须要有
		initState();//初始化方法
	}
	
	@OnClick(R.id.btn_back)
	public void doBack(View v){
		finish() ;
	}
	
	/**
	 * 根据共享数据初始化界面控件状态
	 */
	private void initState(){
		SharedPreferencesUtil shapeUtil = new SharedPreferencesUtil(RegistInfoActivity.this);//共享数据的类
		String realName = shapeUtil.getRegistRealName();//真实姓名
		// The field is filled only when a non-empty name was saved, and the cursor is placed after
		// its last character.
		if(realName!=null&&!"".equals(realName)){
			et_auth_realname.setText(realName);
			et_auth_realname.setSelection(realName.length());
		}
	}
	
	@OnClick({ R.id.btn_next_step, R.id.btn_call_services })
	public void doNextStep(View view){
		switch (view.getId())
		{
			case R.id.btn_next_step:
				// Only the real name is required. The company code is forwarded even when it is
				// empty.
				if("".equals(EditTextUtil.getText(et_auth_realname))){
					Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(this, RegistAuthActivity.class);
					// "companyCode" and "realName" are the extra keys that RegistAuthActivity
					// receives.
					intent.putExtra("companyCode", EditTextUtil.getText(et_company_code));
					intent.putExtra("realName", EditTextUtil.getText(et_auth_realname));
					startActivity(intent);
				}
				break;
			case R.id.btn_call_services:
				buttonAnimation(view);
				break;
			default: break;
		}
	}
	
	//按钮动画
	private void buttonAnimation(final View view){
		Animation clickAnimation =	AnimationUtils.loadAnimation(this, R.anim.button_click);
		view.startAnimation(clickAnimation);
		// The pressed background is set when the animation starts and the normal one is restored
		// when it ends, so the dial intent fires only after the visual feedback.
		clickAnimation.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation){
				view.setBackgroundResource(R.drawable.btn_shape);
				switch (view.getId()){
					case R.id.btn_call_services://联系客服
						Intent servcierIntent = new Intent();
						// ACTION_DIAL opens the dialer with the number filled in but does not
						// place the call.
						servcierIntent.setAction(Intent.ACTION_DIAL);
						servcierIntent.setData(Uri.parse("tel:4000-000-000"));
						startActivity(servcierIntent);
						break;
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation){}

			@Override
			public void onAnimationStart(Animation animation){
				view.setBackgroundResource(R.drawable.btn_clicked_shape);
			}
		});
	}
}
