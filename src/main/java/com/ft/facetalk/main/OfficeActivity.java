/*
 * Shows an office screen with a looping banner of two remote images at the top and entries to
 * rankings, invitations and two features that only show a coming-soon dialog. initViewPager sizes
 * the banner from the screen width and gives ImageCycleView a listener that loads each image by
 * index; onResume starts the cycling, and onPause and onDestroy stop it. onClick routes by the
 * clicked view's id.
 */
package com.ft.facetalk.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.FaceTalkUtil;
import com.ft.facetalk.widget.ImageCycleView;
import com.ft.facetalk.widget.ImageCycleView.ImageCycleViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

public class OfficeActivity extends TransparentTitleActivity {

    /**
     * 顶部滚动条
     */
    private ImageCycleView clycle_top_view;

    /**
     * Holds whichever coming-soon dialog is open; tapping the dialog closes it and clears the
     * field.
     */
    Dialog mDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ft_office_activity);
        initViewPager();
    }

    /**
     * 初始化顶部滚动条
     */
    private void initViewPager() {
        // imgs lists indices, not resources: displayImage gets each value back and uses it to pick
        // from url, so both arrays must stay the same length.
        int[] imgs = new int[]{0, 1};
        String[] url = {"http://static.app.example/office/office_b1.png", "http://static.app.example/office/office_b2.png",};

        clycle_top_view = (ImageCycleView) findViewById(R.id.office_top_clycle_view);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        // Banner height is 60% of the screen width in pixels, e.g. a width of 1080 gives 1080*6/10
        // = 648.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 6 / 10);
        clycle_top_view.setLayoutParams(params);

        ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

            @Override
            public void onImageClick(int info, int position, View imageView) {
            }

            @Override
            public void displayImage(int imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(url[imageURL], imageView);
            }
        };
        clycle_top_view.setImageResources(imgs, mAdCycleViewListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cycling runs only while the activity is in the foreground.
        clycle_top_view.startImageCycle();
    }

    @Override
    public void onPause() {
        super.onPause();
        clycle_top_view.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clycle_top_view.pushImageCycle();
    }

    /**
     * Each case starts one screen or shows the dialog; InvitationActivity is opened with extra
     * "type" 1 for users and with extra "topic" 2 for talkers, and ids not listed do nothing.
     */
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            case R.id.layout_tankepaihang:
                startActivity(new Intent(this, TankeRankingActivity.class));
                break;

            case R.id.layout_huatipaihang:
                startActivity(new Intent(this, TopicRankingActivity.class));
                break;

            case R.id.layout_shenhetanke:
                // Both coming-soon cases share mDialog, and a later tap replaces the reference.
                mDialog = FaceTalkUtil.getComingSoonDialog(this);
                mDialog.show();
                mDialog.findViewById(R.id.dialog_coming_soon_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                });
                break;

            case R.id.layout_shenheweigui:
                mDialog = FaceTalkUtil.getComingSoonDialog(this);
                mDialog.show();
                mDialog.findViewById(R.id.dialog_coming_soon_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        mDialog = null;
                    }
                });
                break;

            case R.id.layout_yaoqingyonghu:
                it = new Intent(this, InvitationActivity.class);
                it.putExtra("type", 1);
                startActivity(it);
                break;

            case R.id.layout_yaoqingtanke:
                it = new Intent(this, InvitationActivity.class);
                it.putExtra("topic", 2);
                startActivity(it);
                break;
        }
    }
}
