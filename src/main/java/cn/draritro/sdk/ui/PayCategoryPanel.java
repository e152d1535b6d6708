/*
 * Builds the payment-method menu for a chosen amount, with rows for seven methods, three of them
 * top-up card rows that start hidden. setAmount must be called after construction: it shows the
 * amount, reveals the card rows whose amount limit allows it, then hides any method the config
 * marks unavailable. Every row and button is wired to the caller's listener with an integer tag.
 * Each card row's first child also carries the carrier label. KkkService.gameConfig and
 * currentUser must be set before construction, because initViews reads both.
 */
package cn.draritro.sdk.ui;

import android.app.Activity;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.draritro.sdk.KkkService;
import cn.draritro.sdk.entry.PayOption;

import java.util.Iterator;

public class PayCategoryPanel {
    private LinearLayout tenpayLayout;
    private TextView feeText;
    private TextView connectText;
    private TextView debitCardText;
    private TextView alipayText;
    private TextView tenpayText;
    private LinearLayout unicomTopupLayout;
    private LinearLayout creditCardLayout;
    private TextView telecomTopupText;
    private TextView mobileTopupText;
    private TextView creditCardText;
    private LinearLayout alipayLayout;
    private TextView unicomTopupText;
    private LinearLayout debitCardLayout;
    private LinearLayout telecomTopupLayout;
    private LinearLayout mobileTopupLayout;
    /**
     * Selects which amount limits showLayoutsForAmount applies.
     */
    private boolean limitedMode;
    private ImageView backGameButton;
    private TextView tipText;
    private TextView usernameText;
    private ImageView backButton;
    public View rootView;

    public PayCategoryPanel(Activity context, android.view.View.OnClickListener onClickListener, boolean bol) {
        limitedMode = bol;
        initViews(context, onClickListener);
    }

