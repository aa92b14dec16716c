/*
 * Loads region.json once into an object whose keys are provinces and whose values are arrays of
 * city names. Two NumberPickers are driven from it: the province picker lists the keys, and each
 * province change rebuilds the city picker from that key's array. Sure hands the shown province
 * and city names to the listener, and either button dismisses.
 */
package com.ft.facetalk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import cn.soldafen.nodemediaclient.R;

import com.ft.facetalk.util.FaceTalkUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

/** Picks a province and one of its cities, from the app's region.json. */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {

	public interface OnAddressCListener {
		void onClick(String province, String city);
	}

	private final JsonObject regions;
	private final String[] provinces;
	private final NumberPicker provincePicker;
	private final NumberPicker cityPicker;
	private OnAddressCListener addressListener;

	public ChangeAddressDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.dialog_myinfo_changeaddress);
		// The raw text must be a JSON object that maps each province to a string array; any other
		// shape throws here, during construction.
		regions = JsonParser.parseString(FaceTalkUtil.getRawTextAsString("region.json", context)).getAsJsonObject();
		// Provinces keep the key order in which Gson parsed the object, and the picker value is an
		// index into this array.
		provinces = regions.keySet().toArray(new String[0]);
		provincePicker = (NumberPicker) findViewById(R.id.wv_address_province);
		cityPicker = (NumberPicker) findViewById(R.id.wv_address_city);
		provincePicker.setMinValue(0);
		provincePicker.setMaxValue(provinces.length - 1);
		provincePicker.setDisplayedValues(provinces);
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
				// A province change always resets the city to the first city of the new province.
				showCities("");
			}
		});
		showCities("");
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
	}

	/** Shows the province and city, where the data has them. */
	public void setAddress(String province, String city) {
		// An unknown province gives indexOf -1, which is clamped to 0, so the first province is
		// shown.
		provincePicker.setValue(Math.max(0, Arrays.asList(provinces).indexOf(province)));
		showCities(city);
	}

	private void showCities(String city) {
		String[] cities = cities();
		// The old names are cleared first, so setMaxValue never runs against the previous
		// province's name array, which may be shorter or longer than the new range.
		cityPicker.setDisplayedValues(null);
		cityPicker.setMinValue(0);
		cityPicker.setMaxValue(cities.length - 1);
		cityPicker.setDisplayedValues(cities);
		// A city not in the list, including the empty string passed on a province change, falls to
		// index 0.
		cityPicker.setValue(Math.max(0, Arrays.asList(cities).indexOf(city)));
	}

	private String[] cities() {
		// It is read from the province picker on each call, so the array always matches the
		// province on screen.
		JsonArray array = regions.getAsJsonArray(provinces[provincePicker.getValue()]);
		String[] cities = new String[array.size()];
		for (int i = 0; i < cities.length; i++) {
			cities[i] = array.get(i).getAsString();
		}
		return cities;
	}

	public void setAddresskListener(OnAddressCListener listener) {
		this.addressListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && addressListener != null) {
			// The city array is rebuilt here to map the city picker's index back to a name.
			addressListener.onClick(provinces[provincePicker.getValue()], cities()[cityPicker.getValue()]);
		}
		// Cancel, or sure with no listener set, only closes the dialog.
		dismiss();
	}
}
