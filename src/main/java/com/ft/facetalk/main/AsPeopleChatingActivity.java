/*
 * Entry screen for the chat-expert role. It sets the title "作为陪聊达人" and shows the back arrow,
 * which finishes the activity. The login button opens ApplyChatingActivity while this screen stays
 * on the back stack. The three view fields are filled once in initView. onDestroy adds nothing
 * beyond the superclass.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

/**@ClassName AsPeopleChatingActivity.
 * @function 以聊达人身份登录
 *
 */
public class AsPeopleChatingActivity extends TitleActivity
{
	private TextView ftTitleText;
	private Button ftLoginBtn;
	private ImageView leftBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_as_people_chating_activity);
		initView();
	}

	private void initView(){
		ftTitleText = (TextView)findViewById(R.id.ft_title_text_view);
		ftTitleText.setText("作为陪聊达人");
		leftBtn = (ImageView)findViewById(R.id.left_bt);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		// Starting the application leaves this screen open underneath.
		ftLoginBtn = (Button)findViewById(R.id.ft_login_btn);
		ftLoginBtn.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				Intent intent = new Intent(AsPeopleChatingActivity.this, ApplyChatingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
