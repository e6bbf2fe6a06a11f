/*
 * Hosts the iHeartRadio main screen. It has a header with back and search buttons, a tab bar, and
 * a slide-out menu list. The checked tab swaps a child fragment into R.id.container, and menu rows
 * push further pages onto the activity. onCreateView inflates the layout once per instance and
 * then calls initViews, bindEvents and initData in that order, because the later two use the views
 * that initViews looks up. When onResumeCheckLogout runs, a logout notice is shown unless the
 * static IHeartLoginFlags.skipLogoutDialog flag is set, and that flag is cleared after one skip.
 */
package com.galsaza.view.pagesmsccontent.newiheartradio;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pulltorefresh.library.view.PTRListView;
import com.pulltorefresh.library.view.PullToRefreshBase;
import com.skin.SkinResources;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.iheartradio.IHeartAccountManager;
import com.galsaza.action.iheartradio.request.IHeartLoginFlags;
import com.galsaza.action.iheartradio.api.IHeartRadioActions;
import com.galsaza.adapter.iheartradio.IHeartMenuAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.newiheartradio.IHeartMenuItem;
import com.galsaza.model.newiheartradio.IHeartSettingItem;
import com.galsaza.view.dlg.ConfirmDialog;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioBase;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioCustomRadio;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioForYou;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioLiveRadio;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioMyStations1;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioPerfectFor;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioPodcasts;
import com.galsaza.view.pagesmsccontent.newiheartradio.test_newiheartradio.IHeartRadioSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

/**
 * This fragment is the container of the iHeart Radio.
 * It contains three fragments.
 *
 */
public class NFragPrivateMainContent extends IHeartRadioBase implements Observer {
	/**
	 * Index of the last checked tab: 0 For You, 1 My Stations, 2 Perfect For. It is static, so
	 * every instance shares one value, and it outlives this fragment.
	 */
	public static int selectedTab = 0;
	private Button backButton = null;
	private Button searchButton = null;
	private TextView titleView = null;
	private ImageView slideMenuButton = null;
	private LinearLayout slideMenuLayout = null;
	private PTRListView listView = null;
	private IHeartMenuAdapter menuAdapter  = null;
	private RadioGroup radioGroup = null;
	private RadioButton forYouRadio = null;
	private RadioButton myStationsRadio = null;
	private RadioButton perfectForRadio = null;
	private List<IHeartMenuItem> menuItems = new ArrayList<IHeartMenuItem>();
	/**
	 * The child fragments for the three tabs are created on first selection and reused when the
	 * user switches back, so each tab keeps a single instance.
	 */
	private Fragment forYouFragment;
	private Fragment myStationsFragment;
	private Fragment perfectForFragment;

