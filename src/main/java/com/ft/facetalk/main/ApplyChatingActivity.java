/*
 * Shows a titled screen where the back image closes it and the main button opens
 * ContentMainActivity.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

/**
 * 申请聊天达人
 */

public class ApplyChatingActivity extends TitleActivity{
  
  private Button ftLoginBtn;
  
  private ImageView leftBtn;
  
  private TextView ftTitleText;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.ft_apply_chating_activity);
     
      initView();
  }
private void initView() {
  //设置标题
  ftTitleText = (TextView)findViewById(R.id.ft_title_text_view);
  ftTitleText.setText("申请成为聊天达人");
  
  //左边按钮
  leftBtn = (ImageView)findViewById(R.id.left_bt);
  leftBtn.setOnClickListener(new View.OnClickListener(){

    @Override
    public void onClick(View arg0) {
      // Finishing returns to whichever screen started this one.
      finish();
    }});
  
  ftLoginBtn = (Button)findViewById(R.id.ft_login_btn1);
  ftLoginBtn.setOnClickListener(new View.OnClickListener(){

    @Override
    public void onClick(View arg0) {
      Intent intent = new Intent(ApplyChatingActivity.this, ContentMainActivity.class);
      // Unlike the back button, this does not finish, so pressing Back from ContentMainActivity
      // comes back to this screen.
      startActivity(intent);
    }});  
}


  @Override
  protected void onDestroy() {
      // Only delegates; this screen holds no registrations or resources to release.
      super.onDestroy();
  }

}