    // Options whose status is anything other than "0" are hidden
    private void hideUnavailableOptions() {
        // Runs only with a non-empty option list; with no config, every row keeps the visibility
        // set earlier.
        if (KkkService.gameConfig != null && KkkService.gameConfig.payOptions!=null && KkkService.gameConfig.payOptions.size() >= 1) {
            Iterator it = KkkService.gameConfig.payOptions.iterator();
            while (it.hasNext()) {
                PayOption po = (PayOption) it.next();
                // Types 1 to 7 map in order to alipayLayout, tenpayLayout, debitCardLayout,
                // creditCardLayout, mobileTopupLayout, unicomTopupLayout and telecomTopupLayout;
                // any other type is ignored.
                switch (po.type) {
                    case 1:
                        if(!po.status.equals("0")) {
                            alipayLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        if(!po.status.equals("0"))
                        tenpayLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        if(!po.status.equals("0"))
                        debitCardLayout.setVisibility(View.GONE);
                        break;
                    case 4:
                        if(!po.status.equals("0"))
                        creditCardLayout.setVisibility(View.GONE);
                        break;
                    case 5:
                        if(!po.status.equals("0"))
                        mobileTopupLayout.setVisibility(View.GONE);
                        break;
                    case 6:
                        if(!po.status.equals("0"))
                        unicomTopupLayout.setVisibility(View.GONE);
                        break;
                    case 7:
                        if(!po.status.equals("0"))
                        telecomTopupLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }

    /**
     * Only ever makes rows visible, so rows shown by an earlier call stay shown. In limited mode,
     * 80 shows all three card rows, 200 shows the mobile and unicom rows and 600 shows none;
     * otherwise any amount up to 500 shows all three.
     */
    private void showLayoutsForAmount(int amount) {
        if (limitedMode) {
            if (amount <= 100) {
                telecomTopupLayout.setVisibility(View.VISIBLE);
            }
            if (amount <= 500) {
                unicomTopupLayout.setVisibility(View.VISIBLE);
                mobileTopupLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (amount <= 500) {
                telecomTopupLayout.setVisibility(View.VISIBLE);
                unicomTopupLayout.setVisibility(View.VISIBLE);
                mobileTopupLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews(Activity activity, android.view.View.OnClickListener onClickListener) {
        rootView = (LayoutInflater.from(activity)).inflate(activity.getResources().getIdentifier("kkk_pay_category", "layout", activity.getPackageName()), null);
        backButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_back", "id", activity.getPackageName()));
        backGameButton = (ImageView) rootView.findViewById(activity.getResources().getIdentifier("kkk_back_game","id", activity.getPackageName()));

        usernameText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_username","id", activity.getPackageName()));
        feeText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_fee","id", activity.getPackageName()));
        alipayText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_zfb","id", activity.getPackageName()));
        tenpayText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_cft","id", activity.getPackageName()));
        debitCardText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_cxk","id", activity.getPackageName()));
        creditCardText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_xyk","id", activity.getPackageName()));
        mobileTopupText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_ydczk","id", activity.getPackageName()));
        unicomTopupText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_ltczk","id", activity.getPackageName()));
        telecomTopupText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_dxczk","id", activity.getPackageName()));

        alipayLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_zfb_ll","id", activity.getPackageName()));
        tenpayLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_cft_ll","id", activity.getPackageName()));
        debitCardLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_cxk_ll","id", activity.getPackageName()));
        creditCardLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_xyk_ll","id", activity.getPackageName()));
        mobileTopupLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_ydczk_ll","id", activity.getPackageName()));
        unicomTopupLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_ltczk_ll","id", activity.getPackageName()));
        telecomTopupLayout = (LinearLayout) rootView.findViewById(activity.getResources().getIdentifier("kkk_dxczk_ll","id", activity.getPackageName()));
        tipText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_tip", "id", activity.getPackageName()));
        connectText = (TextView) rootView.findViewById(activity.getResources().getIdentifier("kkk_connect","id", activity.getPackageName()));

        // The card rows start GONE, and only showLayoutsForAmount reveals them. Each row's first
        // child gets the same label strings that PayCardPanel.applyCarrier compares against.
        mobileTopupLayout.setVisibility(View.GONE);
        mobileTopupLayout.getChildAt(0).setTag("移动卡");
        telecomTopupLayout.setVisibility(View.GONE);
        telecomTopupLayout.getChildAt(0).setTag("电信卡");
        unicomTopupLayout.setVisibility(View.GONE);
        unicomTopupLayout.getChildAt(0).setTag("联通卡");

        connectText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // The back-to-game tag 21 is the same value PayCenterPanel uses for its back-to-game
        // button.
        backButton.setTag(9);
        backGameButton.setTag(21);
        connectText.setTag(23);
        backButton.setOnClickListener(onClickListener);
        connectText.setOnClickListener(onClickListener);
        backGameButton.setOnClickListener(onClickListener);

        // gameConfig is read here without a null check, so it must be loaded before construction.
        tipText.setText(KkkService.gameConfig.tip);
        usernameText.setText(KkkService.currentUser.userName);

        // The three card rows share tag 1 and differ only in their first child's label tag; the
        // other methods use 2 to 5.
        alipayLayout.setTag(2);
        tenpayLayout.setTag(3);
        debitCardLayout.setTag(4);
        creditCardLayout.setTag(5);
        mobileTopupLayout.setTag(1);
        unicomTopupLayout.setTag(1);
        telecomTopupLayout.setTag(1);

        alipayLayout.setOnClickListener(onClickListener);
        tenpayLayout.setOnClickListener(onClickListener);
        debitCardLayout.setOnClickListener(onClickListener);
        creditCardLayout.setOnClickListener(onClickListener);
        mobileTopupLayout.setOnClickListener(onClickListener);
        unicomTopupLayout.setOnClickListener(onClickListener);
        telecomTopupLayout.setOnClickListener(onClickListener);
    }

    /**
     * amount must be a plain integer string such as 200. Otherwise Integer.parseInt throws
     * NumberFormatException, after the fee text has already been set.
     */
    public void setAmount(String amount) {
        feeText.setText(amount + "元");
        showLayoutsForAmount(Integer.parseInt(amount));
        // After the amount, so the config gets the last word on which rows are hidden.
        hideUnavailableOptions();
    }
}
