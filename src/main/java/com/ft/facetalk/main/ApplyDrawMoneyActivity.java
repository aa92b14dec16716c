/*
 * Shows the draw-money layout with a fixed title and a back image that finishes the activity, and
 * attaches a click listener to its enter button.
 */
package com.ft.facetalk.main;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

//申请提现
public class ApplyDrawMoneyActivity extends TitleActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ft_apply_draw_money_activity);

    initView();
  }

  private void initView() {
    // 设置标题
    TextView ftTitleText = (TextView) findViewById(R.id.ft_title_text_view);
    ftTitleText.setText("作为谈客");

    // 左边按钮
    ImageView leftBtn = (ImageView) findViewById(R.id.left_bt);
    // Made visible explicitly, so the back image shows whatever visibility the layout gives it by
    // default.
    leftBtn.setVisibility(View.VISIBLE);
    leftBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // Closes this screen and returns to whichever activity started it.
        ApplyDrawMoneyActivity.this.finish();

      }
    });

    Button enter = (Button) findViewById(R.id.ft_draw_enter);
    enter.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
  }

}
