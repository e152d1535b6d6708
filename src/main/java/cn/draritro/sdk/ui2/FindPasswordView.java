package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.DensityUtil;

public class FindPasswordView extends AccountHeader implements View.OnClickListener {
	public EditText accountInput;
	private OnClickListener clickListener;
	public Button codeButton;
	public InputRow title;
	public InputRow codeInput;

	/**
	 * 找回密码view
	 */
	public FindPasswordView(Context context) {
		super(context);

		this.setBackVisible(true);

		LinearLayout layout = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置属性
		layout.setOrientation(LinearLayout.VERTICAL);
		lp.topMargin = DensityUtil.dpToPx(context, 20);
		lp.rightMargin = DensityUtil.dpToPx(context, 15);
		lp.leftMargin = DensityUtil.dpToPx(context, 15);
		lp.bottomMargin = DensityUtil.dpToPx(context, 20);
		this.addView(layout, lp);

		RelativeLayout accountDetailLayout = new RelativeLayout(context);
		// 设置属性
		accountDetailLayout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(accountDetailLayout, LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 60));

		ImageView divider = new ImageView(context);
		// 画横线
		divider.setBackgroundResource(context.getResources().getIdentifier("kkk_divider_bg", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 居中显示
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		accountDetailLayout.addView(divider, lp2);

		// 设置手机图标
		ImageView acdtitle = new ImageView(context);
		acdtitle.setImageResource(context.getResources().getIdentifier("kkk_tit_phone", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 离左边距离
		lp3.leftMargin = DensityUtil.dpToPx(context, 50);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		accountDetailLayout.addView(acdtitle, lp3);

		// 设置账户layout
		LinearLayout accountLayout = new LinearLayout(context);
		LayoutParams lp4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 背景图片
		accountLayout.setBackgroundResource(context.getResources().getIdentifier("kkk_input_big_off", "drawable", context.getPackageName()));
		lp4.topMargin = DensityUtil.dpToPx(context, 10);
		layout.addView(accountLayout, lp4);

		TextView tv = new TextView(context);
		tv.setText("账号：");
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);

		accountLayout.addView(tv);

		accountInput = new EditText(context);
		LayoutParams editlayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 设置属性
		accountInput.setBackgroundDrawable(null);
		accountInput.setFocusable(false);

		accountInput.setTextSize(16);
		editlayout.weight = 1f;

		accountInput.setText(KkkService.currentUser.userName);

		accountLayout.addView(accountInput);
		// 添加手机号
		title = new InputRow(context);
		layout.addView(title, lp4);

		title.label.setText("手机：");
		title.editText.setHint("请输入手机号码");
		title.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		title.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 验证码设置
		RelativeLayout codeLayout = new RelativeLayout(context);
		codeLayout.setGravity(Gravity.CENTER_VERTICAL);
		layout.addView(codeLayout, lp4);

		// 验证码按钮
		codeButton = new Button(context);
		codeButton.setBackgroundResource(context.getResources().getIdentifier("kkk_find_pwd_security_code_btn", "drawable", context.getPackageName()));
		codeButton.setText("获取验证码");
		codeButton.setGravity(Gravity.CENTER);
		codeButton.setTextColor(Color.GRAY);
		// 标记ID
		codeButton.setId(10);
		codeButton.setOnClickListener(this);

		RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 100), DensityUtil.dpToPx(context, 40));
		rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rparams.addRule(RelativeLayout.CENTER_VERTICAL);
		codeLayout.addView(codeButton, rparams);

		// 验证码输入框
		codeInput = new InputRow(context);

		RelativeLayout.LayoutParams lp6 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp6.addRule(RelativeLayout.LEFT_OF, 10);
		lp6.rightMargin = DensityUtil.dpToPx(context, 10);
		codeLayout.addView(codeInput, lp6);

		codeInput.label.setText("验证码");
		codeInput.editText.setHint("短信验证码");
		codeInput.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 提交和取消按钮
		RelativeLayout rl5 = new RelativeLayout(context);
		LayoutParams lp7 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp7.topMargin = DensityUtil.dpToPx(context, 25);
		layout.addView(rl5, lp7);

		ImageView tijiao = new ImageView(context);
		tijiao.setId(8);
		tijiao.setOnClickListener(this);
		tijiao.setImageResource(context.getResources().getIdentifier("kkk_agree_btn_big", "drawable", context.getPackageName()));

		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 140), DensityUtil.dpToPx(context, 45));
		lp8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		rl5.addView(tijiao, lp8);

		ImageView quxiao = new ImageView(context);
		quxiao.setId(9);
		quxiao.setOnClickListener(this);
		quxiao.setImageResource(context.getResources().getIdentifier("kkk_btn_cancel_big", "drawable", context.getPackageName()));

		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 140), DensityUtil.dpToPx(context, 45));
		lp9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl5.addView(quxiao, lp9);
	}

	public void setClickListener2(OnClickListener clickListener) {
		this.clickListener = clickListener;
		setClickListener(this.clickListener);
	}

	public String getCode() {
		return codeInput.editText.getText().toString();
	}

	public String getPhone() {
		return title.editText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		this.clickListener.onClick(v);
	}

}
