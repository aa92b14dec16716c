/*
 * Shows the withdrawal screen for a rose balance passed in the intent as the "rose" string extra.
 * initView displays that balance and a cap of 0.07 yuan per rose, and a text watcher keeps the
 * typed amount at or below the cap. The "withdraw all" link fills in the cap. The WeChat and
 * Alipay payout options each open a coming-soon dialog, and tapping it dismisses it.
 */
package com.ft.facetalk.main;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.FaceTalkUtil;

/**
 * 用户提现界面
 */
public class WithdrawActivity extends TitleActivity implements OnClickListener{

	private EditText et_withdraw_count;//输入提现RMB数量
	private RelativeLayout rl_withdraw_wechat, rl_withdraw_alipay;
	private TextView tv_withdraw_all;//全部提现
	private TextView tv_balance_left;//余额
	private TextView tv_gold2rose;
	private Dialog mDialog;
	
	/**
	 * Largest withdrawable amount in yuan, set once in initView from the balance; for example, 100
	 * roses give 100 × 0.07 = 7.0.
	 */
	private double roseMax;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_withdraw);
		
		initTopView();
		initView();
	}

	private void initView() {
		tv_withdraw_all = (TextView) findViewById(R.id.withdraw_all_tv);
		// Underlines the "withdraw all" text so that it reads as a link.
		tv_withdraw_all.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_withdraw_all.getPaint().setAntiAlias(true);//抗锯齿
		tv_withdraw_all.setOnClickListener(this);
		
		//余额数量
		tv_balance_left = (TextView) findViewById(R.id.withdraw_balance_left_tv);
		tv_balance_left.setText("×" + getIntent().getStringExtra("rose"));//取出余额
		tv_balance_left.setOnClickListener(this);
		
		tv_gold2rose = (TextView) findViewById(R.id.withdraw_gold2rose_tv);
		// The "rose" extra must be a whole-number string, since Integer.parseInt rejects anything
		// else.
		int rose = Integer.parseInt(getIntent().getStringExtra("rose"));
		roseMax = rose * 0.07;//算出可提现最大额度，1玫瑰=0.07元
		tv_gold2rose.setText("提现上限：" + FaceTalkUtil.setDouble2SecondDecimal(roseMax) + "(1玫瑰=0.07元)");//设置文字，显示可提现上限
		
		et_withdraw_count = (EditText) findViewById(R.id.withdraw_count_et);
		et_withdraw_count.setOnClickListener(this);
		et_withdraw_count.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Empty text is skipped because parseDouble("") throws, and so is a lone "." that is
				// not a number yet. A value above the cap is replaced by the cap, and setText runs
				// this watcher again with that text.
				try {
					if(!(s.toString().equals("")) && (Double.parseDouble(s.toString()) > roseMax)){
						et_withdraw_count.setText(FaceTalkUtil.setDouble2SecondDecimal(roseMax) + "");
					}
				} catch (NumberFormatException e) {
				}
			}
		});
		
		//微信
		rl_withdraw_wechat = (RelativeLayout) findViewById(R.id.withdraw_wechat_layout);
		rl_withdraw_wechat.setOnClickListener(this);
		
		//支付宝
		rl_withdraw_alipay = (RelativeLayout) findViewById(R.id.withdraw_alipay_layout);
		rl_withdraw_alipay.setOnClickListener(this);
	}

	private void initTopView() {
		FaceTalkUtil.setMarginStatusBar(findViewById(R.id.top_view), this, 1);
		findViewById(R.id.left_bt).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView right = (TextView) findViewById(R.id.right_bt_text);
		right.setText("提现记录");
		right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		((TextView)findViewById(R.id.ft_title_text_view)).setText("提现");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.withdraw_all_tv) {
			et_withdraw_count.setText(FaceTalkUtil.setDouble2SecondDecimal(roseMax) + "");
		} else if(v.getId() == R.id.withdraw_alipay_layout) {
			// mDialog holds the open coming-soon dialog so that the inner click listener can
			// dismiss it and then clear the field.
			mDialog = FaceTalkUtil.getComingSoonDialog(this);
			mDialog.show();
			mDialog.findViewById(R.id.dialog_coming_soon_layout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					mDialog = null;
				}
			});
		} else if(v.getId() == R.id.withdraw_wechat_layout) {
			mDialog = FaceTalkUtil.getComingSoonDialog(this);
			mDialog.show();
			mDialog.findViewById(R.id.dialog_coming_soon_layout).setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
					mDialog = null;
				}
			});
		}
	}
	
}
