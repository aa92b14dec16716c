/*
 * Lists the app's two sounds by name and lets the user pick one, stored under the "lingsheng"
 * setting as the sound's raw resource entry name. SOUNDS and NAMES are parallel arrays, so a row's
 * position indexes both. Each drawn row compares its sound id with chosenSound to pick its colour.
 * A click stores the new name and redraws the list, so the colours follow the new choice.
 */
package com.ft.facetalk.main;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.Setting;

/** Ringtone: the app's sounds to choose from; the choice is kept as the setting "lingsheng". */
public class LingshengShezhiActivity extends TitleActivity {
	private static final int[] SOUNDS = { R.raw.calling, R.raw.waiting };
	private static final String[] NAMES = { "来电铃声", "等待铃声" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ft_lingsheng_list);
		showTitle(this, "铃声设置");
		final ListView list = (ListView) findViewById(R.id.listview);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.ft_item_lingsheng, R.id.lingsheng_text_view, NAMES) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView name = (TextView) super.getView(position, convertView, parent);
				// Ids are compared, so the stored name is turned back into an id for every row
				// drawn; with nothing chosen, the calling sound's row is the red one.
				boolean chosen = SOUNDS[position] == chosenSound(getContext());
				name.setTextColor(getResources().getColor(chosen ? R.color.ft_red : R.color.hui333));
				return name;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The entry name is stored rather than the int id, and chosenSound turns it back
				// into an id with getIdentifier.
				Setting.getInstance().setValue("lingsheng", getResources().getResourceEntryName(SOUNDS[position]));
				((ArrayAdapter<?>) list.getAdapter()).notifyDataSetChanged();
			}
		});
	}

	/** The chosen sound, which the app rings with; the ringing sound until one is chosen. */
	static int chosenSound(Context context) {
		String chosen = Setting.getInstance().getValue("lingsheng");
		// An empty value picks the calling sound. getIdentifier gives 0 for a name no raw resource
		// has, so such a stored value matches no row.
		return chosen.equals("") ? R.raw.calling : context.getResources().getIdentifier(chosen, "raw", context.getPackageName());
	}
}
