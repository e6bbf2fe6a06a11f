/*
 * Builds a settings list from the skin string array "list_setting" and opens a detail fragment in
 * the vcontent container when a row is tapped: row 0 opens LogoFragment and row 1 opens
 * FragQualityChooser. onCreate runs initViews, then initListeners, then the onReady hook, and then
 * registers the activity with ActivityTracker, which also finishes it when back is pressed. As an
 * Observer, it forwards only SkinChangeEvent notifications to the onSkinChanged hook, which is
 * empty here.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.action.skin.SkinViewHelper;
import com.galsaza.app.ActivityTracker;
import com.galsaza.utils.ViewUtils;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class LocalSettingActivity_tibo extends FragmentActivity implements Observer {

	TextView titleView;
	
	/**
	 * Holds one map per entry of settingNames, in the same order: the resolved label under
	 * "setting" and a drawable id under "image". The adapter reads only "setting", by row
	 * position.
	 */
	List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private String[] settingNames;

	private ListView listView;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_local_settings_tibo);
		// initViews has to come first because initListeners dereferences listView, which is only
		// assigned in initViews.
		initViews();
		initListeners();
		onReady();
		ActivityTracker.getInstance().addActivity(this);
	}

	public void onReady() {

	}

	public void initListeners() {
		findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActivityTracker.getInstance().finishActivity(LocalSettingActivity_tibo.this);
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position is the index into "list_setting", so the array's order decides
				// which row opens which fragment. For example, with a three-entry array the third
				// row (position 2) does nothing.
				if(position==0){
					LogoFragment information = new LogoFragment();
					FragmentNavigator.showFragment(LocalSettingActivity_tibo.this, R.id.vcontent, information, true);
				}else if(position==1){
					FragQualityChooser qualityChooser = new FragQualityChooser();
					FragmentNavigator.showFragment(LocalSettingActivity_tibo.this, R.id.vcontent, qualityChooser, true);
				}
			}
		});
	}

	public void initViews() {
		ImageView vback = (ImageView) findViewById(R.id.vback);
		// Each array element is used as a key and resolved again through SkinStrings.getString to
		// get the visible label.
		settingNames = SkinStrings.getStringArray("list_setting");
		RelativeLayout vheader = (RelativeLayout) findViewById(R.id.vheader);
		titleView = (TextView) findViewById(R.id.vtitle);
		if (titleView != null)
			titleView.setText(SkinStrings.getString("setting_Settings"));
		int count = settingNames.length;
		listView = (ListView) findViewById(R.id.vlist);
		for (int i = 0; i < count; i++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			String key = settingNames[i];
			item.put("setting", SkinStrings.getString(key));
			item.put("image", R.drawable.icon_local_more_n);
			items.add(item);
		}
		adapter = this.createAdapter();
		listView.setAdapter(adapter);
	}

	public void onSkinChanged() {

	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof SkinChangeEvent) {
			onSkinChanged();
		}
	}

	private BaseAdapter createAdapter() {
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				// The count comes from settingNames.length, which matches the number of items
				// added in initViews (one per name), so items.get(position) in getView stays in
				// range.
				return settingNames.length;
			}

			@Override
			public Object getItem(int arg) {
				// Returns the boxed position rather than the row's map, so callers of getItem get
				// an Integer.
				return arg;
			}

			@Override
			public long getItemId(int arg) {
				return arg;
			}

			@Override
			public View getView(int position, View v, ViewGroup vg) {
				// Reuses a recycled row when one is passed in and only inflates a new one
				// otherwise.
				if (v == null) {
					LayoutInflater inflater = LayoutInflater.from(LocalSettingActivity_tibo.this);
					v = inflater.inflate(R.layout.item_setting_layout, null);
				}
				TextView itme_setting_text = (TextView) v.findViewById(R.id.item_setting_text);
				itme_setting_text.setText((CharSequence) items.get(position).get("setting"));
				// The skin is applied on every bind, recycled rows included, so a reused row takes
				// the current skin and not the one it had when it was first inflated.
				SkinViewHelper.applySkin(v);
				SkinViewHelper.applySkin(itme_setting_text);
				ViewUtils.styleChildViews((ViewGroup) v);
				return v;
			}
		};
		return adapter;
	}

}
