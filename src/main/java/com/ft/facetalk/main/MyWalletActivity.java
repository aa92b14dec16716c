/*
 * Shows the wallet for the profile JSON passed in the "info" extra and starts recharges or
 * withdrawals. initView binds the nickname, id and balances from that JSON and wires six recharge
 * tiles; each tile's index tag selects a price and coin amount sent to RechargeMoneyActivity. When
 * that screen returns RESULT_OK, loadInfo posts its "tradeResult" to the server and adds the
 * returned quantity to the balance shown in gold.
 */
package com.ft.facetalk.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;
import com.ft.facetalk.util.InfoPrinter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MyWalletActivity extends TitleActivity {

    /**
     * Parallel arrays: index i holds a recharge tile and its label, in the order 1, 10, 30, 50,
     * 100, 200; switchBackground indexes both with the same counter.
     */
    RelativeLayout[] rmbs = new RelativeLayout[6];
    TextView[] tvs = new TextView[6];

    private TextView gold, intergration;
    private TextView ftTitleText;
    private ImageView leftBtn;

    /**
     * Profile parsed from the "info" extra; the listeners read id and facerBalance from it at
     * click time.
     */
    private JsonObject object;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet_layout);
        initTopView();

        String info = getIntent().getStringExtra("info");
        InfoPrinter.printLog(info);
        // Needs the "info" extra to be a JSON object string, as MyInfoActivity sends; it is parsed
        // before initView because every bound field comes from it.
        object = (JsonObject) new JsonParser().parse(info);
        initView();
    }

    private void initTopView() {
        ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
        ftTitleText.setText("我的钱包");
        leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    private void initView() {
        TextView id = (TextView) findViewById(R.id.wallet_id);
        // nickname, id and balance are read without has() checks; facerBalance is optional, and
        // without it intergration keeps its layout text.
        id.setText(object.get("nickname").getAsString() + "（id:" + object.get("id").getAsString() + "）");
        gold = (TextView) findViewById(R.id.wallet_balance);
        gold.setText(object.get("balance").getAsString());
        intergration = (TextView) findViewById(R.id.wallet_intergration);
        if (object.has("facerBalance")) {
            intergration.setText(object.get("facerBalance").getAsString());
        }

        TextView withdrawals = (TextView) findViewById(R.id.wallet_withdrawals);
        withdrawals.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyWalletActivity.this, WithdrawActivity.class);
                // "facerBalance" is read at click time; without one there is nothing to withdraw.
                it.putExtra("rose", object.has("facerBalance") ? object.get("facerBalance").getAsString() : "0");
                startActivity(it);
            }
        });

        RelativeLayout rmb1 = (RelativeLayout) findViewById(R.id.wallet_rmb_1);
        RelativeLayout rmb10 = (RelativeLayout) findViewById(R.id.wallet_rmb_10);
        RelativeLayout rmb30 = (RelativeLayout) findViewById(R.id.wallet_rmb_30);
        RelativeLayout rmb50 = (RelativeLayout) findViewById(R.id.wallet_rmb_50);
        RelativeLayout rmb100 = (RelativeLayout) findViewById(R.id.wallet_rmb_100);
        RelativeLayout rmb200 = (RelativeLayout) findViewById(R.id.wallet_rmb_200);

        TextView tv0 = (TextView) findViewById(R.id.recharge_text1);
        TextView tv1 = (TextView) findViewById(R.id.recharge_text10);
        TextView tv2 = (TextView) findViewById(R.id.recharge_text30);
        TextView tv3 = (TextView) findViewById(R.id.recharge_text50);
        TextView tv4 = (TextView) findViewById(R.id.recharge_text100);
        TextView tv5 = (TextView) findViewById(R.id.recharge_text200);
        tvs[0] = tv0;
        tvs[1] = tv1;
        tvs[2] = tv2;
        tvs[3] = tv3;
        tvs[4] = tv4;
        tvs[5] = tv5;

        rmbs[0] = rmb1;
        rmbs[1] = rmb10;
        rmbs[2] = rmb30;
        rmbs[3] = rmb50;
        rmbs[4] = rmb100;
        rmbs[5] = rmb200;

        for (int i = 0; i < rmbs.length; i++) {
            // The tile's index goes into its tag so the listener can tell which tile was clicked.
            rmbs[i].setTag(i);
            rmbs[i].setOnClickListener(new OnClickListener() {

                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View v) {
                    String money = "";
                    int coins = 0;
                    // Maps the tile index to a price string and coin count, e.g. tag 2 gives money
                    // "30" and coins 330, and tag 4 gives "100" and 1200; an unexpected tag leaves
                    // "" and 0.
                    switch ((Integer) v.getTag()) {
                        case 0:
                            money = "1";
                            coins = 10;
                            break;
                        case 1:
                            money = "10";
                            coins = 100;
                            break;
                        case 2:
                            money = "30";
                            coins = 330;
                            break;
                        case 3:
                            money = "50";
                            coins = 550;
                            break;
                        case 4:
                            money = "100";
                            coins = 1200;
                            break;
                        case 5:
                            money = "200";
                            coins = 2400;
                            break;
                        default:
                            break;
                    }
                    Intent it = new Intent(MyWalletActivity.this, RechargeMoneyActivity.class);
                    // Sends the user id with the chosen amount; WITHDRAWAL_REQUEST_CODE is used as
                    // the request code for this recharge, so onActivityResult handles its result.
                    it.putExtra("id", object.get("id").getAsString());
                    it.putExtra("coins", coins);
                    it.putExtra("money", money);
                    startActivityForResult(it, WITHDRAWAL_REQUEST_CODE);

                }
            });

        }
    }

    @SuppressLint("ResourceAsColor")
    void switchBackground() {
        // Resets every tile to the unselected look: grey label colour and the normal background.
        for (int i = 0; i < rmbs.length; i++) {
            tvs[i].setTextColor(Color.parseColor("#d7d7db"));
            rmbs[i].setBackgroundResource(R.drawable.wallet_charge_normal);
        }
    }

    private static final int WITHDRAWAL_REQUEST_CODE = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == WITHDRAWAL_REQUEST_CODE && resultCode == RESULT_OK) {
            // Reads the "tradeResult" string from the recharge screen, only after a RESULT_OK
            // return.
            String result = data.getStringExtra("tradeResult");
            loadInfo(result);
        }
    }

    /**
     * Reports a trade result to the server and, on "0000", adds the returned quantity to the
     * displayed balance instead of reloading it: a shown "100" plus quantity 330 becomes "430".
     * The displayed text has to parse as an integer.
     */
    void loadInfo(String result) {
        Params data = new Params();
        data.setData("result", result);
        MyHandler.putTask(new Task(new HttpResponseInterface() {
            @Override
            public void handMsg(String val) {
                HttpResponseResult result = new HttpResponseResult(val);
                if (result.getCode().equals("0000")) {
                    int total = Integer.parseInt(gold.getText().toString()) + result.getDataAsJsonObject().get("quantity").getAsInt();
                    gold.setText(total + "");
                }
            }
        }, FTUrl.tradeResult(), data, 7, FaceTalkDialog.getInstance().getDialog(this)));
    }
}
