/*
 * Drives the SDK's payment paths under Robolectric. Each test logs a player in through
 * SdkTestBase, builds ChargeAcitivity from the Intent the game activity was asked to start, taps
 * its rows by resource name and reads the orders PlatformServer recorded. The payment SDK classes
 * are switched paid or unpaid through setPaid, which SdkTestBase resets to unpaid before each
 * test. result() waits for the dialog a payment's answer shows, so each tap is followed by a wait
 * before the next tap.
 */
package cn.draritro.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import cn.draritro.sdk.alipay.AlipayPayTask;
import cn.draritro.sdk.entry.KkkPayInfo;
import cn.draritro.sdk.util.StatUtil;
import cn.draritro.server.PlatformServer.Order;

import com.tenpay.android.service.TenpayServiceHelper;
import com.unicom.dcLoader.Utils;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends SdkTestBase {

	@Test
	public void payIsRefusedWhenNobodyIsLoggedIn() {
		// Built without initGame, so neither init nor login has run, and both entry points must
		// refuse with a toast and start nothing.
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();

		SdkCenterManger.getInstance().showChargeView(game, new KkkPayInfo());
		// The toast is posted to the main looper, so the looper is drained before its text is
		// read.
		ShadowLooper.idleMainLooper();

		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());

		// Resetting the toasts keeps the next assertion from passing on the first call's toast.
		ShadowToast.reset();
		SdkCenterManger.getInstance().showChargeUNION(game, new KkkPayInfo());
		ShadowLooper.idleMainLooper();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// Setup clears Utils.lastOrderId, so null here means the Unicom SDK was never reached.
		assertNull(Utils.lastOrderId);
	}

	/** A preset amount, Alipay, an unpaid order and then a paid one, which returns to the game. */
	@Test
	public void payWithAlipayThroughTheChargeScreen() {
		// Amount 0 leaves the choice of amount to the player on the screen.
		ChargeAcitivity charge = openCharge(0);
		tap(charge, "kkk_money_05");
		tap(charge, "kkk_agree");
		// The chosen preset fills kkk_fee, and orders carry the amount in hundredths, so 100元 is
		// sent as "10000" below.
		assertEquals("100元", text(charge, "kkk_fee"));

		tap(charge, "kkk_zfb_ll");
		// Setup leaves AlipayPayTask unpaid, so this first attempt fails, yet it still stores an
		// order.
		assertTrue(result().startsWith("支付失败"));

		AlipayPayTask.setPaid(true);
		tap(charge, "kkk_zfb_ll");
		assertEquals("正在处理，请稍候...", result());
		// Index 1, because the failed attempt above left order 0.
		Order order = server.orders().get(1);
		assertEquals("alipay", order.channel);
		assertEquals("10001", order.uid);
		assertEquals("10000", order.amount);
		assertEquals("gem001", order.productId);
		// The screen closes only after a delay, and advancing the main looper's clock by three
		// seconds lets that delayed step run.
		assertFalse(charge.isFinishing());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(charge.isFinishing());
	}

	/** The platform's Unicom order reaches the Unicom SDK with the product's pay point. */
	@Test
	public void unicomPayReachesTheUnicomSdk() {
		Activity game = gameWith("player01");
		KkkPayInfo info = new KkkPayInfo();
		info.setProducId("gem001");
		SdkCenterManger.getInstance().showChargeUNION(game, info);

		// The Unicom order is placed in the background, so the test polls until Utils has recorded
		// an order id.
		waitFor("Utils.pay", () -> Utils.lastOrderId != null);
		Order order = server.orders().get(0);
		assertEquals("union", order.channel);
		assertEquals("gem001", order.productId);
		// The platform's trade number is what reaches the Unicom SDK as its order id.
		assertEquals(order.tradeNo, Utils.lastOrderId);
		assertEquals("001", Utils.lastProductCode);
	}

	@Test
	public void anEmptyAmountIsRefusedAndAPresetChoosesItsAmount() {
		ChargeAcitivity charge = openCharge(0);
		tap(charge, "kkk_agree");
		// Confirming with nothing typed is refused before any screen change.
		assertEquals("请先输入金额", ShadowToast.getTextOfLatestToast());
		tap(charge, "kkk_connect"); // the contacts, and back
		assertTrue(texts(content(charge)).contains("客服电话：400-000-0000"));
		// The view with id 20 is clicked to leave the contacts view, after which the preset rows
		// must be showing again.
		charge.findViewById(20).performClick();
		assertTrue(view(charge, "kkk_money_01").isShown());

		((TextView) view(charge, "kkk_fee")).setText("33");
		tap(charge, "kkk_money_10");
		// A preset overwrites whatever was typed, so kkk_fee gets the preset's label without its
		// trailing 元.
		assertEquals(text(charge, "kkk_money_10"), text(charge, "kkk_fee") + "元");
		((TextView) view(charge, "kkk_fee")).setText("33");
		tap(charge, "kkk_agree");
		// Confirming a typed amount rewrites it as a label: 33 becomes 33元.
		assertEquals("33元", text(charge, "kkk_fee"));
	}

	/** Card rows by amount (up to 500; telecom up to 100 when the game fixed it), then the config. */
	@Test
	public void theChannelsShownFollowTheAmountAndTheConfig() throws Exception {
		// config() is the JSON the server hands out at init, so it is changed before openCharge
		// runs the init that reads it.
		server.config().getJSONArray("pay").getJSONObject(0).put("status", "1"); // Alipay off
		server.config().getJSONArray("pay").getJSONObject(5).put("status", "1"); // Unicom card off
		ChargeAcitivity charge = openCharge(0);
		((TextView) view(charge, "kkk_fee")).setText("300");
		tap(charge, "kkk_agree");
		// At 300, with Unicom cards switched off, the mobile and telecom card rows still show.
		assertEquals("cft cxk xyk ydczk dxczk", shownChannels(charge));
		tap(charge, "kkk_back");
		((TextView) view(charge, "kkk_fee")).setText("600");
		tap(charge, "kkk_agree");
		// At 600, above the 500 limit, no card rows remain and only the three non-card channels
		// left after Alipay was switched off show.
		assertEquals("cft cxk xyk", shownChannels(charge));

		// the game fixes the amount (asked from the charge screen here, as from any activity)
		assertEquals("cft cxk xyk ydczk", shownChannels(chargeScreen(charge, 300)));
	}

	@Test
	public void cardNumberAndPasswordLengthsPerCarrierThenACardOrder() {
		// A fixed amount of 100 keeps the amount check out of the way, so only the card fields are
		// tested.
		ChargeAcitivity charge = openCharge(100);
		// Each row holds the row id, the name the card form shows, the required card-number length
		// and the required password length.
		String[][] carriers = {{"kkk_ltczk_ll", "联通卡", "15", "19"}, {"kkk_dxczk_ll", "电信卡", "19", "18"},
				{"kkk_ydczk_ll", "移动卡", "17", "18"}};
		for (String[] c : carriers) {
			tap(charge, c[0]);
			assertEquals(c[1], text(charge, "kkk_card_type_name"));
			int numberLength = Integer.parseInt(c[2]), passwordLength = Integer.parseInt(c[3]);
			// The number is one digit short and the password right, so the toast must name the
			// number length.
			card(charge, numberLength - 1, passwordLength);
			assertEquals("请输入" + numberLength + "位卡号!", ShadowToast.getTextOfLatestToast());
			// This time the number is right and the password one digit too long, so the toast must
			// name the password length.
			card(charge, numberLength, passwordLength + 1);
			assertEquals("请输入" + passwordLength + "位密码!", ShadowToast.getTextOfLatestToast());
			// The loop stops on the mobile card so its form stays open for the order below, while
			// the other carriers go back to the channel list first.
			if (c[1].equals("移动卡")) {
				break;
			}
			tap(charge, "kkk_back");
		}
		// Both lengths are right for the mobile card (17 and 18), but no card value was picked, so
		// the range message must appear and no request may start.
		card(charge, 17, 18); // no card value chosen yet
		assertEquals("充值金额不正确，请输入1-9999范围内的金额", ShadowToast.getTextOfLatestToast());
		assertFalse(loadingShown()); // a card order shows it as it starts, before its request
		assertTrue(server.orders().isEmpty());

		tap(charge, "kkk_card_fee");
		// Item 3 of the card-value dialog is the one whose label reads 50元.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("50元", text(charge, "kkk_card_fee"));
		tap(charge, "kkk_agree");
		assertEquals("充值卡已提交，请稍后查看到账情况", result());
		Order order = server.orders().get(0);
		// A card order goes out with an empty channel and card type "2" for the mobile card.
		assertEquals("", order.channel);
		assertEquals("2", order.cardType);
		// The amount stays the fixed 10000, while cardAmount carries the 5000 card value and
		// cardNo the first 17 digits card() typed.
		assertEquals("10000", order.amount);
		assertEquals("5000", order.cardAmount);
		assertEquals("12345678901234567", order.cardNo);
		// StatUtil keeps per-channel click and success counts in its preferences, and one of each
		// is expected here.
		assertEquals(1, StatUtil.getPrefs(charge).getInt("移动卡点击times", 0));
		assertEquals(1, StatUtil.getPrefs(charge).getInt("移动卡成功times", 0));
	}

	@Test
	public void aPlatformRefusalShowsItsMessage() {
		ChargeAcitivity charge = openCharge(100);
		KkkPayInfo info = new KkkPayInfo();
		// The platform refuses product id "01", and its message must reach a toast without Utils
		// ever being called.
		info.setProducId("01");
		SdkCenterManger.getInstance().showChargeUNION(charge, info);
		waitFor("the refusal", () -> "商品编号错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(Utils.lastOrderId);

		// With the account gone from the server, the next order fails with the user-not-found
		// message and no order is stored.
		server.accounts().remove("player01");
		tap(charge, "kkk_zfb_ll");
		waitFor("the refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server.orders().isEmpty());
	}

	@Test
	public void eachChannelsAnswerReachesTheResultDialog() {
		ChargeAcitivity charge = openCharge(100);
		// Tenpay is tried paid and then unpaid, and each answer must reach the result dialog.
		TenpayServiceHelper.setPaid(true);
		tap(charge, "kkk_cft_ll");
		assertEquals("正在处理，请稍候...", result());
		TenpayServiceHelper.setPaid(false);
		tap(charge, "kkk_cft_ll");
		assertTrue(result().startsWith("支付失败"));

		PayActivity.setPaid(true);
		// The unionPay helper completes the UnionPay round trip, and each success also counts in
		// the row's own success statistic.
		assertEquals("正在处理，请稍候...", unionPay(charge, "kkk_cxk_ll"));
		assertEquals(1, StatUtil.getPrefs(charge).getInt("储蓄卡成功times", 0));
		assertEquals("正在处理，请稍候...", unionPay(charge, "kkk_xyk_ll"));
		assertEquals(1, StatUtil.getPrefs(charge).getInt("信用卡成功times", 0));
		PayActivity.setPaid(false);
		assertTrue(unionPay(charge, "kkk_xyk_ll").startsWith("支付失败"));

		StringBuilder channels = new StringBuilder();
		for (Order o : server.orders()) {
			channels.append(o.channel).append(' ');
		}
		// Every attempt, paid or failed, leaves one order: two on tenpay, then three on chinapay
		// for the UnionPay rows.
		assertEquals("tenpay tenpay chinapay chinapay chinapay ", channels.toString());
	}

	// ---- helpers ----

	/** Logs player01 in, asks for the charge screen with this amount (0: the player chooses). */
	private ChargeAcitivity openCharge(int amount) {
		return chargeScreen(gameWith("player01"), amount);
	}

	private ChargeAcitivity chargeScreen(Activity game, int amount) {
		KkkPayInfo info = new KkkPayInfo();
		info.setAmount(amount);
		info.setProducId("gem001");
		SdkCenterManger.getInstance().showChargeView(game, info);
		// showChargeView only asks the game to start ChargeAcitivity, so the recorded Intent is
		// built into the activity as the system would.
		Intent intent = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(ChargeAcitivity.class, intent).setup().get();
	}

	/** Types a card number and password of these lengths and confirms. */
	private static void card(Activity a, int numberLength, int passwordLength) {
		((TextView) view(a, "kkk_card_name")).setText("12345678901234567890".substring(0, numberLength));
		((TextView) view(a, "kkk_card_pwd")).setText("98765432109876543210".substring(0, passwordLength));
		tap(a, "kkk_agree");
	}

	/** Taps a UnionPay row, lets the UnionPay stand-in answer and returns the result dialog's text. */
	private static String unionPay(ChargeAcitivity charge, String row) {
		tap(charge, row);
		// The UnionPay screen is started for a result only after the order request returns, so the
		// test polls for it.
		waitFor("the UnionPay screen", () -> shadowOf(charge).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(charge).getNextStartedActivityForResult();
		// Only create() is run; its result code and intent are read from its shadow and handed to
		// the charge screen as onActivityResult would get them.
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, started.intent).create().get();
		shadowOf(charge).receiveResult(started.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		return result();
	}

	/** The channel rows shown, by their id without kkk_ and _ll. */
	private static String shownChannels(Activity a) {
		StringBuilder sb = new StringBuilder();
		// Rows are checked in this fixed order, so the expected strings in the tests list channels
		// in this order, separated by single spaces.
		for (String c : new String[] {"zfb", "cft", "cxk", "xyk", "ydczk", "ltczk", "dxczk"}) {
			if (view(a, "kkk_" + c + "_ll").getVisibility() == View.VISIBLE) {
				sb.append(sb.length() == 0 ? "" : " ").append(c);
			}
		}
		return sb.toString();
	}

	/** The text of the dialog the payment's answer shows (after the loading dialog). */
	private static String result() {
		// (?s) lets . match line breaks, since the dialog text joins several TextViews, and the
		// loading dialog matches none of the three phrases, so the wait runs past it.
		waitFor("the result dialog", () -> dialogText().matches("(?s).*(支付失败|正在处理|已提交).*"));
		return dialogText();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// A missing or dismissed dialog reads as empty, so result() keeps waiting.
		return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
	}
}
