/*
 * Shows a screen titled as a talker ranking, with a back arrow and two entry points into the
 * talker flow. The row picks its target from the stored type setting, while the button always
 * opens the application form.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;

public class IsTankeActivity extends TitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_is_apply_for_tanke);
        initTopView();
        initView();
    }

    private void initTopView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("谈客排行榜");
        ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
        leftBtn.setVisibility(View.VISIBLE);

        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow simply closes this screen.
                IsTankeActivity.this.finish();
            }
        });
    }

    private void initView() {
        RelativeLayout isTanke = (RelativeLayout) findViewById(R.id.is_tanke);
        isTanke.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored type must parse as an integer. A value of 1 opens
                // ApplyForTankeActivity, any other number such as 2 opens AsTalkerActivity, and a
                // null or non-numeric value makes parseInt throw NumberFormatException.
                if (Integer.parseInt(Setting.getInstance().getValue("type")) == 1) {
                    Intent it = new Intent(IsTankeActivity.this,
                            ApplyForTankeActivity.class);
                    startActivity(it);
                } else {
                    Intent it = new Intent(getBaseContext(),
                            AsTalkerActivity.class);
                    startActivity(it);
                }

            }
        });
        Button tk = (Button) findViewById(R.id.apply_for_tanke);
        // Unlike the row, this button skips the type check and always opens the application form.
        tk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(IsTankeActivity.this,
                        ApplyForTankeActivity.class);
                startActivity(it);
            }
        });
    }
}
