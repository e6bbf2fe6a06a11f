/*
 * Shows an About page that fills fixed text views with SkinStrings lookups, shows the app version
 * with a debug suffix, and sets the version note and upgrade button visibility from feature flags.
 * onCreateView keeps one root view across calls and then always runs initViews, initListeners and
 * onSkinChanged in that order. The colour pass depends on the views looked up in initViews. Back
 * navigation either finishes a ContainerActivity or pops the fragment back stack.
 */
package com.galsaza.view.pagesdevcenter.local;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pageview.PageViewInitializer;
import com.galsaza.view.pagesmsccontent.ContainerActivity;
import com.galsaza.view.pagesmsccontent.FragTabBackBase;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import config.FeatureFlags;
import config.ThemeColors;

public class LogoFragment extends FragTabBackBase {

	private View rootView;
	TextView companyNameText;
	TextView addressText;
	TextView cityText;
	TextView countryText;
	TextView phoneText;
	TextView faxText;
	TextView emailText;
	TextView websiteText;
	TextView dunsText;

	private View headerView;
	private TextView titleText;
	private Button backButton;
	private Button moreButton;
	private TextView descriptionText;
	private TextView versionText;
	private TextView versionNoteText;
	private Button upgradeButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call inflates the root view. Later calls reuse it, but they must first detach
		// it from its old parent, because a View can have only one parent and returning an
		// attached view for a new container makes Android throw IllegalStateException.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_logo, null);
		} else if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// This runs even when the cached view is reused, so the texts and visibilities are
		// recomputed from the current flags and strings each time the view is created.
		initViews();
		initListeners();
		// This must follow initViews, because applySkinColors uses headerView, titleText,
		// versionText and backButton, which are assigned there.
		onSkinChanged();
		return rootView;
	}

	@Override
	public void initViews() {
		WAApplication.instance.getResources();

		companyNameText = (TextView) rootView.findViewById(R.id.vtxt1);
		addressText = (TextView) rootView.findViewById(R.id.vtxt2);
		cityText = (TextView) rootView.findViewById(R.id.vtxt3);
		countryText = (TextView) rootView.findViewById(R.id.vtxt4);
		phoneText = (TextView) rootView.findViewById(R.id.vtxt5);
		faxText = (TextView) rootView.findViewById(R.id.vtxt6);
		emailText = (TextView) rootView.findViewById(R.id.vtxt7);
		websiteText = (TextView) rootView.findViewById(R.id.vtxt8);
		dunsText = (TextView) rootView.findViewById(R.id.vtxt9);
		
		// Each info field is null-checked, so a layout without some of vtxt1 to vtxt9 still binds
		// the rest. Each literal is passed to SkinStrings.getString as a key and not set directly.
		if (companyNameText != null) {
			companyNameText.setText(SkinStrings.getString("Example Audio GmbH"));
		}
		if (addressText != null) {
			addressText.setText(SkinStrings.getString("Example Street 1"));
		}
		if (cityText != null) {
			cityText.setText(SkinStrings.getString("D-00000 Exampletown"));
		}
		if (countryText != null) {
			countryText.setText(SkinStrings.getString("Germany"));
		}
		if (phoneText != null) {
			phoneText.setText(SkinStrings.getString("+49 (0)000 / 000 00-0"));
		}
		if (faxText != null) {
			faxText.setText(SkinStrings.getString("+49 (0)000 / 000 00-00"));
		}
		if (emailText != null) {
			emailText.setText(SkinStrings.getString("info@audio.example"));
		}
		if (websiteText != null) {
			websiteText.setText(SkinStrings.getString("www.audio.example"));
		}
		if (dunsText != null) {
			dunsText.setText(SkinStrings.getString("D-U-N-S® number 000000000"));
		}
		
		headerView = rootView.findViewById(R.id.vheader);
		titleText = (TextView) rootView.findViewById(R.id.vtitle);
		backButton = (Button) rootView.findViewById(R.id.vback);
		descriptionText = (TextView) rootView.findViewById(R.id.vdescrip);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		// INVISIBLE hides the button but keeps its space in the header layout, unlike the GONE
		// used for the description just below.
		moreButton.setVisibility(View.INVISIBLE);
		if (descriptionText != null) {
			descriptionText.setVisibility(View.GONE);
		}
		TextView authorText = (TextView) rootView.findViewById(R.id.txt_author);
		TextView websiteTextView = (TextView) rootView.findViewById(R.id.txt_website);
		versionText = (TextView) rootView.findViewById(R.id.app_version);
		versionNoteText = (TextView) rootView.findViewById(R.id.app_version_note);
		upgradeButton = (Button) rootView.findViewById(R.id.btn_upgrade);
		upgradeButton.setText(SkinStrings.getString("devicelist_Upgrade"));
		// If the version is "1.0" and "setting_Ver" resolves to "Ver", a debug build shows
		// "Ver:1.0_Debug".
		String version = WAApplication.instance.getAppVersion();
		if (FeatureFlags.debugBuild) {
			version += "_Debug";
		}
		versionText.setText(SkinStrings.getString("setting_Ver") + ":" + version);
		versionText.setGravity(Gravity.CENTER_HORIZONTAL);
		titleText.setText(SkinStrings.getString("setting_About"));

		new PageViewInitializer().initPageView(rootView);
		// The label is set again after initPageView, so devicelist_Upgrade is the final text on
		// the button whatever that call changed.
		upgradeButton.setText(SkinStrings.getString("devicelist_Upgrade"));
		
		
		// When showAbout is false, both views are hidden regardless of showUpgrade. When it is
		// true, the note is shown and the button appears only if showUpgrade is also true. For
		// example, showAbout=true with showUpgrade=false gives a visible note and an invisible
		// button.
		if (FeatureFlags.showAbout == false) {
			versionNoteText.setVisibility(View.INVISIBLE);
			upgradeButton.setVisibility(View.INVISIBLE);
		} else {
			versionNoteText.setVisibility(View.VISIBLE);
			if (FeatureFlags.showUpgrade == true) {
				upgradeButton.setVisibility(View.VISIBLE);	
			} else {
				upgradeButton.setVisibility(View.INVISIBLE);	
			}
		}
	}

	@Override
	public void initListeners() {
		// consume touches so they don't reach the views underneath
		rootView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
		rootView.findViewById(R.id.vback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goBack();
			}
		});
		upgradeButton.setOnClickListener(view -> getActivity());
		new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup container) {
				TextView item = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_logo_menu_setting, null);
					item = (TextView) convertView.findViewById(R.id.vitem);
					convertView.setTag(item);
				} else {
					item = (TextView) convertView.getTag();
				}
				item.setText(SkinStrings.getString("setting_Disclaimer_and_privacy_information"));
				return convertView;
			}

			@Override
			public long getItemId(int index) {
				return index;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return 1;
			}
		};
	}

	@Override
	public void goBack() {
		// Inside a ContainerActivity, back closes the whole activity. In any other host, only this
		// fragment is popped through FragmentNavigator.
		if (getActivity() instanceof ContainerActivity) {
			getActivity().finish();
		} else {
			FragmentNavigator.popBackStack(getActivity());
		}
	}

	@Override
	public void onSkinChanged() {
		refreshSkin();
	}


	private void refreshSkin() {
		applySkinColors();
    }

    private void applySkinColors() {
	    //root
	    if (FeatureFlags.lightTheme) {
		    Drawable drawable = null;
		    if (FeatureFlags.imageBackground) {
			    drawable = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
		    } else {
			    drawable = new ColorDrawable(ThemeColors.contentBgColor);
		    }
		    
			if (drawable != null) {
				rootView.setBackground(drawable);
			}
		} else {
			rootView.setBackgroundColor(ThemeColors.cardBgColor);
		}

	    //header
	    if (headerView != null) {
		    if (FeatureFlags.lightTheme) {
			    headerView.setBackgroundColor(ThemeColors.panelBgColor);
		    } else {
			    headerView.setBackgroundColor(ThemeColors.listBgColor);
		    }
	    }

		//title
	    if (titleText != null) {
		    if (FeatureFlags.lightTheme) {
			    titleText.setTextColor(ThemeColors.textColorSecondary);
		    } else {
			    titleText.setTextColor(ThemeColors.cardTextColor);
		    }
	    }
	    
		//version
	    if (FeatureFlags.lightTheme) {
		    versionText.setTextColor(ThemeColors.menuTextColor);
	    } else {
		    versionText.setTextColor(ThemeColors.blackColor);
	    }

	    //back button
	    Drawable renameBtn = SkinStrings.wrapDrawable(WAApplication.instance.getResources().getDrawable(R.drawable.select_icon_menu_back));
        ColorStateList tintColor = SkinStrings.createColorStateList(ThemeColors.buttonBgColor, ThemeColors.captionColor);
        if (tintColor != null && renameBtn != null) {
        	Drawable drawable = SkinStrings.tintDrawable(renameBtn, tintColor);
        	backButton.setTextColor(tintColor);
			backButton.setBackground(drawable);
	    }
	}
}
