/*
 * Runs the payment flow for one order inside a single activity, swapping panel views on a stack as
 * the user picks an amount, a channel and, for prepaid cards, the card details. onCreate copies
 * the order from the launching intent into a PayOrder, then shows either the channel panel at the
 * given fee or an amount entry panel. onClick dispatches on each clicked view's Integer tag;
 * payment choices record payType and start a ChargeRequestThread that is given payHandler.
 * onActivityResult turns a returned pay_result into a waiting or failure dialog, and back and
 * close actions pop the stack until the last view finishes the activity.
 */
package cn.draritro.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import cn.draritro.sdk.entry.ChargeResult;
import cn.draritro.sdk.entry.PayOrder;
import cn.draritro.sdk.ui.PayCardPanel;
import cn.draritro.sdk.ui.PayCategoryPanel;
import cn.draritro.sdk.ui.PayCenterPanel;
import cn.draritro.sdk.ui2.DialogUtils;
import cn.draritro.sdk.ui2.ServiceContactView;
import cn.draritro.sdk.util.LogUtil;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.sdk.util.StringUtil;
import cn.draritro.sdk.util.ToastUtil;

import com.tenpay.android.service.TenpayServiceHelper;

import java.util.Stack;

public class ChargeAcitivity extends Activity implements View.OnClickListener {
    long lastChargeTime = 0;
    /**
     * Built once by readIntentExtras; clicks overwrite its fee and card fields before each request
     * thread is started with it.
     */
    private PayOrder payOrder;
    private Stack<View> viewStack = new Stack<View>();
    /**
     * Static and set in onCreate, so it points at the most recently created instance.
     */
    public static ChargeAcitivity instance;
    protected View currentView;
    /**
     * Stays -1 until a channel is chosen; onActivityResult counts 4 as a debit card and any other
     * value as a credit card.
     */
    private int payType = -1;
    private PayCenterPanel amountInputView;
    private PayCategoryPanel amountPayView;
    private ServiceContactView serviceContactView;
    String payChannelCode = "00";
    PayCardPanel cardPayView;
    Dialog loadingDialog;
    /**
     * Read from the "pay_type" extra with true as the default; it decides which panel onCreate
     * opens first and whether card submission takes its fee from the card panel.
     */
    public boolean isCardPay;
    public static boolean isPaying = false;
    public static int amountOptionCount = 30;
    /**
     * Set only by dismissDialog, and only when it actually closed a showing dialog.
     */
    public boolean dialogDismissed;

    /**
     * Passed to every ChargeRequestThread so the threads' results reach this activity's main
     * thread.
     */
    private Handler payHandler = new ChargeMessageHandler(this);
    DialogInterface.OnCancelListener cancelListener = new ChargeCancelListener(this);

    ChargeResult cardInfo;

    /**
     * Missing string extras come back as null and a missing fee as 0; the "area_id" and
     * "area_name" extras fill the server fields.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        payOrder = new PayOrder();
        payOrder.fromId = intent.getStringExtra("from_id");
        payOrder.gameId = intent.getStringExtra("game_id");
        payOrder.uid = intent.getStringExtra("uid");
        payOrder.fee = intent.getIntExtra("fee", 0);
        payOrder.serverId = intent.getStringExtra("area_id");
        payOrder.serverName = intent.getStringExtra("area_name");
        payOrder.roleId = intent.getStringExtra("role_id");
        payOrder.callbackInfo = intent.getStringExtra("callback_info");
        payOrder.notifyUrl = intent.getStringExtra("notify_url");
        payOrder.timestamp = intent.getStringExtra("timestamp");
        payOrder.sign = intent.getStringExtra("sign");
        payOrder.userName = intent.getStringExtra("userName");
        payOrder.productId = intent.getStringExtra("product_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The flag must be read before the panels are built, since both the order and
        // PayCategoryPanel carry it.
        isCardPay = getIntent().getBooleanExtra("pay_type", true);
        readIntentExtras();

        payOrder.isCardPay = isCardPay;
        // Card pay keeps a copy of the launch fee in originalFee and skips amount entry: with fee
        // 50 the channel panel opens showing "50". Otherwise the amount is typed first and
        // confirmed with tag 13.
        if (isCardPay) {
            payOrder.originalFee = payOrder.fee;
            amountPayView = new PayCategoryPanel(this, this, isCardPay);
            amountPayView.setAmount("" + payOrder.fee);
            pushView(amountPayView.rootView);
        } else {
            amountInputView = new PayCenterPanel(this, this);
            pushView(amountInputView.rootView);
        }
    }

    /**
     * Card types 1 to 3 each send their own click event; any other value sends nothing.
     */
    private void reportCardClick(int type) {
        switch (type) {
            case 1:
                StatUtil.onEvent(this, "联通卡点击");
                break;
            case 2:
                StatUtil.onEvent(this, "移动卡点击");
                break;
            case 3:
                StatUtil.onEvent(this, "电信卡点击");
                break;
        }
    }

