/*
 * Payment screen for a top-up amount and an id, both read from intent extras. The user picks
 * Alipay or WeChat through two checkboxes that the change listener keeps mutually exclusive. The
 * pay button's label acts as the state: "pay" starts a payment, "pay_failed" closes with
 * RESULT_CANCELED, and "pay_success" returns the trade result with RESULT_OK. Only the Alipay
 * callback rewrites that label.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.pay.AlipayHandler;
import com.ft.facetalk.pay.WeixinPayHandler;

public class RechargeMoneyActivity extends TitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckBox chk_ali, chk_weixin;
	CheckBox cbs[];
	private Button btn_pay;
	/**
	 * Raw amount string from the "money" extra. It is shown with a unit suffix and parsed with
	 * Double.parseDouble at payment time, so a missing or non-numeric value throws there.
	 */
	private String money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_money_activity);

		// Read before initView because initView displays it.
		money = getIntent().getStringExtra("money");
		initView();
		initTopView();
	}

	private void initTopView() {
		ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);

		ftTitleText.setText("我的钱包");

		leftBtn = (ImageView) findViewById(R.id.left_bt);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private ImageView leftBtn;

	private TextView ftTitleText;
	/**
	 * Stays empty until Alipay reports success. It is then sent back to the caller under
	 * "tradeResult".
	 */
	private String tradeResult = "";

	private void initView() {

		chk_ali = (CheckBox) findViewById(R.id.cb_ali);
		chk_weixin = (CheckBox) findViewById(R.id.cb_wx);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);

		TextView tv_money = (TextView) findViewById(R.id.recharge_money);
		tv_money.setText(money + "元");

		TextView tv_id = (TextView) findViewById(R.id.recharge_id);
		tv_id.setText(getIntent().getStringExtra("id"));

		chk_ali.setOnCheckedChangeListener(this);
		chk_weixin.setOnCheckedChangeListener(this);

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pay) {
			// Branches on the button's current label compared with string resources, so the same
			// button starts payment, then confirms failure or success.
			if (((Button) v).getText().equals(getString(R.string.pay))) {
				if (chk_ali.isChecked()) {
					// Alipay is checked first. For example, money "30" gives an amount of 30.0. In
					// the callback, type 0 marks failure and type 1 marks success; any other type
					// leaves the label at "pay" so the user can retry.
					new AlipayHandler(this, new AlipayHandler.AlipayCallback() {

						@Override
						public void paidComplete(int type, String msg, String _tradeResult) {
							if (type == 0) {
								btn_pay.setText(R.string.pay_failed);
							} else if (type == 1) {
								btn_pay.setText(R.string.pay_success);
								tradeResult = _tradeResult;
							}

						}
					}).prePay("充值" + money + "元", "Facetalk充值" + money + "元金币", Double.parseDouble(money));
				} else if (chk_weixin.isChecked()) {
					// The WeChat path does not touch the button label here, so the button stays in
					// its "pay" state.
					new WeixinPayHandler(this).pay();
				} else {
					Toast.makeText(this, "请至少选择一个支付方式", Toast.LENGTH_SHORT).show();
				}
			} else if (((Button) v).getText().equals(getString(R.string.pay_failed))) {
				setResult(RESULT_CANCELED);
				finish();
			} else if (((Button) v).getText().equals(getString(R.string.pay_success))) {
				// Reuses the launching intent, so its original extras go back to the caller along
				// with tradeResult.
				Intent it = getIntent();
				it.putExtra("tradeResult", tradeResult);
				setResult(RESULT_OK, it);
				finish();
			}

		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking one box unchecks the other. That programmatic uncheck re-enters this method
		// with isChecked false, which matches no branch, so no loop occurs. Both boxes can still
		// end up unchecked, which leads to the toast on pay.
		if (buttonView.getId() == R.id.cb_ali && isChecked) {
			chk_weixin.setChecked(false);
		} else if (buttonView.getId() == R.id.cb_wx && isChecked) {
			chk_ali.setChecked(false);
		}
	}

}
