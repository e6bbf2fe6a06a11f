/*
 * Shows a grid of items for up to three categories, each on its own radio-button tab, fetched page
 * by page through TidalApi.fetchCategoryTracks. setCategoryData must run before the view is built,
 * because initViews labels and hides tabs from the filtered category list and onActivityCreated
 * loads the first category. loadTracks runs one request at a time, guarded by isLoading, and
 * records the tab it was made for. tracksCallback then appends the deduplicated page to that tab's
 * cached list and hands it to the shared TrackGridAdapter through the handler. Switching tabs
 * reuses a cached list or loads its first page, and load-more continues from the tab's stored
 * offset.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.adapter.tidal.TrackGridAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalPlaylistsTracksItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class FragTabWhatsNewGridViewTracks extends FragTidalBase implements Observer {
	private Button backButton = null;
	private Button moreButton = null;
	private TextView titleView = null;
	private Handler handler = new Handler();
	private LinearLayout tabHostLayout;
	private RadioGroup tabRadioGroup = null;
	/**
	 * Number of categories kept by setCategoryData; initViews labels at most three tabs and hides
	 * the tab bar when this is 0 or 1.
	 */
	public int itemCount = 0;
	private RadioButton radioOne = null;
	private RadioButton radioTwo = null;
	private RadioButton radioThree = null;
	/**
	 * Index 0 to 2 of the shown tab; it picks which tracksTab, offsetTab and lastPageTab the
	 * callbacks, load-more and item clicks use.
	 */
	private int selectedTab = 0;
	private TrackGridAdapter tracksAdapter = null;
	private String title = "";
	private String listType = "";
	/**
	 * Categories filtered by setCategoryData; tab i loads from mainItems.get(i).path.
	 */
	private List<TiDalMainBaseItem> mainItems = null;
	/**
	 * Cached items per tab; null until the tab's first non-empty page arrives, then that page list
	 * itself is kept and later pages are appended to it.
	 */
	private List<TiDalTracksBaseItem> tracksTab0 = null;
	private List<TiDalTracksBaseItem> tracksTab1 = null;
	private List<TiDalTracksBaseItem> tracksTab2 = null;
	
	/**
	 * True from loadTracks until a callback or resetLoadState clears it; while set, every
	 * loadTracks call returns at once, so only one request runs across all tabs.
	 */
	private boolean isLoading = false;

	/**
	 * The tab that was selected when the request in flight was made.
	 */
	private int loadingTab = 0;

	/**
	 * Pending dialog-hiding timer from the last loadTracks call, kept so the next call can cancel
	 * it.
	 */
	private Runnable loadingTimeout = null;

	/**
	 * lastPageTabN holds the offset of the last request that returned items, and offsetTabN holds
	 * the count of unique items stored, which is the next offset. When a page adds nothing new
	 * they become equal and loadTracks stops fetching: 50 items give lastPage 0 and offset 50, the
	 * next page at 50 adding 30 new items gives 50 and 80, and a page at 80 holding only
	 * duplicates leaves 80 and 80.
	 */
	private int lastPageTab0 = 0;
	private int offsetTab0 = 0;
	private int lastPageTab1 = 0;
	private int offsetTab1 = 0;
	private int lastPageTab2 = 0;
	private int offsetTab2 = 0;

	
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The back button hides the legacy progress dialog before going back.
			if (v == backButton) {
				if (FeatureFlags.useLegacyLoading) {
					dismissProgressDialog();
				}
				FragmentNavigator.goBack(getActivity());
			} else if (v == moreButton) {
				// The more button opens the search page and then removes this page from the stack.
				FragTiDalSearchMain fn = new FragTiDalSearchMain();
				FragmentNavigator.pushFragment(getActivity(), R.id.vfrag, fn,
						true);
				FragmentNavigator.closeFragment(getActivity(),
						FragTabWhatsNewGridViewTracks.this);
			}
		}
	};
	
	// initial radio button
	@Override
	public void initViews() {
		WAApplication.instance.getResources();
		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		initPageView(rootView);
		tabHostLayout = (LinearLayout) rootView
				.findViewById(R.id.tabhost_layout);
		tabHostLayout.setVisibility(View.VISIBLE);
		tabRadioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
		radioOne = (RadioButton) rootView.findViewById(R.id.radio_one);
		radioTwo = (RadioButton) rootView.findViewById(R.id.radio_two);
		radioThree = (RadioButton) rootView.findViewById(R.id.radio_three);

		// Categories past the third get no button.
		for (int i = 0; i < itemCount; i++) {
			String title = SkinStrings.localize(mainItems.get(i).name);
			
			if (i == 0) {
				radioOne.setText(title);
			} else if (i == 1) {
				String title2 = mainItems.get(i).name;
				title2 = SkinStrings.localize(title2);
				radioTwo.setText(title2);
			} else if (i == 2) {
				radioThree.setText(title);
			}
		}

		// If only 1 category, hide radio buttons
		if (itemCount <= 1) {
			hideTabLayout();
		}
		// The third button shows only with three or more categories; the second stays visible
		// whenever the tab bar does.
		radioThree.setVisibility(itemCount > 2 ? View.VISIBLE : View.GONE);

		initPageLayout(rootView);
		titleView.setText(title);
		// The empty view is installed here but kept hidden until a load reports no items.
		showEmptyView(rootView, SkinStrings.getString("tidal_NO_Result"));
		setEmptyState(false);
		// A new adapter is made on every onCreateView, so bindListeners must run after this to
		// attach the item click listener to it.
		tracksAdapter = new TrackGridAdapter(getActivity(), listType, -1);
		listView.setAdapter(tracksAdapter);
	}
	
	/**
	 * Hiding is posted to the handler, so it takes effect after initViews returns rather than at
	 * once.
	 */
	private void hideTabLayout() {
		if (handler == null)
			return;
		handler.post(new Runnable() {
			@Override
			public void run() {
				tabHostLayout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Ends a load without sending a request and hides whichever loading dialog the flag selects.
	 * With a handler, it first removes every pending callback, including the timeout and any
	 * posted adapter refresh or tab hiding, then clears isLoading on the handler.
	 */
	private void resetLoadState() {
		if (handler == null) {
			if (FeatureFlags.useLegacyLoading) {
				dismissProgressDialog();
			} else {
				WAApplication.instance.showLoadingDialog(getActivity(), false, null);
			}
			finishLoading();
			return;
		}

		handler.removeCallbacksAndMessages(null);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (FeatureFlags.useLegacyLoading) {
					dismissProgressDialog();
				} else {
					WAApplication.instance.showLoadingDialog(getActivity(), false, null);
				}
				isLoading = false;
				finishLoading();
			}
		});
	}
	
	/**
	 * All three buttons get the same inactive and checked colour pair from the theme.
	 */
	private void applyTabTextColors() {
		radioOne.setTextColor(SkinStrings.selectorColor(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
		radioTwo.setTextColor(SkinStrings.selectorColor(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
		radioThree.setTextColor(SkinStrings.selectorColor(ThemeColors.inactiveColor, ThemeColors.switchOnColor));
	}
	
	/**
	 * Tinted tab highlight, built once by selectTab and shared by whichever button is selected.
	 */
	Drawable tabHighlight = null;
	/**
	 * applySkin runs on every onCreateView; the highlight follows the selected tab.
	 */
	private void applyTheme() {
		tabHostLayout.setBackgroundColor(ThemeColors.contentBgColor);
		tabRadioGroup.setBackgroundColor(ThemeColors.contentBgColor);
		applyTabTextColors();
		// Redraws the highlight for selectedTab so it matches the tab remembered across view
		// rebuilds.
		selectTab(selectedTab);
	}

	
	public void applySkin() {
		applyTheme();
	}
	
	/**
	 * Hands a tab's cached list to the adapter on the handler and redraws the grid; item clicks
	 * index the same tab list by position.
	 */
	private void refreshAdapter(final List<TiDalTracksBaseItem> items) {
		if (handler == null)
			return;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				tracksAdapter.setItems(items);
				tracksAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Maps a tab index to its cache; any index other than 0 or 1 gives tab 2.
	 */
	private List<TiDalTracksBaseItem> tracksOf(int tab) {
		if (tab == 0) {
			return tracksTab0;
		} else if (tab == 1) {
			return tracksTab1;
		}
		return tracksTab2;
	}

	@Override
	public void bindListeners() {
		moreButton.setOnClickListener(tabClickListener);
		backButton.setOnClickListener(tabClickListener);
		
		pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.d_2() {
			
			// load more
			@Override
			public void a(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more ends the indicator at once and fetches from the shown tab's offset;
				// the index check skips tabs that have no category.
				pullToRefreshLayout.loadmoreCompleted();
				if (mainItems == null || selectedTab >= mainItems.size()) {
					return;
				}
				
				if (selectedTab == 0) {
					loadTracks(mainItems.get(0).path, offsetTab0, listType);
				} else if (selectedTab == 1) {
					loadTracks(mainItems.get(1).path, offsetTab1, listType);
				} else if (selectedTab == 2){
					loadTracks(mainItems.get(2).path, offsetTab2, listType);
				}
			}
			
			// pull down refresh
			@Override
			public void b(PullToRefreshLayout pullToRefreshLayout) {
				// Pull-down only ends the refresh animation and turns off the adapter's load-more;
				// it does not refetch.
				if (pullToRefreshLayout != null) {
					pullToRefreshLayout.refreshCompleted();
				}
				if (tracksAdapter == null) return;
				tracksAdapter.setLoadMoreEnabled(false);
			}
		});
		
		tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Switching tabs loads page 0 for a tab with no cached items and otherwise shows
				// its cache. If a request for another tab is still running, loadTracks returns at
				// once, and the success callback fetches this tab afterward.
				if (checkedId == radioOne.getId()) {
					selectedTab = 0;
					
					if (tracksTab0 == null || tracksTab0.size() <= 0 ) {
						loadTracks(mainItems.get(0).path, 0, listType);
					} else {
						refreshAdapter(tracksTab0);
					}
				} else if (checkedId == radioTwo.getId()) {
					selectedTab = 1;
				
					if (tracksTab1 == null || tracksTab1.size() <= 0 ) {
						loadTracks(mainItems.get(1).path, 0, listType);
					} else {
						refreshAdapter(tracksTab1);
					}
					
				} else if (checkedId == radioThree.getId()) {
					selectedTab = 2;
				
					if (tracksTab2 == null || tracksTab2.size() <= 0 ) {
						loadTracks(mainItems.get(2).path, 0, listType);
					} else {
						refreshAdapter(tracksTab2);
					}
					
				}	
				selectTab(selectedTab);
			}
		});
		
		tracksAdapter.setOnItemClickListener(new TrackGridAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// Opens the detail page for the clicked item of the shown tab, then closes this
				// page; position indexes the list last given to the adapter.
				if (tracksOf(selectedTab) == null) {
					return;
				}
				if (selectedTab == 0) {
					FragTabGenresTracksDetail fTrackDetail = new FragTabGenresTracksDetail();
					fTrackDetail.setTrackArgs(tracksTab0.get(position),
							listType);
					FragmentNavigator.pushFragment(getActivity(), R.id.vfrag,
							fTrackDetail, true);
				} else if (selectedTab == 1) {
					FragTabGenresTracksDetail fTrackDetail = new FragTabGenresTracksDetail();
					fTrackDetail.setTrackArgs(tracksTab1.get(position),
							listType);
					FragmentNavigator.pushFragment(getActivity(), R.id.vfrag,
							fTrackDetail, true);
				} else if (selectedTab == 2) {
					FragTabGenresTracksDetail fTrackDetail = new FragTabGenresTracksDetail();
					fTrackDetail.setTrackArgs(tracksTab2.get(position),
							listType);
					FragmentNavigator.pushFragment(getActivity(), R.id.vfrag,
							fTrackDetail, true);
				}
				FragmentNavigator.closeFragment(getActivity(),
						FragTabWhatsNewGridViewTracks.this);
			}
		});
			
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// If there are categories, load first category.
		if (mainItems != null && mainItems.size() > 0)  {
			loadTracks(mainItems.get(0).path, offsetTab0, listType);
		} else {
			setEmptyState(true);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view rebuilds; its old parent must drop it first, since
		// Android will not add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_tidal_whatsnew_gridview_tracks, null);
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		// Order matters: initViews creates the buttons and adapter that bindListeners and
		// applySkin use.
		initViews();
		bindListeners();
		applySkin();
		return rootView;
	}


	@Override
	public void update(Observable observable, Object data) {
		super.update(observable, data);
		if (data != null) {
			if (data instanceof MessageMenuObject) {
				MessageMenuObject mObj = (MessageMenuObject) data;
				MessageMenuType type = mObj.getType();
				if (type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
				}
			}
		}
	}
	
	
	/**
	 * Builds the tinted highlight once, clears all three backgrounds, then sets the highlight on
	 * the selected button; an index outside 0 to 2 leaves none highlighted.
	 */
	private void selectTab(int selectedTab2) {
		if (tabHighlight ==  null) {
			tabHighlight =  WAApplication.instance.getResources().getDrawable(R.drawable.select_tabs_radiobtn_color);
			tabHighlight = SkinStrings.wrapDrawable(tabHighlight);
			tabHighlight = SkinStrings.tintDrawable(tabHighlight, ThemeColors.primaryColor);
		} 

		radioOne.setBackground(null);
		radioTwo.setBackground(null);
		radioThree.setBackground(null);

		
		if (tabHighlight == null) {
			return;
		}
		
		if (0 == selectedTab2) {
			radioOne.setBackground(tabHighlight);
		} else if ( 1 == selectedTab2) { 
			radioTwo.setBackground(tabHighlight);
		} else if (2 == selectedTab2) { 
			radioThree.setBackground(tabHighlight);
		} 
	}
	
	/**
	 * Must be called before the view is built. It keeps only items flagged for the given listType,
	 * so any listType other than playlists or albums leaves mainItems empty and itemCount 0; null
	 * or empty items keep the previous categories.
	 */
	public void setCategoryData(List<TiDalMainBaseItem> items, String title, String listType) {
		this.title = title;
		this.listType = listType;
		// Ignore tabs that don't have the right listType
		if (items != null && items.size() > 0 ) {
			int size = items.size();
			this.mainItems = new ArrayList<TiDalMainBaseItem>();

			for (int i = 0; i < size; i++) {
				TiDalMainBaseItem item = items.get(i);
				if (this.listType.equals("playlists") && item.hasPlaylists) {
					this.mainItems.add(item);
				} else if (this.listType.equals("albums") && item.hasAlbums) {
					this.mainItems.add(item);
				}
			}
			itemCount = mainItems.size();
		}
	}

	TidalApi.TidalSearchCallback tracksCallback = new TidalApi.TidalSearchCallback() {
		@Override
		public void onSuccess(String categoryId, int offset, List<TiDalTracksBaseItem> items) {
			// The dialog and isLoading are cleared first, so the loadTracks call below for a
			// switched tab is not blocked.
			if (FeatureFlags.useLegacyLoading) {
				dismissProgressDialog();
			} else {
				WAApplication.instance.showLoadingDialog(getActivity(), false, null);
			}
			isLoading = false;
			finishLoading();

			if (handler == null)
				return;
			
			// The dropped page leaves that earlier tab's offsets and cache unchanged.
			if (loadingTab != selectedTab) {
				// The page belongs to a tab that is no longer shown. Fetch the shown tab if it holds nothing.
				List<TiDalTracksBaseItem> shown = tracksOf(selectedTab);
				if (shown == null || shown.size() <= 0) {
					loadTracks(mainItems.get(selectedTab).path, 0, listType);
				}
				return;
			}

			// The same merge is repeated once per tab. A first page is stored as is and advances
			// the offset by its size; later pages are deduplicated and advance it only by the new
			// items. An empty page changes nothing and shows the empty view only if the tab has no
			// items yet.
			if (selectedTab == 0) {
				if (items != null && items.size() > 0) {
					setEmptyState(false);
					// lastPage records the request offset, which the stop check in loadTracks
					// compares with the updated offsetTab0.
					lastPageTab0 = offset;
					if (tracksTab0 == null) {
						offsetTab0 += items.size();
						tracksTab0 = items;
					} else {
						List<TiDalTracksBaseItem> noDuplicate = excludeLoaded(categoryId, items);
						if (noDuplicate != null) {
							offsetTab0 += noDuplicate.size();
							tracksTab0.addAll(noDuplicate);
						}
					}
					refreshAdapter(tracksTab0);
				} else {
					if (tracksTab0 == null || tracksTab0.size() <= 0) {
						setEmptyState(true);
					}
				}
			} else if (selectedTab == 1) {
				if (items != null && items.size() > 0) {
					setEmptyState(false);
					lastPageTab1 = offset;
					if (tracksTab1 == null) {
						offsetTab1 += items.size();
						tracksTab1 = items;
					} else {
						List<TiDalTracksBaseItem> noDuplicate = excludeLoaded(categoryId, items);
						if (noDuplicate != null) {
							offsetTab1 += noDuplicate.size();
							tracksTab1.addAll(noDuplicate);
						}
					}
					refreshAdapter(tracksTab1);
				} else {
					if (tracksTab1 == null || tracksTab1.size() <= 0) {
						setEmptyState(true);
					}
				}
			} else if (selectedTab == 2) {
				if (items != null && items.size() > 0) {
					setEmptyState(false);
					lastPageTab2 = offset;
					if (tracksTab2 == null) {
						offsetTab2 += items.size();
						tracksTab2 = items;
					} else {
						List<TiDalTracksBaseItem> noDuplicate = excludeLoaded(categoryId, items);
						if (noDuplicate != null) {
							offsetTab2 += noDuplicate.size();
							tracksTab2.addAll(noDuplicate);
						}
					}
					refreshAdapter(tracksTab2);
				} else {
					if (tracksTab2 == null || tracksTab2.size() <= 0) {
						setEmptyState(true);
					}
				}
			}
		}

		@Override
		public void onFailure(Throwable error) {
			isLoading = false;
			finishLoading();

			if (handler == null) {
				if (FeatureFlags.useLegacyLoading) {
					dismissProgressDialog();
				} else {
					WAApplication.instance.showLoadingDialog(getActivity(), false, null);
				}
				return;
			}

			handler.post(new Runnable() {
				@Override
				public void run() {
					if (FeatureFlags.useLegacyLoading) {
						dismissProgressDialog();
					} else {
						WAApplication.instance.showLoadingDialog(getActivity(), false, null);
					}

					// With no items in the adapter the empty view shows; otherwise the loaded grid
					// stays.
					if (tracksAdapter == null) return;
					if (tracksAdapter.getItems() != null && tracksAdapter.getItems().size() > 0) {
						setEmptyState(false);
					} else {
						setEmptyState(true);
					}
				}
			});
		}
	};

	/**
	 * Starts a fetch of 50 items from offset for the shown tab's category, unless a load is
	 * already running.
	 */
	private void loadTracks(String categoryId, int offset, String listType) {
		if (isLoading) {
			return;
		}

		isLoading = true;
		// Recorded so onSuccess can tell whether the user switched tabs while this request ran.
		loadingTab = selectedTab;

		if (FeatureFlags.useLegacyLoading) {
			progressItem.cxt = getActivity();
			progressItem.message = "";
			progressItem.visible = true;
			progressItem.bNavigationBackClick = true;
			progressItem.bAutoDefineDialog = true;
			showProgressDialog(progressItem);
		} else {
			WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
		}

		// Hides the loading dialog after 20 seconds even if no callback arrives. The next request
		// replaces this timer and resetLoadState cancels it.
		handler.removeCallbacks(loadingTimeout);
		// The timer only hides the dialog; isLoading stays set until a callback or resetLoadState
		// clears it.
		handler.postDelayed(loadingTimeout = new Runnable() {
			@Override public void run() {
				if (FeatureFlags.useLegacyLoading) {
					dismissProgressDialog();
				} else {
					WAApplication.instance.showLoadingDialog(getActivity(), false, null);
				}
			}
		}, 20000);

		setEmptyState(false);
		
		// The size string depends on categoryId for playlists and on listType for albums;
		// otherwise it stays empty.
		String imageRes = "";
		if (categoryId.equals("playlists")) {
			imageRes = "320x214";
		} else if (listType.equals("albums")){
			imageRes = "160x160";
		}

		if (selectedTab == 0) {
			// Equal nonzero lastPage and offset mean the last page added nothing new, so no
			// request is sent and resetLoadState ends the load. A zero lastPage never stops the
			// fetch, so the first page can always load.
			if (lastPageTab0 == offsetTab0 && lastPageTab0 != 0) {
				resetLoadState();
			} else {
				// hardcoding the key value
				TidalApi.fetchCategoryTracks("featured", categoryId, listType, imageRes, offset, 50, tracksCallback);
			}
		} else if (selectedTab == 1) {
			if (lastPageTab1 == offsetTab1 && lastPageTab1 != 0) {
				resetLoadState();
			} else {
				TidalApi.fetchCategoryTracks("featured", categoryId, listType, imageRes, offset, 50, tracksCallback);
			}
		} else if (selectedTab == 2){
			if (lastPageTab2 == offsetTab2 && lastPageTab2 != 0) {
				resetLoadState();
			} else {
				TidalApi.fetchCategoryTracks("featured", categoryId, listType, imageRes, offset, 50, tracksCallback);
			}
		}
	}
	
	/**
	 * Returns the items not already in the shown tab's cache, comparing uuid when categoryId is
	 * playlists and song_id otherwise. Each new item is checked against every stored one, so the
	 * cost grows with cache size times page size. A null or empty cache, or a tab outside 0 to 2,
	 * returns items itself.
	 */
	private List<TiDalTracksBaseItem> excludeLoaded(String categoryId, List<TiDalTracksBaseItem> items) {
		if (selectedTab == 0) {
			if (tracksTab0 == null || tracksTab0.size() == 0)
				return items;
			
			List<TiDalTracksBaseItem> noDuplicate = new ArrayList<TiDalTracksBaseItem>();
			TiDalTracksBaseItem tmp;
			boolean duplicate;
			for (int i = 0, s = items.size(); i < s; i++) {
				tmp = items.get(i);
				duplicate = false;
				for (int j = 0, m = tracksTab0.size(); j < m; j++) {
					TiDalTracksBaseItem item = tracksTab0.get(j);
					// In playlists mode only stored items that are TiDalPlaylistsTracksItem can
					// count as duplicates.
					if (categoryId.equals("playlists")) {
						if (item instanceof TiDalPlaylistsTracksItem &&
							((TiDalPlaylistsTracksItem) item).uuid.equals(((TiDalPlaylistsTracksItem) tmp).uuid)) {
							duplicate = true;
							break;
						}
					} else if (item.song_id == tmp.song_id) {
						duplicate = true;
						break;
					}
				}
				if (!duplicate) {
					noDuplicate.add(tmp);
				}
			}
			return noDuplicate;
		} else if (selectedTab == 1) {
			if (tracksTab1 == null || tracksTab1.size() == 0)
				return items;
			
			List<TiDalTracksBaseItem> noDuplicate = new ArrayList<TiDalTracksBaseItem>();
			TiDalTracksBaseItem tmp;
			boolean duplicate;
			for (int i = 0, s = items.size(); i < s; i++) {
				tmp = items.get(i);
				duplicate = false;
				for (int j = 0, m = tracksTab1.size(); j < m; j++) {
					TiDalTracksBaseItem item = tracksTab1.get(j);
					if (categoryId.equals("playlists")) {
						if (item instanceof TiDalPlaylistsTracksItem &&
							((TiDalPlaylistsTracksItem) item).uuid.equals(((TiDalPlaylistsTracksItem) tmp).uuid)) {
							duplicate = true;
							break;
						}
					} else if (item.song_id == tmp.song_id) {
						duplicate = true;
						break;
					}
				}
				if (!duplicate) {
					noDuplicate.add(tmp);
				}
			}
			return noDuplicate;
		} else if (selectedTab == 2) {
			if (tracksTab2 == null || tracksTab2.size() == 0)
				return items;
			
			List<TiDalTracksBaseItem> noDuplicate = new ArrayList<TiDalTracksBaseItem>();
			TiDalTracksBaseItem tmp;
			boolean duplicate;
			for (int i = 0, s = items.size(); i < s; i++) {
				tmp = items.get(i);
				duplicate = false;
				for (int j = 0, m = tracksTab2.size(); j < m; j++) {
					TiDalTracksBaseItem item = tracksTab2.get(j);
					if (categoryId.equals("playlists")) {
						if (item instanceof TiDalPlaylistsTracksItem &&
								((TiDalPlaylistsTracksItem) item).uuid.equals(((TiDalPlaylistsTracksItem) tmp).uuid)) {
							duplicate = true;
							break;
						}
					} else if (item.song_id == tmp.song_id) {
						duplicate = true;
						break;
					}
				}
				if (!duplicate) {
					noDuplicate.add(tmp);
				}
			}
			return noDuplicate;
		}
		return items;
	}
}