    /**
     * Same mapping as reportCardClick, but for the success events.
     */
    final void reportCardSuccess(int type) {

        switch (type) {
            case 1:
                StatUtil.onEvent(this, "联通卡成功");
                break;
            case 2:
                StatUtil.onEvent(this, "移动卡成功");

                break;
            case 3:
                StatUtil.onEvent(this, "电信卡成功");
                break;
        }

    }

    void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialogDismissed = true;
        }
    }

    /**
     * Like AccountActivity's version, it returns the newly shown view or null after finishing when
     * only one view is left, and it also asks the input method to hide the keyboard before
     * focusing the revealed view.
     */
    private View popView() {
        View view = null;
        if (viewStack.size() > 1) {
            viewStack.pop().clearFocus();
            currentView = viewStack.peek();
            setContentView(currentView);
            // 收起软键盘
            ((InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(null, 0);
            currentView.requestFocus();
            view = currentView;
        } else {
            LogUtil.log("ChargeActivity exit");
            finish();
        }
        return view;
    }

    protected void pushView(View view) {
        if (viewStack.size() > 0) {
            viewStack.peek().clearFocus();
        }
        viewStack.push(view);
        currentView = view;
        setContentView(view);
        view.requestFocus();
        if (viewStack.size() > 1) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without a "pay_result" extra are ignored, whatever the request or result code.
        if (data == null || !data.hasExtra("pay_result")) {
            return;
        }
        // "success" is matched case-insensitively; any other value shows the failure dialog asking
        // the user to contact service if money was taken. Tag 5 leaves payType at 5, so its
        // success is logged as a credit card even though its thread was started with type 4.
        if (data.getExtras().getString("pay_result").equalsIgnoreCase("success")) {
            DialogUtils.showWaitingDialog(this);
            if (payType == 4) {
                StatUtil.onEvent(this, "储蓄卡成功");
            } else {
                StatUtil.onEvent(this, "信用卡成功");
            }
        } else {
            DialogUtils.showMessageDialog(this, "支付失败，如发现金额被扣，请联系客服，谢谢！");
        }
    }

    @Override
    public void onClick(View v) {
        // Every button in the panels is routed by its Integer tag, not its id.
        switch ((Integer) v.getTag()) {
            case 1: {
                // The card type comes from the tag of the layout's first child.
                String cardType = (String) ((LinearLayout) v).getChildAt(0).getTag();

                // A new card panel is built for each click, carrying the order's card-pay flag and
                // current fee; the click event uses the card type the panel settled on.
                cardPayView = new PayCardPanel(this, this, cardType, payOrder.isCardPay);
                cardPayView.setFeeText("" + payOrder.fee);
                pushView(cardPayView.rootView);
                reportCardClick(cardPayView.cardType);
                break;
            }
            case 2: {
                payType = 2;
                // The thread receives payType itself, so the same value is later read by
                // onActivityResult.
                new ChargeRequestThread(this, this, payType, payOrder, payHandler).start();
                StatUtil.onEvent(this, "支付宝点击");
                break;
            }
            case 5: {
                payType = 5;
                // The thread is started with type 4, the same as the debit-card tag, while payType
                // records 5 for result logging.
                new ChargeRequestThread(this, this, 4, payOrder, payHandler).start();
                StatUtil.onEvent(this, "信用卡点击");
                break;
            }
            // Tags 9, 20 and 50 all go back one view.
            case 9:
            case 20:
            case 50: {
                popView();
                break;
            }
            case 4: {
                payType = 4;
                new ChargeRequestThread(this, this, payType, payOrder, payHandler).start();
                StatUtil.onEvent(this, "储蓄卡点击");
                break;
            }
            case 3: {
                TenpayServiceHelper tenpayServiceHelper = new TenpayServiceHelper(this);
                // 关闭财付通插件日志输出
                tenpayServiceHelper.setLogEnabled(false);
                // The request starts only when the helper reports the service installed; otherwise
                // the helper's install is started with TenpayInstallCallback and payType keeps its
                // earlier value.
                if (tenpayServiceHelper.isTenpayServiceInstalled(9)) {
                    payType = 3;
                    new ChargeRequestThread(this, this, payType, payOrder, payHandler).start();
                    StatUtil.onEvent(this, "财付通点击");
                } else {
                    tenpayServiceHelper.installTenpayService(new TenpayInstallCallback(this), "/sdcard/test");

                }
                break;
            }
            case 13: {
                if (amountInputView == null) {
                    return;
                }
                // The amount must parse as an int: "100" sets fee to 100 and opens a new channel
                // panel showing "100".
                String amount = amountInputView.getInputFee();
                if (StringUtil.isEmpty(amount)) {
                    ToastUtil.show(this, "请先输入金额");
                    return;
                }
                payOrder.fee = Integer.parseInt(amount);
                amountPayView = new PayCategoryPanel(this, this, isCardPay);
                amountPayView.setAmount("" + payOrder.fee);
                pushView(amountPayView.rootView);
                StatUtil.onEvent(this, "确定金额点击");
                break;
            }
            case 8: {

                // Nothing is sent until the card panel exists and its own validation passes.
                if (cardPayView == null || !cardPayView.validateInput()) {
                    break;
                }
                payType = 1;
                payOrder.cardType = cardPayView.cardType;
                payOrder.cardNo = cardPayView.getCardNumber();
                payOrder.cardPassword = cardPayView.getCardPassword();
                // With card pay the fee is replaced by the amount typed on the card panel;
                // otherwise the amount confirmed earlier is kept.
                if (isCardPay) {
                    payOrder.fee = Integer.parseInt(cardPayView.getFeeAmount());
                }
                new ChargeRequestThread(this, this, payType, payOrder, payHandler).start();
                break;
            }
            case 22: {
                // 选择金额联系客服启动
                if (serviceContactView == null) {
                    serviceContactView = new ServiceContactView(this);
                    serviceContactView.setButtonClickListener(this);
                }
                pushView(serviceContactView);
                StatUtil.onEvent(this, "选择金额联系客服点击");
                break;
            }
            // Tags 22, 23 and 24 push the same lazily built contact view and differ only in the
            // stat event they log.
            case 23: {
                if (serviceContactView == null) {
                    serviceContactView = new ServiceContactView(this);
                    serviceContactView.setButtonClickListener(this);
                }
                pushView(serviceContactView);
                StatUtil.onEvent(this, "充值渠道联系客服点击");
                break;
            }
            case 24: {
                if (serviceContactView == null) {
                    serviceContactView = new ServiceContactView(this);
                    serviceContactView.setButtonClickListener(this);
                }
                pushView(serviceContactView);
                StatUtil.onEvent(this, "移动卡联系客服点击");
                break;
            }
            // Tags 21 and 100 close the activity whatever the stack depth.
            case 21:
                finish();
                break;
            case 100: {
                finish();
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The event is consumed; popView finishes the activity once only the first panel is
            // left.
            popView();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
