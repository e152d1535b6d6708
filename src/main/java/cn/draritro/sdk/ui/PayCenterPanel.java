/*
 * Builds the amount-picking view, with ten preset amount buttons and a free-entry fee field.
 * Tapping a preset goes to this panel's own onClick, which maps the button's tag to an entry of
 * amounts, logs a statistics event and copies the amount into the fee field. getInputFee then
 * returns whatever the field holds, whether picked or typed. The agree, back-to-game and contact
 * views go to the caller's listener by tag. KkkService.gameConfig and currentUser must be set
 * before construction.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.StatUtil;

public class PayCenterPanel implements View.OnClickListener {
    private EditText feeInput;
    private ImageView agreeButton;
    private TextView amountText10;
    private LinearLayout feeLayout;
    private TextView connectText;
    /**
     * Holds ten values in button order; tag n on amountTextN selects amounts[n - 1].
     */
    private String[] amounts;
    /**
     * Holds the last preset picked; it is overwritten and written into the fee field on every
     * preset tap.
     */
    private String selectedAmount;
    private TextView amountText9;
    private TextView amountText3;
    private TextView amountText2;
    private ImageView backGameButton;
    private TextView amountText4;
    private TextView amountText5;
    private TextView amountText1;
    private TextView amountText7;
    private TextView amountText6;
    private TextView amountText8;
    private TextView tipText;
    private TextView usernameText;
    public View rootView;

    public PayCenterPanel(Activity context, android.view.View.OnClickListener onClickListener) {
        // The order of this array must match the tags 1 to 10 set on the buttons in initViews.
        amounts = new String[]{"10", "20", "30", "50", "100", "200", "500", "1000", "2000", "5000"};
        initViews(context, onClickListener);
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        // The layout and every id are looked up by name in the activity's package at runtime.
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_pay_center", "layout", activity.getPackageName()), null);

        backGameButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_back_game","id", activity.getPackageName()));

        usernameText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_username", "id", activity.getPackageName()));
        amountText1 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_01", "id", activity.getPackageName()));
        amountText2 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_02", "id", activity.getPackageName()));
        amountText3 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_03", "id", activity.getPackageName()));
        amountText4 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_04", "id", activity.getPackageName()));
        amountText5 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_05", "id", activity.getPackageName()));
        amountText6 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_06", "id", activity.getPackageName()));
        amountText7 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_07", "id", activity.getPackageName()));
        amountText8 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_08", "id", activity.getPackageName()));
        amountText9 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_09", "id", activity.getPackageName()));
        amountText10 = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_money_10", "id", activity.getPackageName()));

        feeLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_fee_ll", "id", activity.getPackageName()));
        feeInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_fee", "id", activity.getPackageName()));
        agreeButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree","id", activity.getPackageName()));
        tipText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_tip","id", activity.getPackageName()));
        connectText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_connect","id", activity.getPackageName()));

        // setFlags leaves only the underline flag set on the paint.
        connectText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tipText.setText(KkkService.gameConfig.tip);
        usernameText.setText(KkkService.currentUser.userName);
        // Tags seen by the caller's listener are 13 for agree, 21 for back-to-game and 22 for the
        // contact link.
        agreeButton.setTag(13);
        backGameButton.setTag(21);
        connectText.setTag(22);

        backGameButton.setOnClickListener(onClickListener);
        agreeButton.setOnClickListener(onClickListener);
        connectText.setOnClickListener(onClickListener);

        // These tags are read only by this class's onClick, so their values overlap the caller's
        // tags without ever reaching the caller's listener.
        amountText1.setTag(1);
        amountText2.setTag(2);
        amountText3.setTag(3);
        amountText4.setTag(4);
        amountText5.setTag(5);
        amountText6.setTag(6);
        amountText7.setTag(7);
        amountText8.setTag(8);
        amountText9.setTag(9);
        amountText10.setTag(10);

        amountText1.setOnClickListener(this);
        amountText2.setOnClickListener(this);
        amountText3.setOnClickListener(this);
        amountText4.setOnClickListener(this);
        amountText5.setOnClickListener(this);
        amountText6.setOnClickListener(this);
        amountText7.setOnClickListener(this);
        amountText8.setOnClickListener(this);
        amountText9.setOnClickListener(this);
        amountText10.setOnClickListener(this);
    }

    /**
     * Returns the raw field text, without the unit stripping done by PayCardPanel.getFeeAmount; it
     * is empty if nothing was picked or typed.
     */
    public String getInputFee() {
        return feeInput.getText().toString();
    }

    /**
     * Example: tapping amountText5 (tag 5) sets selectedAmount to amounts[4], which is 100, logs
     * that amount's event and puts 100 in the fee field, replacing anything typed.
     */
    @Override
    public void onClick(View v) {
        // The cast needs an Integer tag, which each of the ten buttons gets in initViews.
        switch (((Integer) v.getTag()).intValue()) {
            case 1:
                selectedAmount = amounts[0];
                StatUtil.onEvent(v.getContext(), "10元点击");
                break;
            case 2:
                selectedAmount = amounts[1];
                StatUtil.onEvent(v.getContext(), "20元点击");
                break;
            case 3:
                selectedAmount = amounts[2];
                StatUtil.onEvent(v.getContext(), "30元点击");
                break;
            case 4:
                selectedAmount = amounts[3];
                StatUtil.onEvent(v.getContext(), "50元点击");
                break;
            case 5:
                selectedAmount = amounts[4];
                StatUtil.onEvent(v.getContext(), "100元点击");
                break;
            case 6:
                selectedAmount = amounts[5];
                StatUtil.onEvent(v.getContext(), "200元点击");
                break;
            case 7:
                selectedAmount = amounts[6];
                StatUtil.onEvent(v.getContext(), "500元点击");
                break;
            case 8:
                selectedAmount = amounts[7];
                StatUtil.onEvent(v.getContext(), "1000元点击");
                break;
            case 9:
                selectedAmount = amounts[8];
                StatUtil.onEvent(v.getContext(), "2000元点击");
                break;
            case 10:
                selectedAmount = amounts[9];
                StatUtil.onEvent(v.getContext(), "5000元点击");
                break;
        }
        feeInput.setText(selectedAmount);
    }
}
