package com.ft.facetalk.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;
import com.ft.facetalk.fragments.TankeFragment;
import com.ft.facetalk.http.HttpResponseInterface;
import com.ft.facetalk.http.MyHandler;
import com.ft.facetalk.http.Task;
import com.ft.facetalk.model.HttpResponseResult;
import com.ft.facetalk.model.Params;
import com.ft.facetalk.util.FTUrl;
import com.ft.facetalk.util.FaceTalkDialog;

/** The people I follow, fetched from the server and listed by TankeFragment. */
public class MyAttentionActivity extends PagesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTitled(R.layout.ft_my_attentionlist_activity, "我的关注");
		Params params = new Params();
		params.setData("id", Setting.getInstance().getUserId());
		MyHandler.putTask(new Task(new HttpResponseInterface() {
			@Override
			public void handMsg(String jsonStr) {
				HttpResponseResult result = new HttpResponseResult(jsonStr);
				if (result.getCode().equals("0000") && !isFinishing()) {
					Bundle args = new Bundle();
					args.putString("attentions", result.getDataAsJsonArray().toString());
					Fragment list = new TankeFragment();
					list.setArguments(args);
					getSupportFragmentManager().beginTransaction().add(R.id.ft_my_attention_container, list).commitAllowingStateLoss();
				}
			}
		}, FTUrl.getAttentionList(), params, 7, FaceTalkDialog.getInstance().getDialog(this)));
	}
}
