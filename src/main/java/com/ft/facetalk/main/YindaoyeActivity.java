/*
 * Pages through the guide pictures in PAGES and shows the enter button only on the last page.
 * Pressing it stores "isyindaoye" as "1", then opens ContentMainActivity when an app id is stored
 * or MainActivity when it is not. It then finishes, so back does not return to the guide.
 */
package com.ft.facetalk.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.util.FaceTalkUtil;

/** The guide shown on the first start; leaving it marks it seen. */
public class YindaoyeActivity extends TransparentTitleActivity {
	private static final int[] PAGES = { R.drawable.ft_yindaoye1, R.drawable.ft_yindaoye2 };

	private Button enterBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_yindaoye);

		enterBtn = (Button) findViewById(R.id.btn_enter);
		enterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Setting.getInstance().setValue("isyindaoye", "1");
				Intent intent;
				// An empty app id is read as no signed-in user, which sends the user to the login
				// and sign-up screen.
				if (!Setting.getInstance().getAppId().equals("")) {
					intent = new Intent(YindaoyeActivity.this, ContentMainActivity.class);
				} else {
					intent = new Intent(YindaoyeActivity.this, MainActivity.class);
				}
				startActivity(intent);
				finish();
			}
		});

		// Each picture is its own ImageView, held for the screen's life; pagerAdapterOf adds and
		// removes these same views as pages come and go.
		ImageView[] pages = new ImageView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			pages[i] = new ImageView(this);
			pages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			pages[i].setImageResource(PAGES[i]);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setAdapter(FaceTalkUtil.pagerAdapterOf(pages));
		// The way on shows on the last page.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				enterBtn.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
	}
}