	/**
	 * One listener serves four views and tells them apart by reference identity, so only the exact
	 * view objects assigned in initViews match.
	 */
	OnClickListener clickListener  = new OnClickListener() {
		@Override
		@TargetApi(Build.VERSION_CODES.KITKAT)
		public void onClick(View v) {
			if (v == backButton) {
				// Inside MusicContentPagersActivity, back pops this page through
				// FragmentNavigator. In any other host it finishes the whole activity.
				if (itemInfo.getFragmentActivity() instanceof MusicContentPagersActivity) {
					FragmentNavigator.goBack(itemInfo.getFragmentActivity());
				} else {
					itemInfo.getFragmentActivity().finish();
				}
			} else if (v == searchButton) {
				IHeartRadioBase fragment = new IHeartRadioSearch();
				fragment.setItemInfo(itemInfo);
				IHeartRadioBase.addFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, true);
			} else if (v == slideMenuLayout) {
				// The slide menu toggles between two views: a tap on the open menu layout itself
				// hides it, and the menu button shows it again.
				slideMenuLayout.setVisibility(View.GONE);
			} else if (v == slideMenuButton) {
				slideMenuLayout.setVisibility(View.VISIBLE);
			}
		}
	};

	/**
	 * Each tab change first closes the slide menu, then records the tab index and replaces the
	 * container content with that tab's fragment.
	 */
	RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			slideMenuLayout.setVisibility(View.GONE);
			if (forYouRadio.getId() == checkedId) {
				selectedTab = 0;
				if (forYouFragment == null) {
					forYouFragment = new IHeartRadioForYou();
				}
				((IHeartRadioForYou)forYouFragment).setItemInfo(itemInfo);
				FragmentNavigator.replaceFragment(getActivity(), R.id.container, forYouFragment, false);
			} else if (myStationsRadio.getId() == checkedId) {
				selectedTab = 1;
				if (myStationsFragment == null) {
					myStationsFragment = new IHeartRadioMyStations1();
					((IHeartRadioMyStations1)myStationsFragment).setItemInfo(itemInfo);
				}
				FragmentNavigator.replaceFragment(getActivity(), R.id.container, myStationsFragment, false);
			} else if (perfectForRadio.getId() == checkedId) {
				selectedTab = 2;
				if (perfectForFragment == null) {
					perfectForFragment = new IHeartRadioPerfectFor();
				}
				((IHeartRadioPerfectFor)perfectForFragment).setItemInfo(itemInfo);
				FragmentNavigator.replaceFragment(getActivity(), R.id.container, perfectForFragment, false);
			}
		}
	};

	/**
	 * Build the settings items
	 */
	private List<IHeartSettingItem> buildSettingItems() {
		List<IHeartSettingItem> settingItems = new ArrayList<IHeartSettingItem>();
		String accountTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Account");
		String optionsTitle = SkinResources.getString(WAApplication.instance,  0, "iheartradio_Options");
		String legalTitle = SkinResources.getString(WAApplication.instance,  0, "iheartradio_Legal");
		String loggedInAs = SkinResources.getString(WAApplication.instance,  0, "iheartradio_Logged_In_As");
		String explicitTitle = SkinResources.getString(WAApplication.instance,  0, "iheartradio_Explicit_Content");
		String termsTitle = SkinResources.getString(WAApplication.instance, 0,  "iheartradio_Terms_of_Use");
		String privacyTitle = SkinResources.getString(WAApplication.instance,  0, "iheartradio_Privacy_Policy");

		settingItems.add(new IHeartSettingItem(accountTitle, 0, null));

		// Find the username
		String name = IHeartAccountManager.getInstance().getAccount(deviceId).name;
		// A missing account name becomes an empty string, so the Logged In As row always has a
		// non-null detail.
		if (name == null) {
			name = "";
		}
		settingItems.add(new IHeartSettingItem(loggedInAs, 1, name));

		settingItems.add(new IHeartSettingItem(optionsTitle, 0, null));

		// Find the Options value
		String detailValue = null;
		String customRadioStatus = IHeartAccountManager.getInstance().getAccount(deviceId).customRadio;

		// customRadio must be non-null here, because equals is called on it. "0" gives the Off
		// text and "1" the On text. Any other value leaves the detail null, and that null is shown
		// on the Explicit Content row.
		if (customRadioStatus.equals("0")) {
			detailValue = SkinResources.getText("iheartradio_Off");
		} else if (customRadioStatus.equals("1")) {
			detailValue = SkinResources.getText("iheartradio_On");
		}
		settingItems.add(new IHeartSettingItem(explicitTitle, 1, detailValue));
		settingItems.add(new IHeartSettingItem(legalTitle, 0, null));
		settingItems.add(new IHeartSettingItem(termsTitle, 1, null));
		settingItems.add(new IHeartSettingItem(privacyTitle, 1, null));
		return settingItems;
	}

	/**
	 * Holds the dialog currently shown, so a repeat call can dismiss it before creating a new one.
	 */
	ConfirmDialog logoutDialog = null;
	@Override
	protected void onResumeCheckLogout() {
		super.onResumeCheckLogout();

		// A set flag suppresses the logout reminder once.
		if(IHeartLoginFlags.skipLogoutDialog){
			IHeartLoginFlags.skipLogoutDialog = false;
			return;
		}

		showLogoutDialog();
	}

	private void showLogoutDialog(){
		// The early return happens only when the activity is null. Any non-null activity gets past
		// this check, whether or not it is a MusicContentPagersActivity.
		if(itemInfo.getFragmentActivity() == null &&  !(itemInfo.getFragmentActivity() instanceof MusicContentPagersActivity)){
			return;
		}

		// A dialog still on screen from an earlier resume is dismissed first, so at most one
		// notice is visible.
		if(logoutDialog != null && logoutDialog.isShowing()){
			logoutDialog.dismiss();
			logoutDialog = null;
		}


		logoutDialog = new ConfirmDialog(itemInfo.getFragmentActivity(), R.style.CustomDialog);
		logoutDialog.show();
		logoutDialog.setTitleText(null);

		logoutDialog.setMessageText(SkinResources.getString(WAApplication.instance, 0, "iheartradio_iHeartRadio_account_has_logout"));
		logoutDialog.setConfirmText(SkinResources.getString(WAApplication.instance, 0, "iheartradio_I_got_it"));
		// With no cancel button and no back-key or outside-touch dismissal, the confirm button is
		// the only way to close the notice.
		logoutDialog.setCancelVisible(false);
		logoutDialog.setCanceledOnTouchOutside(false);
		logoutDialog.setCancelable(false);

		logoutDialog.setConfirmListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				logoutDialog.dismiss();
				// Confirming empties the activity's fragment stack and shows NFragTabIndexPage in
				// itemInfo's container. This happens only when the host is a
				// MusicContentPagersActivity; in other hosts the dialog just closes.
				if(itemInfo.getFragmentActivity() != null && itemInfo.getFragmentActivity() instanceof MusicContentPagersActivity){

					FragmentNavigator.clearFragments(itemInfo.getFragmentActivity());

					IHeartRadioBase fragment = new NFragTabIndexPage();
					fragment.setItemInfo(itemInfo);
					FragmentNavigator.replaceFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, false);
				}
			}
		});
	}

	/**
	 * Appends Live Radio, Custom Radio, an optional Podcasts row and Settings to menuItems without
	 * clearing it. A second call would therefore duplicate every row; onCreateView's rootView
	 * check keeps it to one call per instance.
	 */
	private void setupMenuList() {
		if (menuItems == null) {
			menuItems = new ArrayList<IHeartMenuItem>();
		}

		// Create the Live Radio item
		IHeartMenuItem liveRadioMenuItem = new IHeartMenuItem();
		String liveRadioTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Live_Radio");
		liveRadioMenuItem.title = liveRadioTitle;
		menuItems.add(liveRadioMenuItem);

		// Create the Custom Radio item
		IHeartMenuItem customRadioMenuItem = new IHeartMenuItem();
		String customRadioTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Custom_Radio");
		customRadioMenuItem.title = customRadioTitle;
		menuItems.add(customRadioMenuItem);

		// Add the podcasts item only when the device reports podcast support
		IHeartMenuItem podcastMenuItem = new IHeartMenuItem();
		String podcastTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Podcasts");
		podcastMenuItem.title = podcastTitle;
		
		// Podcasts is listed only when the feature flag is on and the selected device reports a
		// non-empty new_iheart_podcast value. Otherwise the menu has three rows.
		if(config.FeatureFlags.showIHeartPodcasts) {
			if (WAApplication.instance.selectedDevice != null &&
					WAApplication.instance.selectedDevice.devStatus != null &&
					!TextUtils.isEmpty(WAApplication.instance.selectedDevice.devStatus.new_iheart_podcast)) {
				menuItems.add(podcastMenuItem);
			}
		}
		
		// Create the Settings item
		IHeartMenuItem settingsMenuItem = new IHeartMenuItem();
		String settingsTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Settings");
		settingsMenuItem.title = settingsTitle;
		menuItems.add(settingsMenuItem);

		// Without an activity the items are still built, but no adapter is attached, so the list
		// stays empty.
		if (itemInfo == null || itemInfo.getFragmentActivity() == null)
			return;
		menuAdapter = new IHeartMenuAdapter(itemInfo.getFragmentActivity());
		menuAdapter.setItems(menuItems);
		listView.setAdapter(menuAdapter);
	}

	/**
	 * Applies the theme title colour to the three tab labels and the header title.
	 */
	private void applyTextColors() {
		forYouRadio.setTextColor(config.ThemeColors.titleTextColor);
		myStationsRadio.setTextColor(config.ThemeColors.titleTextColor);
		perfectForRadio.setTextColor(config.ThemeColors.titleTextColor);
		titleView.setTextColor(config.ThemeColors.titleTextColor);
	}

	/**
	 * Wires every listener to the views found in initViews, so it must run after initViews.
	 */
	@Override
	public void bindEvents() {
		searchButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		slideMenuButton.setOnClickListener(clickListener);
		slideMenuLayout.setOnClickListener(clickListener);
		radioGroup.setOnCheckedChangeListener(checkedChangeListener);
		listView.setOnItemClickListener(new OnItemClickListener() {
			// The titles are looked up once, when the listener is created. Clicks are routed by
			// comparing the row's title text with them, so routing depends on these strings
			// matching the ones setupMenuList used.
			String liveRadioTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Live_Radio");
			String customRadioTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Custom_Radio");
			String podcastsTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Podcasts");
			String settingsTitle = SkinResources.getString(WAApplication.instance, 0, "iheartradio_Settings");
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one
				position -= 1;
				// For example, a click at position 1 becomes index 0, the first row (Live Radio).
				// Position 0 becomes -1 and is ignored, as is any position past the last item.
				if (position < 0 || position >= menuAdapter.getItems().size()) {
					return;
				}
				IHeartMenuItem item = (IHeartMenuItem) menuAdapter.getItems().get(position);
				// Records the clicked title on the adapter and redraws the list, so the row shows
				// as selected before the next page opens.
				menuAdapter.setSelectedTitle(item.title);
				menuAdapter.notifyDataSetChanged();

				if (item.title.equals(liveRadioTitle)) {
					IHeartRadioBase fragment = new IHeartRadioLiveRadio();
					fragment.setItemInfo(itemInfo);
					IHeartRadioBase.addFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, true);
				} else if (item.title.equals(customRadioTitle)) {
					IHeartRadioBase fragment = new IHeartRadioCustomRadio();
					fragment.setItemInfo(itemInfo);
					IHeartRadioBase.addFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, true);
				} else if (item.title.equals(podcastsTitle)) {
					IHeartRadioBase fragment = new IHeartRadioPodcasts();
					fragment.setItemInfo(itemInfo);
					IHeartRadioBase.addFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, true);
				} else if (item.title.equals(settingsTitle)) {
					// The settings rows are rebuilt on every click, so the page shows the
					// account's current name and custom radio state.
					item.selected = true;
					NFragPrivateMainSettings fragment = new NFragPrivateMainSettings();
					List<IHeartSettingItem> settingItems = buildSettingItems();
					fragment.setSettingItems(settingItems);
					fragment.setItemInfo(itemInfo);
					IHeartRadioBase.addFragment(itemInfo.getFragmentActivity(), itemInfo.getFragId(), fragment, true);
				}
			}
		});
	}

	@Override
	public void initData() {
		applyTextColors();
		setupMenuList();
		if (forYouFragment == null) {
			forYouFragment = new IHeartRadioForYou();
		}
		((IHeartRadioForYou)forYouFragment).setItemInfo(itemInfo);
		FragmentNavigator.replaceFragment(getActivity(), R.id.container, forYouFragment, false);
	}

	@Override
	public void initViews() {
		FrameLayout viewPager = (FrameLayout) rootView.findViewById(R.id.container);
		rootView.findViewById(R.id.vheader);
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		LinearLayout tabHost = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.vradio_group);
		forYouRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
		myStationsRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
		perfectForRadio = (RadioButton) rootView.findViewById(R.id.radio_three);
		searchButton = (Button) rootView.findViewById(R.id.vmore);
		searchButton.setBackgroundResource(R.drawable.select_icon_navigation_search);
		searchButton.setVisibility(View.VISIBLE);
		// The Perfect For button is hidden, so users can pick only two tabs, although its label is
		// still set below.
		perfectForRadio.setVisibility(View.GONE);

		forYouRadio.setText(SkinResources.getString(WAApplication.instance, 0, "iheartradio_For_You"));
		myStationsRadio.setText(SkinResources.getString(WAApplication.instance, 0, "iheartradio_My_Stations"));
		perfectForRadio.setText(SkinResources.getString(WAApplication.instance, 0, "iheartradio_Perfect_For"));

		slideMenuButton = (ImageView) rootView.findViewById(R.id.viv_slidemenu);
		RelativeLayout slideContent = (RelativeLayout) rootView.findViewById(R.id.vslidecontent);
		slideMenuLayout = (LinearLayout) rootView.findViewById(R.id.layout_slide_menu);
		listView = (PTRListView) rootView.findViewById(R.id.vcombox_list);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setJustScrolling(true);
		titleView.setText(SkinResources.getText("iheartradio_iHeartRadio"));

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Turns off the enclosing activity's slide menu while this page is attached.
		FragMenuContentCT.setSlideMenuEnabled(getActivity(), false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean shouldRetainView() {
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The view is inflated and set up only once per instance. A later call returns the same
		// view with its state intact and does not run setupMenuList again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_niheartradio_private_maincontent, null);
			initViews();
			bindEvents();
			initData();
			initPageView(rootView);

			// After the page is built, login, logout and device state are synced for the current
			// deviceId.
			IHeartRadioActions.syncLoginState(false, null);
			IHeartRadioActions.syncLogoutState(false, null);
			IHeartRadioActions.syncDeviceState(deviceId, false, null);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
