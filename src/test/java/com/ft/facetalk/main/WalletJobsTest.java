/*
 * Checks the wallet, recharge and withdraw screens against a StubServer holding only ME. wallet
 * logs in, opens the fifth tab-bar entry and waits for the me screen's balance before opening
 * MyWalletActivity. pay and returnTo share the request field, so returnTo must follow the pay call
 * whose screen it receives. A second click on btn_pay finishes that screen, and its result is
 * handed back to the wallet's shadow.
 */
package com.ft.facetalk.main;

import static com.ft.facetalk.Ui.click;
import static com.ft.facetalk.Ui.type;
import static com.ft.facetalk.Ui.waitFor;
import static com.ft.facetalk.Ui.waitForStart;
import static com.ft.facetalk.Ui.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.alipay.sdk.app.PayTask;
import com.ft.facetalk.Ui;
import com.ft.facetalk.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
	private static final String ME = "13800138000";
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = StubServer.start();
		server.addMember(ME, "secret1", "M");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The wallet, opened from the me tab. */
	private static MyWalletActivity wallet() {
		ContentMainActivity host = waitForStart(Ui.logIn(ME, "secret1"), ContentMainActivity.class);
		((ViewGroup) host.findViewById(R.id.layout_tabs)).getChildAt(4).performClick();
		MyInfoActivity me = (MyInfoActivity) host.getTab(MyInfoActivity.class);
		// The click waits for the me screen to show the balance loaded from the server, 0 for a
		// new member.
		waitFor(() -> text(me, R.id.tv_money).equals("0"));
		click(me, R.id.myinfo_money_layout);
		return waitForStart(me, MyWalletActivity.class);
	}

	/**
	 * Set by pay and read by returnTo, so each returnTo pairs with the latest pay.
	 */
	private ShadowActivity.IntentForResult request;

	/** Picks the 30 yuan tier and pays it by the given way; the pay screen is returned as it answers. */
	private RechargeMoneyActivity pay(MyWalletActivity wallet, int way) {
		click(wallet, R.id.wallet_rmb_30);
		request = shadowOf(wallet).getNextStartedActivityForResult();
		assertEquals("30", request.intent.getStringExtra("money"));
		RechargeMoneyActivity pay = Robolectric.buildActivity(RechargeMoneyActivity.class, request.intent).setup().get();
		((CheckBox) pay.findViewById(way)).setChecked(true);
		// This first click starts the payment; the button text then changes to report the outcome,
		// and returnTo's click finishes the screen.
		click(pay, R.id.btn_pay);
		return pay;
	}

	private void returnTo(MyWalletActivity wallet, RechargeMoneyActivity pay) {
		click(pay, R.id.btn_pay);
		assertTrue(pay.isFinishing());
		shadowOf(wallet).receiveResult(request.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
	}

	@Test
	public void theWalletShowsTheBalanceAndOpensWithdrawing() {
		MyWalletActivity wallet = wallet();
		assertEquals("用户8000（id:" + server.idOf(ME) + "）", text(wallet, R.id.wallet_id));
		assertEquals("0", text(wallet, R.id.wallet_balance));
		click(wallet, R.id.wallet_withdrawals);
		WithdrawActivity withdraw = waitForStart(wallet, WithdrawActivity.class);
		assertEquals("×0", text(withdraw, R.id.withdraw_balance_left_tv));
	}

	@Test
	public void aPaidRechargeIsCreditedByTheServer() {
		MyWalletActivity wallet = wallet();
		// PayTask.payNext is the only step this test adds over the unpaid one, which ends in the
		// 支付失败 toast instead.
		PayTask.payNext();
		RechargeMoneyActivity pay = pay(wallet, R.id.cb_ali);
		waitFor(() -> text(pay, R.id.btn_pay).equals(pay.getString(R.string.pay_success)));
		returnTo(wallet, pay);
		waitFor(() -> text(wallet, R.id.wallet_balance).equals("330"));
		// A freshly built me screen is checked too, so the credited 330 must come from the server
		// and not only from the wallet's own display.
		MyInfoActivity me = Robolectric.setupActivity(MyInfoActivity.class);
		waitFor(() -> text(me, R.id.tv_money).equals("330"));
	}

	@Test
	public void anUnpaidRechargeChangesNothing() {
		MyWalletActivity wallet = wallet();
		RechargeMoneyActivity pay = pay(wallet, R.id.cb_ali);
		waitForToast("支付失败");
		assertEquals(pay.getString(R.string.pay_failed), text(pay, R.id.btn_pay));
		returnTo(wallet, pay);
		// The unpaid screen answers RESULT_CANCELED and the wallet balance stays 0.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		assertEquals("0", text(wallet, R.id.wallet_balance));

		RechargeMoneyActivity weixin = pay(wallet, R.id.cb_wx);
		// Choosing cb_wx only shows a toast and leaves the button reading pay.
		waitForToast("未安装微信，无法使用微信支付");
		assertEquals(weixin.getString(R.string.pay), text(weixin, R.id.btn_pay));
	}

	@Test
	public void withdrawingCapsTheAmountAndItsPayoutsAreComingSoon() {
		Ui.logIn(ME, "secret1");
		WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class,
				new android.content.Intent().putExtra("rose", "100")).setup().get();
		// A rose extra of 100 caps withdrawing at 100 × 0.07 = 7.00.
		assertEquals("提现上限：7.00(1玫瑰=0.07元)", text(withdraw, R.id.withdraw_gold2rose_tv));
		// A lone dot is kept as typed, 20 is cut to the 7.00 cap, and withdraw_all_tv also fills
		// in the cap of 7.00.
		type(withdraw, R.id.withdraw_count_et, ".");
		assertEquals(".", text(withdraw, R.id.withdraw_count_et));
		type(withdraw, R.id.withdraw_count_et, "20");
		assertEquals("7.00", text(withdraw, R.id.withdraw_count_et));
		type(withdraw, R.id.withdraw_count_et, "3");
		click(withdraw, R.id.withdraw_all_tv);
		assertEquals("7.00", text(withdraw, R.id.withdraw_count_et));
		click(withdraw, R.id.withdraw_alipay_layout);
		// The payout method only opens a dialog, which must be showing.
		Dialog soon = ShadowDialog.getLatestDialog();
		assertTrue(soon.isShowing());

		assertEquals("作为谈客", text(Robolectric.setupActivity(ApplyDrawMoneyActivity.class), R.id.ft_title_text_view));
		assertEquals("充值", text(Robolectric.setupActivity(RechargeActivity.class), R.id.ft_title_text_view));
	}
}
