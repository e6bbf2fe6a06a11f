/*
 * Shows one Tidal featured group as up to four tabs (playlists, artists, albums, tracks), fetching
 * its items 50 at a time and opening or playing the one the user taps. onCreate or setMainItem
 * supplies the group, onCreateView builds or reuses the root view, and initViews picks the first
 * tab the group has, creates the three adapters and calls createAdapter, which swaps in a grid or
 * list layout and fetches the first page when that tab's list is empty. search asks TidalApi for
 * the next offset, and its callback merges each response into per-tab page lists on the main
 * thread. currCheckedType is the shared state that routes layout choice, paging, refresh clearing
 * and item clicks.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltolist.pulltorefresh.PullToRefreshLayout;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.tidal.TidalUrlBuilder;
import com.galsaza.adapter.tidal.TidalItemAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.model.tidal.TiDalMainBaseItem;
import com.galsaza.model.tidal.TiDalTracksBaseItem;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.tidal.FragTidalBase;
import com.galsaza.view.pagesmsccontent.tidal.genres.FragTabGenresTracksDetail;
import com.galsaza.view.pagesmsccontent.tidal.search.FragTiDalSearchMain;

import config.FeatureFlags;
import config.ThemeColors;

import com.skin.SkinStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class FragTiDalWhatsNewDetail extends FragTidalBase implements Observer {

	/**
	 * Holder that createAdapter empties and refills with a grid or list layout each time the tab
	 * changes.
	 */
	private RelativeLayout container = null;
	/**
	 * Bound to the main looper, so posted result merges and dialog timeouts run on the UI thread;
	 * onDestroyView clears all of them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private LinearLayout tabHostLayout;

	// UI
	private Button backButton;
	private TextView titleView;
	private Button moreButton;
	private RadioGroup radioGroup = null;
	private RadioButton playlistsRadio = null;
	private RadioButton artistsRadio = null;
	private RadioButton albumsRadio = null;
	private RadioButton tracksRadio = null;

	/**
	 * Flat lists that the adapters show; each is rebuilt from its page list after every response,
	 * and artists and albums share the albums list.
	 */
	private List<TiDalTracksBaseItem> playlists = new ArrayList<>();
	private List<TiDalTracksBaseItem> albums = new ArrayList<>();
	private List<TiDalTracksBaseItem> tracks = new ArrayList<>();
	/**
	 * One entry per fetched page, indexed by page number (offset / 50), so a page fetched again
	 * replaces its slot instead of adding items twice.
	 */
	private List<List<TiDalTracksBaseItem>> playlistPages = new ArrayList<>();
	private List<List<TiDalTracksBaseItem>> albumPages = new ArrayList<>();
	private List<List<TiDalTracksBaseItem>> trackPages = new ArrayList<>();

	private TidalItemAdapter playlistsAdapter;
	private TidalItemAdapter albumsAdapter;
	private TidalItemAdapter tracksAdapter;

	/**
	 * The featured group being shown; its name is the title, its path goes into every request, and
	 * its flags decide which tabs are visible.
	 */
	private TiDalMainBaseItem mainItem;

	/**
	 * 所选tab类型
	 */
	private int currCheckedType;

	/**
	 * A retained rootView is detached from its old parent before being returned, because a view
	 * can have only one parent. initViews runs on every call and replaces the adapters, but the
	 * item lists are fields that survive, so createAdapter refetches only when the current tab's
	 * list is empty.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.frag_tidal_mymisic_main, null);
		} else {
			if (rootView.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) rootView.getParent();
				viewGroup.removeView(rootView);
			}
		}
		initViews();
		setListeners();
		loadData();
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read only when no item was set through setMainItem, so a direct setter
		// call takes precedence; a missing flag reads as false and hides that tab.
		super.onCreate(savedInstanceState);
		// Hosted by ContainerActivity, the group comes in its "data" bundle.
		Bundle args = getArguments();
		if (mainItem == null && args != null) {
			mainItem = new TiDalMainBaseItem();
			mainItem.name = args.getString("name", "");
			mainItem.path = args.getString("path", "");
			mainItem.hasPlaylists = args.getBoolean("hasPlaylists");
			mainItem.hasArtists = args.getBoolean("hasArtists");
			mainItem.hasAlbums = args.getBoolean("hasAlbums");
			mainItem.hasTracks = args.getBoolean("hasTracks");
		}
	}

	@Override
	public void onDestroyView() {
		// Drops pending result merges and dialog timeouts so none of them touches views after they
		// are gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	/**
	 * Must be called before the view is created, because initViews reads mainItem to set the title
	 * and tabs.
	 */
	public void setMainItem(TiDalMainBaseItem item) {
		this.mainItem = item;

	}

	@Override
	public void initViews() {
		WAApplication.instance.getResources();

		backButton = (Button) rootView.findViewById(R.id.vback);
		titleView = (TextView) rootView.findViewById(R.id.vtitle);
		moreButton = (Button) rootView.findViewById(R.id.vmore);
		moreButton.setVisibility(View.VISIBLE);
		initPageView(rootView);

		tabHostLayout = (LinearLayout) rootView.findViewById(R.id.tabhost_layout);
		tabHostLayout.setVisibility(View.VISIBLE);
		container = (RelativeLayout) rootView.findViewById(R.id.vcontainer);
		radioGroup = (RadioGroup) rootView.findViewById(R.id.radiogroup);
		playlistsRadio = (RadioButton) rootView.findViewById(R.id.radio_one);
		artistsRadio = (RadioButton) rootView.findViewById(R.id.radio_two);
		albumsRadio = (RadioButton) rootView.findViewById(R.id.radio_three);
		tracksRadio = (RadioButton) rootView.findViewById(R.id.radio_four);

		playlistsRadio.setText(SkinStrings.getString("tidal_Playlists"));
		artistsRadio.setText(SkinStrings.getString("tidal_Artists"));
		albumsRadio.setText(SkinStrings.getString("tidal_Albums"));
		tracksRadio.setText(SkinStrings.getString("tidal_Tracks"));

		// With no mainItem, no tab is checked and currCheckedType stays at its default 0, the
		// playlists layout.
		if (mainItem != null) {
			titleView.setText(mainItem.name);
			playlistsRadio.setVisibility(mainItem.hasPlaylists ? View.VISIBLE : View.GONE);
			artistsRadio.setVisibility(mainItem.hasArtists ? View.VISIBLE : View.GONE);
			albumsRadio.setVisibility(mainItem.hasAlbums ? View.VISIBLE : View.GONE);
			tracksRadio.setVisibility(mainItem.hasTracks ? View.VISIBLE : View.GONE);

			// The first available tab wins in the order playlists, artists, albums, tracks; for a
			// group with only albums and tracks, albums is checked and currCheckedType becomes 2.
			int checkId = 0;
			if (mainItem.hasPlaylists) {
				checkId = playlistsRadio.getId();
				currCheckedType = 0;
			} else if (mainItem.hasArtists) {
				checkId = artistsRadio.getId();
				currCheckedType = 1;
			} else if (mainItem.hasAlbums) {
				checkId = albumsRadio.getId();
				currCheckedType = 2;
			} else if (mainItem.hasTracks) {
				checkId = tracksRadio.getId();
				currCheckedType = 3;
			}

			// Runs before setListeners attaches the change listener, which is why currCheckedType
			// is set directly above rather than by the listener.
			radioGroup.check(checkId);
		}

		showEmptyView(rootView, SkinStrings.getString("tidal_NO_Result"));
		setRefreshEnabled(false);

		// Adapters must exist before setListeners, which attaches click listeners to them, and
		// before createAdapter, which fills them.
		playlistsAdapter = new TidalItemAdapter(getActivity());
		albumsAdapter = new TidalItemAdapter(getActivity());
		tracksAdapter = new TidalItemAdapter(getActivity());
		createAdapter();
	}

	@SuppressLint("InflateParams")
	private void createAdapter() {
		// Returns early when initViews has not yet found the container.
		if (container == null) {
			return;
		}

		Log.e("FragTiDalWhatsNewDetail", "createAdapter CurrCheckedType = " + currCheckedType);
		container.removeAllViews();

		// Tabs 0, 1 and 2 get the grid layout; tab 0 shows playlists and tabs 1 and 2 both show
		// the albums list, while tab 3 shows tracks in a list layout.
		boolean isAdaterEmpty = true;
		if (currCheckedType != 3) {
			View cc = LayoutInflater.from(getActivity()).inflate(R.layout.frag_gridview_downrefresh_base, null);
			container.addView(cc);
			// Called after the new layout is attached under rootView, after which gridView or
			// listView is used.
			bindListView(rootView);
			gridView.setBackgroundColor(ThemeColors.contentBgColor);
			if (currCheckedType == 0) {
				playlistsAdapter.setData(playlists, currCheckedType);
				gridView.setAdapter(playlistsAdapter);
				isAdaterEmpty = playlists.isEmpty();
			} else {
				albumsAdapter.setData(albums, currCheckedType);
				gridView.setAdapter(albumsAdapter);
				isAdaterEmpty = albums.isEmpty();
			}

		} else {
			View cc = LayoutInflater.from(getActivity()).inflate(R.layout.frag_xmly_pagesearch_base, null);
			container.addView(cc);
			bindListView(rootView);
			tracksAdapter.setData(tracks, currCheckedType);
			listView.setAdapter(tracksAdapter);
			isAdaterEmpty = tracks.isEmpty();
		}
		// A new listener is set on every rebuild, so its handlers always act on the current tab.
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.d_2() {

			@Override
			public void a(PullToRefreshLayout view) {
				Log.e("FragTiDalWhatsNewDetail", "onLoadMore...");
				view.loadmoreCompleted();
				search();
			}

			@Override
			public void b(PullToRefreshLayout view) {
				Log.e("FragTiDalWhatsNewDetail", "onRefresh...");
				view.refreshCompleted();

				if (currCheckedType == 0) {
					playlists.clear();
					playlistPages.clear();
				} else if (currCheckedType == 1 || currCheckedType == 2) {
					albums.clear();
					albumPages.clear();
				} else {
					tracks.clear();
					trackPages.clear();
				}
				search();
			}
		});

		// Only an empty tab triggers a fetch, so switching back to a tab that already has items
		// shows them without a request.
		if (isAdaterEmpty) {
			search();
		}
	}

	/**
	 * Shows a loading dialog, requests the next 50 items for the current tab and merges the
	 * response on the main thread. Nothing happens without a mainItem.
	 */
	private void search() {
		if (mainItem == null) {
			return;
		}
		Log.e("FragTiDalWhatsNewDetail", "searching...");
		if (FeatureFlags.useCustomLoadingDialog) {
			progressItem.cxt = getActivity();
			progressItem.message = "";
			progressItem.visible = true;
			progressItem.bNavigationBackClick = true;
			progressItem.bAutoDefineDialog = true;
			showProgressItem(progressItem);
		} else {
			WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
		}

		// Hides the dialog after 15 seconds even if the request never calls back.
		handler.postDelayed(new Runnable() {

			public void run() {
				if (FeatureFlags.useCustomLoadingDialog) {
					dismissLoadingDialog();
				} else {
					WAApplication.instance.showLoadingDialog(getActivity(), false, null);
				}
			}
		}, 15000);
		// Tab 1 requests albums like tab 2, so both fill the same list; each type has its own
		// image size.
		int offset = 0;
		int limit = 50;
		String type = null;
		String imageSize = null;
		if (currCheckedType == 0) {
			offset = playlists.size();
			type = "playlists";
			imageSize = "320x214";
		} else if (currCheckedType == 1 || currCheckedType == 2) {
			offset = albums.size();
			type = "albums";
			imageSize = "160x160";
		} else {
			offset = tracks.size();
			type = "tracks";
			imageSize = "320x320";
		}

		// The page index is fixed when the request is sent, so a response for page 1 still lands
		// in slot 1 even if the lists change while it is in flight.
		final int page = offset / limit;
		Log.e("FragTiDalWhatsNewDetail", "mCurrCheckedType = " + currCheckedType + "offset = " + offset);
		TidalApi.requestItems("featured", mainItem.path, type, imageSize, offset, limit, new TidalApi.TidalSearchCallback() {

			@Override
			public synchronized void onSuccess(final String trackType, int totleCount, final List<TiDalTracksBaseItem> datas) {
				Log.e("FragTiDalWhatsNewDetail", "search success trackType = " + trackType + " total = " + totleCount);
				if (FeatureFlags.useCustomLoadingDialog) {
					dismissLoadingDialog();
				} else {
					WAApplication.instance.showLoadingDialog(getActivity(), false, null);
				}
				// An empty or null page leaves the lists as they are, which is what happens once
				// paging goes past the last item.
				if (datas == null || datas.isEmpty()) {
					return;
				}
				Log.e("FragTiDalWhatsNewDetail", "list size = " + datas.size() + "\n" + datas);
				// Lists and adapters are only changed on the main thread through the handler.
				handler.post(new Runnable() {

					public void run() {
						// The merge runs under a lock on the class object, so it cannot overlap
						// any other code that locks the same object.
						synchronized (FragTiDalWhatsNewDetail.class) {

							switch (trackType) {
							case "playlists":
								Log.e("FragTiDalWhatsNewDetail", "mPlaylists size0 = " + playlists.size() + " page = " + page);

								// A page that is already cached is replaced and a new one is
								// appended. A page past the next one was asked for before a
								// refresh cleared the pages, so it is dropped. The flat list is
								// then rebuilt from all pages in order, so a repeated request
								// never duplicates items.
								if (playlistPages.size() < page) {
									break;
								}
								if (playlistPages.size() > page) {
									playlistPages.set(page, datas);
								} else {
									playlistPages.add(datas);
								}

								playlists.clear();
								for (List<TiDalTracksBaseItem> temp : playlistPages) {
									if (temp != null) {
										playlists.addAll(temp);
									}
								}

								Log.e("FragTiDalWhatsNewDetail", "mPlaylists size1 = " + playlists.size());
								playlistsAdapter.notifyDataSetChanged();
								break;
							case "albums":

								Log.e("FragTiDalWhatsNewDetail", "mAlbums size0 = " + albums.size() + " page = " + page);

								// Same page rule as for playlists: with 2 album pages cached, page
								// 1 replaces the second page, page 2 is appended and page 3 is
								// dropped.
								if (albumPages.size() < page) {
									break;
								}
								if (albumPages.size() > page) {
									albumPages.set(page, datas);
								} else {
									albumPages.add(datas);
								}

								albums.clear();
								for (List<TiDalTracksBaseItem> temp : albumPages) {
									if (temp != null) {
										albums.addAll(temp);
									}
								}

								Log.e("FragTiDalWhatsNewDetail", "mAlbums size1 = " + albums.size());
								albumsAdapter.notifyDataSetChanged();
								break;
							case "tracks":
								Log.e("FragTiDalWhatsNewDetail", "mTracks size0 = " + tracks.size() + " page = " + page);

								// Same page rule for tracks, which feed the list layout instead of
								// the grid.
								if (trackPages.size() < page) {
									break;
								}
								if (trackPages.size() > page) {
									trackPages.set(page, datas);
								} else {
									trackPages.add(datas);
								}

								tracks.clear();
								for (List<TiDalTracksBaseItem> temp : trackPages) {
									if (temp != null) {
										tracks.addAll(temp);
									}
								}

								Log.e("FragTiDalWhatsNewDetail", "mTracks size1 = " + tracks.size());
								tracksAdapter.notifyDataSetChanged();
								break;
							default:
								break;
							}
						}
					}
				});

			}

			@Override
			public void onFailure(Throwable exception) {
				if (FeatureFlags.useCustomLoadingDialog) {
					dismissLoadingDialog();
				} else {
					WAApplication.instance.showLoadingDialog(getActivity(), false, null);
				}
				exception.printStackTrace();
			}
		});
	}

	Drawable radioBackground = null;

	/**
	 * Builds the tinted tab background once and reuses it, then clears every tab and gives it only
	 * to the tab that matches currCheckedType. A value outside 0 to 3 leaves every tab without a
	 * background.
	 */
	private void updateRadioBackground() {
		if (radioBackground == null) {
			Resources res = WAApplication.instance.getResources();
			radioBackground = res.getDrawable(R.drawable.select_tabs_radiobtn_color);
			radioBackground = SkinStrings.wrapDrawable(radioBackground);
			radioBackground = SkinStrings.tintDrawable(radioBackground, ThemeColors.primaryColor);
		}

		Log.e("FragTiDalWhatsNewDetail", "updateRadioGroup..." + currCheckedType);
		playlistsRadio.setBackground(null);
		artistsRadio.setBackground(null);
		albumsRadio.setBackground(null);
		tracksRadio.setBackground(null);
		if (radioBackground != null) {
			switch (currCheckedType) {
			case 0:
				playlistsRadio.setBackground(radioBackground);
				break;
			case 1:
				artistsRadio.setBackground(radioBackground);
				break;
			case 2:
				albumsRadio.setBackground(radioBackground);
				break;
			case 3:
				tracksRadio.setBackground(radioBackground);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Each tab gets its own selector built from the inactive and switch-on theme colors.
	 */
	private void updateRadioTextColor() {
		int normal = ThemeColors.inactiveColor;
		int selected = ThemeColors.switchOnColor;
		playlistsRadio.setTextColor(SkinStrings.textColorSelector(normal, selected));
		artistsRadio.setTextColor(SkinStrings.textColorSelector(normal, selected));
		albumsRadio.setTextColor(SkinStrings.textColorSelector(normal, selected));
		tracksRadio.setTextColor(SkinStrings.textColorSelector(normal, selected));
	}

	/**
	 * Needs initViews to have run first, since it uses tabHostLayout, radioGroup and the radio
	 * buttons.
	 */
	private void updateTheme() {
		Log.e("FragTiDalWhatsNewDetail", "updateTheme...");
		setViewTextColor(rootView, ThemeColors.menuTextColor);
		if (container != null) {
			container.setBackgroundColor(ThemeColors.contentBgColor);
		}
		tabHostLayout.setBackgroundColor(ThemeColors.contentBgColor);
		radioGroup.setBackgroundColor(ThemeColors.contentBgColor);
		updateRadioTextColor();
		updateRadioBackground();
	}

	@Override
	public void loadData() {
		updateTheme();
	}

	@Override
	public void setListeners() {
		moreButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		playlistsAdapter.setOnItemClickListener(new TidalItemAdapter.TidalItemClickListener() {

			@Override
			public void onItemClick(int position) {
				FragTiDalWhatsNewDetail.this.onItemClick(position);
			}
		});

		albumsAdapter.setOnItemClickListener(new TidalItemAdapter.TidalItemClickListener() {

			@Override
			public void onItemClick(int position) {
				FragTiDalWhatsNewDetail.this.onItemClick(position);
			}
		});

		tracksAdapter.setOnItemClickListener(new TidalItemAdapter.TidalItemClickListener() {

			@Override
			public void onItemClick(int position) {
				FragTiDalWhatsNewDetail.this.onItemClick(position);
			}
		});

		tracksAdapter.setOnItemListListener(new TidalItemAdapter.TidalItemListListener() {

			@Override
			public void onItemListClick(int position, List<TiDalTracksBaseItem> _items) {
				// Items that fail to convert are skipped, and playIndex drops by one for each
				// skipped item before the tapped position so it still points at the same track.
				// For example, tapping position 3 with item 1 unconvertible plays index 2 of the
				// converted list.
				if (_items != null && _items.size() > 0) {
					int size = _items.size();
					List<AlbumInfo> objs = new ArrayList<>();
					int playIndex = position;
					for (int i = 0; i < size; i++) {
						AlbumInfo obj = TiDalTracksBaseItem.covert2AlbumInfo(_items.get(i));
						if (obj != null) {
							objs.add(obj);
						} else if (i < position) {
							playIndex--;
						}
					}
					FragTiDalWhatsNewDetail.this.playAlbumsFrom(objs, playIndex);

					setEmptyVisible(false);
					refreshView();
					setTitleVisible(true);
					setBackVisible(true);
					setMoreVisible(true);
					updateHeader();
					attachListView(listView);
				}
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the checked button to a tab number, moves the highlight and rebuilds the
				// layout, which fetches only if that tab's list is empty.
				if (checkedId == playlistsRadio.getId()) {
					currCheckedType = 0;
				} else if (checkedId == artistsRadio.getId()) {
					currCheckedType = 1;
				} else if (checkedId == albumsRadio.getId()) {
					currCheckedType = 2;
				} else if (checkedId == tracksRadio.getId()) {
					currCheckedType = 3;
				}
				Log.e("FragTiDalWhatsNewDetail", "onCheckedChanged mCurrCheckedType = " + currCheckedType);
				updateRadioBackground();
				createAdapter();
			}
		});
	}

	/**
	 * Playlists and albums open a detail fragment over this one, while tracks start playback.
	 * Positions outside the current list are ignored.
	 */
	private void onItemClick(int position) {

		if (currCheckedType == 0) {
			if (playlists.size() > position) {
				FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
				frag.setDetailItem(playlists.get(position), "playlists");
				FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
				FragmentNavigator.hideFragment(getActivity(), this);
			}
		} else if (currCheckedType == 1 || currCheckedType == 2) {
			if (albums.size() > position) {
				FragTabGenresTracksDetail frag = new FragTabGenresTracksDetail();
				// The converted album's song_id is copied into album_id before the detail fragment
				// receives it.
				TiDalTracksBaseItem item = TiDalTracksBaseItem.covert2TracksBaseItem(albums.get(position));
				item.album_id = item.song_id;
				frag.setDetailItem(item, "albums");
				FragmentNavigator.addFragment(getActivity(), R.id.vfrag, frag, true);
				FragmentNavigator.hideFragment(getActivity(), this);
			}
		} else {
			if (tracks.size() < (position + 1)) {
				return;
			}
			// When lastSeekbar1Time is false and the tapped track matches what the selected device
			// is playing, only the menu is toggled and nothing is queued again.
			if (!lastSeekbar1Time && isCurrentAlbum(tracks.get(position))) {
				showProgress(false);
				return;
			}

			if (tracks != null && tracks.size() > 0) {
				int size = tracks.size();
				List<AlbumInfo> objs = new ArrayList<>();
				for (int i = 0; i < size; i++) {
					AlbumInfo obj = TiDalTracksBaseItem.covert2AlbumInfo(tracks.get(i));
					objs.add(obj);
				}
				String title = titleView.getText().toString();
				if (mainItem == null) {
					return;
				}
				// The queue URL starts at the first track, with offset 0 and the
				// same page size of 50 used by search.
				String url = TidalUrlBuilder.buildItemsUrl("featured", mainItem.path, "tracks", 0, 50);
				SourceItemBase data = new SourceItemBase();
				data.Name = title;
				data.Source = "Tidal";
				data.SearchUrl = url;
				data.isRadio = false;
				// With lastSeekbar1Time set, the track becomes a queue item named after it instead
				// of being played; otherwise the whole list is queued from the tapped position and
				// a short spinner is shown.
				if (lastSeekbar1Time) {
					data.Name = tracks.get(position).title + " - " + SkinStrings.getString("tidal_What_s_New");
					playQueueItem(data, position);
				} else {
					DlnaQueueManager.playAlbumList(data, objs, position);
					showProgress(true);
				}
			}
		}
	}

	/**
	 * The menu of the main screen (MusicContentPagersActivity) is toggled on every call. The
	 * spinner appears only when show is true and is dismissed after 3 seconds.
	 */
	private void showProgress(boolean show) {
		if (getActivity() instanceof MusicContentPagersActivity) {
			((MusicContentPagersActivity) getActivity()).toggleMenu(true);
		}
		if (show) {
			if (FeatureFlags.useCustomLoadingDialog) {
				progressItem.cxt = getActivity();
				progressItem.message = "";
				progressItem.visible = true;
				progressItem.bNavigationBackClick = true;
				progressItem.bAutoDefineDialog = true;
				showProgressItem(progressItem);
			} else {
				WAApplication.instance.showLoadingDialog(getActivity(), true, SkinStrings.getString("tidal_Loading____"));
			}
			handler.postDelayed(new Runnable() {

				public void run() {
					if (FeatureFlags.useCustomLoadingDialog) {
						dismissLoadingDialog();
					} else {
						WAApplication.instance.showLoadingDialog(getActivity(), false, null);
					}
				}
			}, 3000);
		}
	}

	/**
	 * 按钮点击事件对应的监听
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == backButton) {
				if (FeatureFlags.useCustomLoadingDialog) {
					dismissLoadingDialog();
				}
				FragmentNavigator.popBack(getActivity());
			} else if (v == moreButton) {
				FragmentNavigator.addFragment(getActivity(), R.id.vfrag, new FragTiDalSearchMain(), true);
				FragmentNavigator.hideFragment(getActivity(), FragTiDalWhatsNewDetail.this);
			}
		}
	};

	/**
	 * Compares title, album and artist with what the selected device's current album info reports;
	 * with no selected device it is false.
	 */
	private boolean isCurrentAlbum(TiDalTracksBaseItem data) {
		boolean isCurrent = false;
		DeviceItem deviceItem = WAApplication.instance.selectedDevice;
		if (deviceItem == null) {
			return false;
		}
		DeviceInfoExt ext = deviceItem.devInfoExt;
		isCurrent = ext.albumInfo.title.equals(data.title) && ext.albumInfo.album.equals(data.album) && ext.albumInfo.artist.equals(data.artist);
		return isCurrent;
	}

	/**
	 * The host activity must be AlarmMusicSelectActivity or the cast throws ClassCastException.
	 * The search URL and position + 1 are stored in the source item, so tapping position 0 stores
	 * 1.
	 */
	private void playQueueItem(SourceItemBase source, int position) {
		org.teleal.cling.support.playqueue.callback.model.a sourceItemData = new org.teleal.cling.support.playqueue.callback.model.a();
		sourceItemData.c = source.SearchUrl;
		sourceItemData.f = position + 1;
		AlarmContextItem item = new AlarmContextItem("Tidal", sourceItemData);
		item.setName(source.Name);
		((AlarmMusicSelectActivity) getActivity()).onAlarmItemSelected(item);
	}
}
