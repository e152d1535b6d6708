/*
 * Builds a vertical form below the AccountHeader: a divider row with a phone icon, a read-only
 * field holding the current user's name, a numeric phone row, a numeric code row with a request
 * button on its right, and submit and cancel image buttons. The code button (id 10), submit (id 8)
 * and cancel (id 9) all report clicks to this view. Its onClick forwards them to the listener
 * given to setActionListener, so that call must come before the user can click. getPhone and
 * getCode give the typed text to whoever handles those clicks.
 */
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
	public InputRow phoneInput;
	public InputRow codeInput;

	/**
	 * 绑定手机view
	 */
	public FindPasswordView(Context context) {
		super(context);

		this.setBackVisible(true);

		LinearLayout layout = new LinearLayout(context);
		// One inset container holds every row, with 15dp on the sides and 20dp above and below.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 设置属性
		layout.setOrientation(LinearLayout.VERTICAL);
		lp.topMargin = DensityUtil.dpToPx(context, 20);
		lp.rightMargin = DensityUtil.dpToPx(context, 15);
		lp.leftMargin = DensityUtil.dpToPx(context, 15);
		lp.bottomMargin = DensityUtil.dpToPx(context, 20);
		this.addView(layout, lp);

		RelativeLayout phoneIconRow = new RelativeLayout(context);
		// 设置属性
		phoneIconRow.setGravity(Gravity.CENTER_VERTICAL);
		// The icon row has a fixed 60dp height so the divider and the icon can both be centered
		// vertically within it.
		layout.addView(phoneIconRow, LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 60));

		ImageView divider = new ImageView(context);
		// 画横线
		divider.setBackgroundResource(context.getResources().getIdentifier("kkk_divider_bg", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 居中显示
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		// The divider is added before the icon, so the icon is drawn on top of the line.
		phoneIconRow.addView(divider, lp2);

		// 设置手机图标
		ImageView phoneIcon = new ImageView(context);
		phoneIcon.setImageResource(context.getResources().getIdentifier("kkk_tit_phone", "drawable", context.getPackageName()));
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 离左边距离
		lp3.leftMargin = DensityUtil.dpToPx(context, 50);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		phoneIconRow.addView(phoneIcon, lp3);

		// 设置账户layout
		LinearLayout accountLayout = new LinearLayout(context);
		// lp4 is shared by the account row, the phone row and the code row, so all three get the
		// same 10dp top gap. Changing it changes all three.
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
		// Not focusable, so the account name is shown but cannot be edited.
		accountInput.setFocusable(false);

		accountInput.setTextSize(16);
		editlayout.weight = 1f;

		// Read once, when the view is built. KkkService.currentUser must already be set, or this
		// line throws.
		accountInput.setText(KkkService.currentUser.userName);

		accountLayout.addView(accountInput);
		// 添加手机号
		phoneInput = new InputRow(context);
		layout.addView(phoneInput, lp4);

		phoneInput.label.setText("手机：");
		phoneInput.editText.setHint("请输入手机号码");
		// NEXT here and DONE on the code field give the keyboard a move-on key and then a finish
		// key. Both fields bring up only a numeric keyboard.
		phoneInput.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		phoneInput.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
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
		// The code input fills the width left of the 100dp button, with a 10dp gap before it.
		lp6.addRule(RelativeLayout.LEFT_OF, 10);
		lp6.rightMargin = DensityUtil.dpToPx(context, 10);
		codeLayout.addView(codeInput, lp6);

		codeInput.label.setText("验证码");
		codeInput.editText.setHint("短信验证码");
		codeInput.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 提交和取消按钮
		RelativeLayout buttonRow = new RelativeLayout(context);
		LayoutParams lp7 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp7.topMargin = DensityUtil.dpToPx(context, 25);
		layout.addView(buttonRow, lp7);

		ImageView submitButton = new ImageView(context);
		// Ids 8, 9 and 10 are what the external listener reads from v.getId() to tell submit,
		// cancel and the code request apart.
		submitButton.setId(8);
		submitButton.setOnClickListener(this);
		submitButton.setImageResource(context.getResources().getIdentifier("kkk_agree_btn_big", "drawable", context.getPackageName()));

		// Both buttons are 140x45dp and are pinned to opposite edges of the row.
		RelativeLayout.LayoutParams lp8 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 140), DensityUtil.dpToPx(context, 45));
		lp8.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		buttonRow.addView(submitButton, lp8);

		ImageView cancelButton = new ImageView(context);
		cancelButton.setId(9);
		cancelButton.setOnClickListener(this);
		cancelButton.setImageResource(context.getResources().getIdentifier("kkk_btn_cancel_big", "drawable", context.getPackageName()));

		RelativeLayout.LayoutParams lp9 = new RelativeLayout.LayoutParams(DensityUtil.dpToPx(context, 140), DensityUtil.dpToPx(context, 45));
		lp9.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonRow.addView(cancelButton, lp9);
	}

	public void setActionListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
		setClickListener(this.clickListener);
	}

	public String getCode() {
		// Returns the raw text, which may be empty and is not trimmed. Checking it is left to the
		// caller.
		return codeInput.editText.getText().toString();
	}

	public String getPhone() {
		return phoneInput.editText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		// Every click goes straight through, and the receiver dispatches on v.getId().
		this.clickListener.onClick(v);
	}

}
