/*
 * Builds the whole form in the constructor on top of AccountHeader. Rows are stacked in one
 * vertical mainView: a phone icon over a divider, the account name, the phone InputRow, and a
 * relative row with the code InputRow left of the code button, followed by the confirm and cancel
 * buttons. Each button registers this view as its click listener and onClick forwards the clicked
 * view unchanged, so the outside listener tells buttons apart by id: 12 code request, 13 confirm,
 * 9 cancel. getPhone and getCode read the entered text back.
 */
package cn.draritro.sdk.ui2;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.DensityUtil;

/**
 * The unbind-phone form under the account header: read-only account, phone, SMS code with a
 * request button, then confirm and cancel. Every click goes to the listener from
 * setActionListener.
 */
public class RegisterView extends AccountHeader implements View.OnClickListener {

	/**
	 * Public so callers can reach the rows and the code button directly, beside getPhone and
	 * getCode.
	 */
	public InputRow phoneInput;
	public Button codeButton;
	public InputRow codeInput;
	public EditText accountInput;
	private View.OnClickListener actionListener;
	/**
	 * The constructor's context, kept for resource lookups by name and for styleLabel's padding.
	 */
	private Context hostContext;

	public RegisterView(Context context) {
		super(context);

		this.hostContext = context;

		setBackVisible(true);

		LinearLayout mainView = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		mainView.setOrientation(LinearLayout.VERTICAL);

		params.topMargin = DensityUtil.dpToPx(context, 20);
		params.rightMargin = DensityUtil.dpToPx(context, 15);
		params.leftMargin = DensityUtil.dpToPx(context, 15);
		params.bottomMargin = DensityUtil.dpToPx(context, 20);

		addView(mainView, params);

		RelativeLayout phoneLayout = new RelativeLayout(context);
		phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The top row is fixed at dpToPx(60) in height; its divider is centered vertically, and
		// the phone icon, added after it, draws on top of it offset by dpToPx(50) from the left.
		mainView.addView(phoneLayout, ViewGroup.LayoutParams.FILL_PARENT,
				DensityUtil.dpToPx(context, 60));
		ImageView divider = new ImageView(context);
		divider.setBackgroundResource(hostContext.getResources().getIdentifier(
				"kkk_divider_bg", "drawable", hostContext.getPackageName()));
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dividerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		phoneLayout.addView(divider, dividerParams);

		ImageView phoneImageView = new ImageView(context);
		phoneImageView.setImageResource(hostContext.getResources().getIdentifier(
				"kkk_tit_phone_normal", "drawable", hostContext.getPackageName()));
		RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		iconParams.leftMargin = DensityUtil.dpToPx(context, 50);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		phoneLayout.addView(phoneImageView, iconParams);

		LinearLayout accountLayout = new LinearLayout(context);
		LinearLayout.LayoutParams accountLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// This one params object is shared by accountLayout, phoneInput and codeLayout, so each
		// gets the same width and top margin, and a change to it affects all three rows.
		accountLayoutParams.topMargin = DensityUtil.dpToPx(context, 10);
		accountLayout.setBackgroundResource(hostContext.getResources()
				.getIdentifier("kkk_input_big_off", "drawable",
						hostContext.getPackageName()));

		mainView.addView(accountLayout, accountLayoutParams);

		TextView accountLabel = new TextView(context);
		accountLabel.setText("账号：");
		styleLabel(accountLabel);
		accountLayout.addView(accountLabel);

		accountInput = new EditText(context);
		LinearLayout.LayoutParams accountInputParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		accountInput.setBackgroundDrawable(null);
		// Not focusable, so the account name is shown read-only; it is copied from
		// KkkService.currentUser once, and a later user change does not update it.
		accountInput.setFocusable(false);
		accountInputParams.weight = 1;
		accountInput.setText(KkkService.currentUser.userName);
		accountLayout.addView(accountInput);

		phoneInput = new InputRow(context);

		mainView.addView(phoneInput, accountLayoutParams);
		phoneInput.label.setText("手机：");
		phoneInput.editText.setHint("请输入手机号码");
		phoneInput.editText
				.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		// Only the keyboard is numeric; the text is not validated anywhere in this class.
		phoneInput.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		RelativeLayout codeLayout = new RelativeLayout(context);
		codeLayout.setGravity(Gravity.CENTER_VERTICAL);
		mainView.addView(codeLayout, accountLayoutParams);

		codeButton = new Button(context);
		codeButton.setBackgroundResource(hostContext.getResources().getIdentifier(
				"kkk_find_pwd_security_code_btn", "drawable",
				hostContext.getPackageName()));
		codeButton.setText("获取验证码");
		codeButton.setTextColor(Color.GRAY);
		codeButton.setGravity(Gravity.CENTER);
		// The id is set before codeInputParams reads it for the LEFT_OF rule, and the forwarded
		// click carries it so the listener can recognise a code request.
		codeButton.setId(12);
		codeButton.setOnClickListener(this);

		RelativeLayout.LayoutParams codeButtonParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 100),
				DensityUtil.dpToPx(context, 40));
		codeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		codeButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
		codeLayout.addView(codeButton, codeButtonParams);
		codeInput = new InputRow(context);

		RelativeLayout.LayoutParams codeInputParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Places the code input left of the button so the two share the row without overlapping;
		// the button keeps its fixed width and the input takes the rest.
		codeInputParams.addRule(RelativeLayout.LEFT_OF, codeButton.getId());
		codeInputParams.rightMargin = DensityUtil.dpToPx(context, 10);
		codeLayout.addView(codeInput, codeInputParams);
		codeInput.label.setText("验证码");
		codeInput.editText.setHint("短信验证码");
		codeInput.editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		codeInput.editText.setInputType(InputType.TYPE_CLASS_NUMBER);

		final RelativeLayout buttonRow = new RelativeLayout(context);
		LinearLayout.LayoutParams buttonRowParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonRowParams.topMargin = DensityUtil.dpToPx(context, 25);
		mainView.addView(buttonRow, buttonRowParams);

		// 设置确认和取消按钮
		ImageView confirmButton = new ImageView(context);
		// Ids 13 and 9 below, like 12 above, are what the action listener sees on the clicked
		// view.
		confirmButton.setId(13);
		confirmButton.setOnClickListener(this);
		confirmButton.setImageResource(hostContext.getResources().getIdentifier(
				"kkk_agree_btn_big", "drawable", hostContext.getPackageName()));

		RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 140),
				DensityUtil.dpToPx(context, 45));
		// Confirm sits at the left edge and cancel at the right, both fixed at dpToPx(140) by
		// dpToPx(45).
		confirmParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		buttonRow.addView(confirmButton, confirmParams);

		ImageView cancelButton = new ImageView(context);
		cancelButton.setId(9);
		cancelButton.setOnClickListener(this);
		cancelButton.setImageResource(hostContext.getResources().getIdentifier(
				"kkk_btn_cancel_big", "drawable", hostContext.getPackageName()));
		RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(
				DensityUtil.dpToPx(context, 140),
				DensityUtil.dpToPx(context, 45));
		cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonRow.addView(cancelButton, cancelParams);
	}

	private void styleLabel(TextView view) {
		view.setTextSize(18);
		view.setPadding(DensityUtil.dpToPx(this.hostContext, 5), 0, 0, 0);
		view.setTextColor(Color.BLACK);
	}

	public void setActionListener(View.OnClickListener listener) {
		this.actionListener = listener;
		// Also passes this view to the inherited setClickListener, so whatever that wires up is
		// forwarded through onClick as well.
		setClickListener(this);
	}

	public String getCode() {
		// Returns the raw text, untrimmed and empty when nothing was typed; getPhone below behaves
		// the same.
		return codeInput.editText.getText().toString();
	}

	public String getPhone() {
		return phoneInput.editText.getText().toString();
	}

	@Override
	public void onClick(View view) {
		// actionListener is null until setActionListener runs, so any button click before that
		// throws a NullPointerException.
		actionListener.onClick(view);
	}
}
