/*
 * Builds the top-up card entry view for one of three carrier labels and collects the card number,
 * the card password and optionally an amount. validateInput checks these before the caller uses
 * them. The constructor stores the flags and inflates the view; applyCarrier then turns the label
 * into a numeric cardType, a carrier code and the list of amounts offered. validateInput later
 * reads cardType to pick the required lengths. Taps on the amount row or amount field open an
 * AmountDialog built from that list, while the other buttons go to the caller's listener by tag.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.util.Crypto;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUtil;

import java.util.ArrayList;

public class PayCardPanel implements View.OnClickListener {
    private LinearLayout cardPwdLayout;
    private TextView feeText;
    /**
     * These fixed amount tables are shared by all instances and filled once in the static block;
     * applyCarrier copies one of them into amountList.
     */
    private static String[] telecomAmounts;
    private static String[] unicomAmounts;
    private static String[] mobileAmounts;
    private ImageView backGameButton;
    private ImageView agreeButton;
    /**
     * Holds the amount choices for this panel's carrier; it is empty when the label matches none
     * of the three branches in applyCarrier.
     */
    private ArrayList amountList;
    /**
     * When false, the amount row is made invisible and validateInput skips both amount checks.
     */
    private boolean feeEnabled;
    public EditText feeInput;
    private LinearLayout feeLayout;
    private TextView connectText;
    private ImageView cancelButton;
    /**
     * Holds the label passed in until applyCarrier replaces it with SZX, TELECOM or UNICOM; a
     * label matching no branch is kept unchanged.
     */
    public String carrier;
    private TextView cardTypeText;
    private TextView usernameText;
    private LinearLayout cardNameLayout;
    private ImageView backButton;
    public View rootView;
    /**
     * Set to 1, 2 or 3 by applyCarrier; it stays 0 for an unmatched label, and then neither length
     * switch in validateInput checks anything.
     */
    public int cardType;
    private EditText cardNumberInput;
    private EditText cardPwdInput;
    private Activity activity;

    static {
        mobileAmounts = new String[]{"10", "20", "30", "50", "100", "300", "500"};
        unicomAmounts = new String[]{"20", "30", "50", "100", "300", "500"};
        telecomAmounts = new String[]{"50", "100"};
    }

    public PayCardPanel(Activity context, android.view.View.OnClickListener onClickListener, String carrierName, boolean bol) {
        feeEnabled = bol;
        activity = context;
        carrier = carrierName;
        initViews(context, onClickListener, carrierName);
    }

    /**
     * Compares with equals, so the label must be non-null. Example: the first branch's label gives
     * cardType 2, carrier code SZX and the seven values copied from mobileAmounts.
     */
    private void applyCarrier(String carrier) {
        amountList = new ArrayList();
        int i = 0;
        if (carrier.equals("移动卡")) {
            cardType = 2;
            this.carrier = "SZX";
            while (i < mobileAmounts.length) {
                amountList.add(mobileAmounts[i]);
                i++;
            }
        } else if (carrier.equals("电信卡")) {
            cardType = 3;
            this.carrier = "TELECOM";
            while (i < telecomAmounts.length) {
                amountList.add(telecomAmounts[i]);
                i++;
            }
        } else if (carrier.equals("联通卡")) {
            cardType = 1;
            this.carrier = "UNICOM";
            while (i < unicomAmounts.length) {
                amountList.add(unicomAmounts[i]);
                i++;
            }
        }
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener, String carrier) {
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_pay_card", "layout",activity.getPackageName()), null);
        backButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_back","id",activity.getPackageName()));
        backGameButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_back_game","id",activity.getPackageName()));

        usernameText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_username","id",activity.getPackageName()));
        feeText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_fee","id",activity.getPackageName()));

        feeLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_kkk_card_ll","id",activity.getPackageName()));

        cardTypeText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_card_type_name","id",activity.getPackageName()));
        cardNameLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_card_name_ll","id",activity.getPackageName()));
        cardNumberInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_card_name","id",activity.getPackageName()));

        cardPwdLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_card_pwd_ll","id",activity.getPackageName()));
        cardPwdInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_card_pwd","id",activity.getPackageName()));

        agreeButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_agree","id",activity.getPackageName()));
        cancelButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_cancle","id",activity.getPackageName()));
        connectText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_connect","id",activity.getPackageName()));
        feeInput = (EditText) rootView.findViewById(activity.getResources().getIdentifier("kkk_card_fee","id",activity.getPackageName()));

        // INVISIBLE rather than GONE, so the hidden row still takes up its space in the layout.
        if(!feeEnabled) {
            feeLayout.setVisibility(View.INVISIBLE);
        }
        // setFlags replaces the paint's whole flag set with only the underline flag.
        connectText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        connectText.setTag(24);

        // Back and cancel both use tag 9; agree is 8, back-to-game is 100 and the contact link is
        // 24.
        backButton.setTag(9);
        backGameButton.setTag(100);
        agreeButton.setTag(8);
        backButton.setTag(9);
        cancelButton.setTag(9);

        // These two views go to this panel's own onClick instead of the caller's listener.
        feeLayout.setOnClickListener(this);
        feeInput.setOnClickListener(this);

        usernameText.setText(KkkService.currentUser.userName);
        // Shows the label exactly as passed in, because it is set before applyCarrier rewrites the
        // carrier field.
        cardTypeText.setText(carrier);

        backGameButton.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);

        agreeButton.setOnClickListener(onClickListener);
        backButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        connectText.setOnClickListener(onClickListener);

        // Runs last in construction, so cardType and amountList are ready only once the
        // constructor returns.
        applyCarrier(carrier);
    }

    public String getCardNumber() {
        return cardNumberInput.getText().toString();
    }

    /**
     * The amount is shown with a unit character appended.
     */
    public void setFeeText(String amount) {
        feeText.setText(amount + "元");
    }

    public String getCardPassword() {
        return cardPwdInput.getText().toString();
    }

    // The amount field holds the chosen value followed by one unit character, which is stripped here
    public String getFeeAmount() {
        String amountStr = feeInput.getText().toString();
        // Example: a three-character text made of 50 and the unit character gives substring(0, 2),
        // which is "50". An empty field gives "0", and a one-character text gives an empty string.
        return StringUtil.isEmpty(amountStr) ? "0" : amountStr.substring(0, amountStr.length() - 1);
    }

    /**
     * Checks run in this order: card number, its length, password, its length, then the amount.
     * The method stops at the first failure, shows a toast with the reason and returns false.
     */
    public boolean validateInput() {
        if (TextUtils.isEmpty(getCardNumber())) {
            ToastUtil.show(activity, "充值帐号不能为空!");
            return false;
        }

        int cardNumLen = getCardNumber().toString().length();
        // Required card-number lengths are 15 characters for cardType 1, 17 for 2 and 19 for 3;
        // length counts characters, not digits.
        switch (cardType) {
            case 1:
                if (cardNumLen != 15) {
                    ToastUtil.show(activity, "请输入15位卡号!");
                    return false;
                }
                break;
            case 2:
                if (cardNumLen != 17) {
                    ToastUtil.show(activity, "请输入17位卡号!");
                    return false;
                }
                break;
            case 3:
                if (cardNumLen != 19) {
                    ToastUtil.show(activity, "请输入19位卡号!");
                    return false;
                }
                break;
        }

        if (TextUtils.isEmpty(getCardPassword())) {
            ToastUtil.show(activity, "充值密码不能为空!");
            return false;
        }

        int pwdLen = getCardPassword().toString().length();
        // Required password lengths are 19 characters for cardType 1 and 18 for types 2 and 3.
        switch (cardType) {
            case 1:
                if (pwdLen != 19) {
                    ToastUtil.show(activity, "请输入19位密码!");
                    return false;
                }
                break;
            case 2:
                if (pwdLen != 18) {
                    ToastUtil.show(activity, "请输入18位密码!");
                    return false;
                }
                break;
            case 3:
                if (pwdLen != 18) {
                    ToastUtil.show(activity, "请输入18位密码!");
                    return false;
                }
                break;
        }

        if(feeEnabled) {
            // getFeeAmount turns an empty field into "0", so this check fires only for a
            // one-character text; an empty field reaches Crypto.isValidAmount as "0".
            if (TextUtils.isEmpty(getFeeAmount())) {
                ToastUtil.show(activity, "充值金额不能为空");
                return false;
            }

            if (!Crypto.isValidAmount(getFeeAmount())) {
                ToastUtil.show(activity, "充值金额不正确，请输入1-9999范围内的金额");
                return false;
            }
        }
        return true;
    }

    /**
     * Each tap on the amount row or the amount field creates a new AmountDialog, passing this
     * carrier's amount list and the fee field.
     */
    @Override
    public void onClick(View v) {
        new AmountDialog(activity, amountList, feeInput).show();
    }
}
