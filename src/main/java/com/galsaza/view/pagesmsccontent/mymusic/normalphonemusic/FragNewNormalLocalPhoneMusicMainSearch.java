/*
 * Searches the media library from a text box and shows up to three hits each for songs, artists
 * and albums, each section with a More link that opens the full list. A text change starts a chain
 * on the main-looper searchDispatchHandler. Message 0 runs the song search on a new thread, and
 * its end posts message 1 for artists, then 2 for albums, then 3 for album-art loading. Each
 * search sorts by pinyin keys in the static sortKeyCache, keeps matches case-insensitively, stores
 * them in a list field and reports its count to resultCountHandler. That handler shows the empty
 * hint once all three sections have reported. Tapping a result plays songs or opens artist or
 * album detail fragments.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.media.cache.StringCache;
import com.galsaza.AudioCastPro.R;
import com.galsaza.adapter.search.SearchResultAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.menuslide.MessageMenuObject;
import com.galsaza.model.menuslide.MessageMenuType;
import com.galsaza.service.DlnaQueueManager;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TipHtmlUtils;
import com.galsaza.utils.pinyin.PinyinConverter;
import com.galsaza.view.custom_view.ClearEditText;
import com.galsaza.view.dlg.ToastUtils2;
import com.galsaza.view.dlg.ConfirmPlayDialog;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabLocBase;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtUtils;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.PinyinHelper;
import com.galsaza.utils.pinyin.PinyinComparator;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.lanvalia.mediaserver.MusicSplitPageItem;
import org.lanvalia.mediaserver.MediaLibrary;

/**
 * Views are looked up in initViews and wired in bindListeners, both run from onCreateView.
 * onCreate must run before the first song search, because buildSortedList uses characterParser.
 * onActivityCreated must run before the first search of each kind, because each search reads its
 * page object.
 */
public class FragNewNormalLocalPhoneMusicMainSearch extends FragTabLocBase {

   private Button backButton;
   private TextView titleView;
   private Button moreButton;
   private Button searchBackButton;
   private TextView cancelView;
   /**
    * After a search these three lists hold every match for their section. The adapters get copies
    * of only the first three, and the More links and album-art loading read these full lists.
    */
   private List<AlbumInfo> songList = null;
   private List<AlbumInfo> artistList = null;
   private List<AlbumInfo> albumList = null;
   private ViewGroup contentContainer = null;
   private ListView albumListView = null;
   private ListView songListView = null;
   private ListView artistListView = null;
   private View headerView;
   /**
    * When true, refreshView opens the search input at once and the cancel text leaves the screen
    * instead of resetting it.
    */
   private boolean searchActive;
   /**
    * Chooses how goBack leaves: by closing the pager activity's search, or by popping the fragment
    * back stack.
    */
   private boolean embeddedInPager = false;
   /**
    * Query descriptors passed to MediaLibrary.queryAlbumsByFilter, created in onActivityCreated.
    * cacheSortKeys reads their classify field to choose which text to convert to pinyin.
    */
   private MusicSplitPageItem songPage, artistPage, albumPage;
   private TextView songMoreView;
   private TextView artistMoreView;
   private TextView albumMoreView;
   /**
    * Each flag is set at the start of its search. While any flag is true, onTextChanged ignores
    * new keystrokes, so a new chain cannot start until the albums flag clears and the song and
    * artist flags are cleared on the main looper.
    */
   private boolean songSearchRunning = false;
   private boolean artistSearchRunning = false;
   private boolean albumSearchRunning = false;
   private RelativeLayout headerLayout;
   private RelativeLayout searchToastLayout;
   private TextView hintTitleView;
   private TextView hintSubView;
   private ImageView hintImage;
   private TextView songHeaderView;
   private TextView artistHeaderView;
   private TextView albumHeaderView;
   private SearchResultAdapter songAdapter;
   private SearchResultAdapter artistAdapter;
   private SearchResultAdapter albumAdapter;
   private Button searchButton;
   private RelativeLayout searchBoxLayout;
   private ClearEditText searchInput;

   private RelativeLayout searchContainer;

   private RelativeLayout loadingLayout;
    /**
     * Set while resetSearch clears the input, so that clearing neither shows the empty-key toast
     * nor starts a search. showSearchInput sets it back to false.
     */
    private boolean suppressTextWatcher = false;
    private PinyinHelper characterParser;

    /**
     * Each of these four runnables calls a method that is run on a fresh Thread started by
     * searchDispatchHandler. The three search methods are synchronized on the fragment, so at most
     * one of them runs at a time.
     */
    private Runnable songSearchTask = new Runnable() {// 歌曲搜索任务
      public synchronized void run() {
          searchSongs();
         }
   };
   private Runnable artistSearchTask = new Runnable() {// 歌手搜索任务
      public synchronized void run() {
          searchArtists();
         }
   };
   private Runnable albumSearchTask = new Runnable() { // 专辑搜索任务
      public synchronized void run() {
          searchAlbums();
         }
   };
   private Runnable artworkLoadTask = new Runnable() {// 专辑封面加载任务
      public synchronized void run() {
          loadAlbumArt();
         }
   };
   /**
    * Bound to the main looper, so posted lambdas here may touch views. A message's what value
    * picks the background task: 0 songs, 1 artists, 2 albums, 3 album art. Each finished search
    * sends the next number, which keeps the four tasks in this order.
    */
   private Handler searchDispatchHandler = new Handler(Looper.getMainLooper()) {
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch(msg.what) {
             case 0:
                 new Thread(songSearchTask).start();
                 break;
             case 1:
                 new Thread(artistSearchTask).start();
                 break;
             case 2:
                 new Thread(albumSearchTask).start();
                 break;
             case 3:
                 new Thread(artworkLoadTask).start();
                 break;
         }

      }
   };
   /**
    * Uses msg.what directly as a visibility value. The searches send View.GONE here to hide the
    * loading layout from their worker threads.
    */
   private Handler loadingVisibilityHandler = new Handler() {//加载的显示与隐藏
      @Override
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
          loadingLayout.setVisibility(msg.what);
      }
   };
   private int songLoadCount;
   private int artistLoadCount;
   private int albumLoadCount = 0;
   @SuppressLint("HandlerLeak")
   private Handler resultCountHandler = new Handler() {//展示结果的总数
      public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch(msg.what) {
             case 0:
                 ++songLoadCount;
                 rootView.findViewById(R.id.rl_song_more).setVisibility(msg.arg1);
                 songMoreView.setVisibility(msg.arg2>3?View.VISIBLE:View.GONE);
                 break;
             case 1:
                 ++artistLoadCount;
                 rootView.findViewById(R.id.rl_artist_more).setVisibility(msg.arg1);
                 artistMoreView.setVisibility(msg.arg2>3?View.VISIBLE:View.GONE);
                 break;
             case 2:
                 ++albumLoadCount;
                 rootView.findViewById(R.id.rl_album_more).setVisibility(msg.arg1);
                albumMoreView.setVisibility(msg.arg2>3?View.VISIBLE:View.GONE);
                 break;
         }

         // The counters gate the empty check until all three sections of one chain have reported.
         // They are then reset to zero for the next chain.
         if(songLoadCount > 0 && artistLoadCount > 0 && albumLoadCount > 0) {
            updateEmptyView();
            songLoadCount = 0;
            artistLoadCount = 0;
            albumLoadCount = 0;
         }

      }
   };

   /**
    * Returns to the idle hint screen. The watcher is suppressed before the text is cleared,
    * because setText("") would otherwise fire onTextChanged and show the empty-key toast.
    */
   private void resetSearch() {
       this.suppressTextWatcher = true;
      this.searchInput.setText("");
      clearResults();
      hideSoftKeyboard();
      this.searchInput.clearFocus();
      this.searchContainer.setVisibility(View.GONE);
      this.contentContainer.setVisibility(View.GONE);
      this.searchToastLayout.setVisibility(View.VISIBLE);
      this.loadingLayout.setVisibility(View.VISIBLE);
      this.headerView.setVisibility(View.VISIBLE);
      this.updatePageView(this.rootView, false);
   }

   /**
    * Empties the three result lists and detaches the adapters from the list views. The more rows
    * are hidden only for list views that exist, and any exception is printed and ignored.
    */
   private void clearResults() {
      try {
         if(this.songList != null) {
            this.songList.clear();
         }

         if(this.artistList != null) {
            this.artistList.clear();
         }

         if(this.albumList != null) {
            this.albumList.clear();
         }

         if(this.songListView != null) {
             this.rootView.findViewById(R.id.rl_song_more).setVisibility(View.GONE);
            this.songListView.setAdapter(null);
         }

         if(this.artistListView != null) {

            this.rootView.findViewById(R.id.rl_artist_more).setVisibility(View.GONE);
            this.artistListView.setAdapter(null);
         }

         if(this.albumListView != null) {
            this.rootView.findViewById(R.id.rl_album_more).setVisibility(View.GONE);
            this.albumListView.setAdapter(null);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Hides the keyboard first, then leaves through the pager activity when embedded and the host
    * has that type. Otherwise it pops the back stack.
    */
   private void goBack() {
       hideSoftKeyboard();
      if(this.embeddedInPager) {
         if(this.getActivity() instanceof MusicContentPagersActivity) {
            ((MusicContentPagersActivity)this.getActivity()).closeSearch(true);
         }
      } else {
         FragmentNavigator.popBack(this.getActivity());
      }

   }
   private void hideSoftKeyboard() {
      // Uses the activity's decor view window token, so the keyboard is hidden whichever view has
      // focus.
      InputMethodManager imm = (InputMethodManager)this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      if(imm != null) {
         imm.hideSoftInputFromWindow(this.getActivity().getWindow().getDecorView().getWindowToken(), 0);
      }

   }
   /**
    * Binds the search bar views and sets their skinned hint and cancel text. It must run after
    * rootView is inflated, because every lookup goes through it.
    */
   private void initSearchHeader() { this.searchContainer = (RelativeLayout)this.rootView.findViewById(R.id.rl_search_container);
      this.headerLayout = (RelativeLayout)this.rootView.findViewById(R.id.rl_header);
      this.searchBackButton = (Button)this.rootView.findViewById(R.id.btn_back);
      this.cancelView = (TextView)this.rootView.findViewById(R.id.tv_cancel);
      this.searchInput = (ClearEditText)this.rootView.findViewById(R.id.et_input);
      this.searchInput.setVisibility(View.VISIBLE);
      this.searchInput.setHint(SkinStrings.getString("search_Search"));
      this.cancelView.setText(SkinStrings.getString("setting_Cancel"));
      this.cancelView.setTextColor(ThemeColors.primaryColor);
   }
   /**
    * Album search, run as the third step of the chain on a worker thread. It queries albumPage,
    * caches sort keys, sorts, filters by album name and publishes at most three items to the
    * adapter on the main looper.
    */
   private synchronized void searchAlbums() { //搜索专辑列表
       this.albumSearchRunning = true;
      this.loadingVisibilityHandler.sendEmptyMessage(View.GONE);
      Collection<AlbumInfo> result = MediaLibrary.queryAlbumsByFilter(this.albumPage);
      List<AlbumInfo> allAlbums = new ArrayList();
      if(result != null) {
         allAlbums.addAll(result);
         cacheSortKeys(this.albumPage, result);
      }

      Comparator comparator = this.albumComparator();
      if(comparator != null) {
         Collections.sort(allAlbums, comparator);
      }

      this.albumList = allAlbums;
      if(result != null && result.size() > 0) {
         // albumPage.page is advanced by one only after a non-empty result. The song and artist
         // page objects are not advanced by their searches.
         ++this.albumPage.page;
      }

      ArrayList matched = new ArrayList();
      String keyword = this.searchInput.getText().toString();
      // Case-insensitive substring match. The keyword "rock" matches the album "Classic Rock Hits"
      // because "classic rock hits".indexOf("rock") is 8. An empty keyword leaves matched empty.
      if(!TextUtils.isEmpty(keyword) && this.albumList.size() > 0) {
         Iterator iterator = this.albumList.iterator();

         while(iterator.hasNext()) {
            AlbumInfo item = (AlbumInfo)iterator.next();
            if(!TextUtils.isEmpty(item.getAlbum()) && item.getAlbum().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
               matched.add(item);
            }
         }
      }

       this.albumList = matched;
       this.albumAdapter.setType(2);
       // Adapter data is changed only on the main looper. When there are more than three matches,
       // a copy of the first three is handed over, so the adapter list does not depend on later
       // changes to the sublist's backing list.
       this.searchDispatchHandler.post(()->{
        albumAdapter.setData(matched.size()>3?new ArrayList(matched.subList(0,3)):matched);
        albumAdapter.setShowAll(false);
     });
       Message message = Message.obtain();
      message.what = 2;
      message.arg1 = matched.size() > 0?0:View.GONE;
      message.arg2 = matched.size();
       this.resultCountHandler.sendMessage(message);
       this.bindAdapterListeners(this.albumAdapter);
      // Unlike the song and artist flags, this flag is cleared on the worker thread before the
      // adapter is attached.
      this.albumSearchRunning = false;
       this.searchDispatchHandler.post(()->{
           albumListView.setAdapter(this.albumAdapter);
           albumAdapter.notifyDataSetChanged();
        });
       // Album-art loading starts 100 ms after the albums are published, and it is the last step
       // of the chain.
       this.searchDispatchHandler.postDelayed(()->{ this.searchDispatchHandler.sendEmptyMessage(3); },100);

   }

   /**
    * Artist search, the second step of the chain. It follows the album steps but filters on the
    * artist field and hands off to the album search through message 2.
    */
   private synchronized void searchArtists() { //搜索歌手列表
       this.artistSearchRunning = true;
      this.loadingVisibilityHandler.sendEmptyMessage(View.GONE);
      Collection<AlbumInfo> result = MediaLibrary.queryAlbumsByFilter(this.artistPage);
      List<AlbumInfo> allArtists = new ArrayList();
      if(result != null) {
         allArtists.addAll(result);
         cacheSortKeys(this.artistPage, result);
      }

      Comparator comparator = this.artistComparator();
      if(comparator != null) {
         Collections.sort(allArtists, comparator);
      }

      this.artistList = allArtists;
      ArrayList<AlbumInfo> matched = new ArrayList();
      String keyword = this.searchInput.getText().toString();
      if(!TextUtils.isEmpty(keyword) && this.artistList.size() > 0) {
         Iterator iterator = this.artistList.iterator();

         while(iterator.hasNext()) {
            AlbumInfo item = (AlbumInfo)iterator.next();
            if(!TextUtils.isEmpty(item.getArtist()) && item.getArtist().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
               matched.add(item);
            }
         }
      }
       this.artistList = matched;
       this.artistAdapter.setType(1);
      this.searchDispatchHandler.post(()->{
          artistAdapter.setData(matched.size()>3?new ArrayList(matched.subList(0,3)):matched);
          artistAdapter.setShowAll(false);
       });
      Message message = Message.obtain();
      message.what = 1;
      message.arg1 = matched.size() > 0?0:View.GONE;
      message.arg2 = matched.size();
       this.resultCountHandler.sendMessage(message);
       this.bindAdapterListeners(this.artistAdapter);
       this.searchDispatchHandler.post(()->{
           artistListView.setAdapter(this.artistAdapter);
           artistAdapter.notifyDataSetChanged();
           // Cleared only after the adapter is attached on the main looper, so keystrokes stay
           // ignored until the artist list is shown.
           artistSearchRunning = false;
        });
       this.searchDispatchHandler.post(()->{ this.searchDispatchHandler.sendEmptyMessage(2); });
   }

   /**
    * Song search, the first step of the chain. It copies the query result into songList, reusing
    * the existing list object when there is one. If the query returns null, the previous songList
    * contents are sorted and filtered again.
    */
   private synchronized void searchSongs() {//搜索歌曲列表
      this.songSearchRunning = true;
      this.loadingVisibilityHandler.sendEmptyMessage(View.GONE);
      Collection<AlbumInfo> result = MediaLibrary.queryAlbumsByFilter(this.songPage);
      if(result != null) {
         List<AlbumInfo> tempList = new ArrayList();
         tempList.addAll(result);
         if(this.songList == null) {
            this.songList = tempList;
         } else {
            this.songList.clear();
            this.songList.addAll(tempList);
         }

         cacheSortKeys(this.songPage, result);
      }

      if(this.songList == null) {
         this.songList = new ArrayList();
      }

      // The sort uses titleComparator, which reads keys that cacheSortKeys has just stored for
      // songPage.
      Comparator comparator = this.titleComparator();
      if(comparator != null) {
         Collections.sort(this.songList, comparator);
      }

      ArrayList matched = new ArrayList();
      String keyword = this.searchInput.getText().toString();
      if(!TextUtils.isEmpty(keyword) && this.songList.size() > 0) {
         Iterator iterator = this.songList.iterator();

         while(iterator.hasNext()) {
            AlbumInfo item = (AlbumInfo)iterator.next();
            if(!TextUtils.isEmpty(item.getTitle()) && item.getTitle().toLowerCase().indexOf(keyword.toLowerCase()) != -1) {
               matched.add(item);
            }
         }
      }
       this.songAdapter.setType(0);
       // The matched songs get their index letters from buildSortedList and then replace songList.
       // The More link and album-art loading therefore see only the matches.
       List<AlbumInfo> sorted = this.buildSortedList(matched);
       this.songList = sorted;
      this.searchDispatchHandler.post(() -> {
          songAdapter.setData(sorted.size()>3?new ArrayList(sorted.subList(0,3)):sorted);
          songAdapter.setShowAll(false);
      });
      Message message = Message.obtain();
      message.what = 0;
      message.arg1 = sorted.size() > 0?0:View.GONE;
      message.arg2 = sorted.size();
       this.resultCountHandler.sendMessage(message);
       this.bindAdapterListeners(this.songAdapter);

       // Attaching the adapter and clearing the running flag happen together on the main looper.
       // The next post then starts the artist search.
       this.searchDispatchHandler.post(new Runnable() {
           @Override
           public void run() {
               songListView.setAdapter(songAdapter);
               songAdapter.notifyDataSetChanged();
               songSearchRunning = false;
           }
       });
       this.searchDispatchHandler.post(()->{ this.searchDispatchHandler.sendEmptyMessage(1); });
   }

   /**
    * The header keeps its space while hidden.
    */
   private void showSearchInput() {
      // Clears the watcher suppression, so typing after this triggers searches again.
      this.suppressTextWatcher = false;
      this.searchContainer.setVisibility(View.VISIBLE);
      this.contentContainer.setVisibility(View.VISIBLE);
      this.searchToastLayout.setVisibility(View.GONE);
      this.loadingLayout.setVisibility(View.GONE);
      this.headerView.setVisibility(View.INVISIBLE);
      this.updatePageView(this.rootView, false);
      this.searchInput.setFocusableInTouchMode(true);
      this.searchInput.requestFocus();
      this.showSoftKeyboard();
   }
   /**
    * Hides the body and loading views, then drops every pending message and callback on
    * searchDispatchHandler. A new chain starting with the song search is then queued 100 ms later,
    * so a chain still waiting to continue is cut off.
    */
   private void startSearch() {
      this.rootView.findViewById(R.id.vbody).setVisibility(View.GONE);
      this.loadingLayout.setVisibility(View.GONE);
      if(this.searchDispatchHandler != null) {
         this.searchDispatchHandler.removeCallbacksAndMessages((Object)null);
         this.searchDispatchHandler.postDelayed(()->{
            this.searchDispatchHandler.sendEmptyMessage(0);
         },  100L);
      }
   }

   private void showSoftKeyboard() {
      // Runs on the Timer's own thread 300 ms later. The timer cancels itself after showing the
      // keyboard, which ends that thread.
      Timer timer = new Timer();
      timer.schedule(new TimerTask() {
         public void run() {
            InputMethodManager inputManager = (InputMethodManager)FragNewNormalLocalPhoneMusicMainSearch.this.searchInput.getContext().getSystemService("input_method");
            inputManager.showSoftInput(FragNewNormalLocalPhoneMusicMainSearch.this.searchInput, 2);
            timer.cancel();
         }
      }, 300L);
   }

   /**
    * Runs its check on the main looper. The empty hint appears only when all three result lists
    * are null or empty and the search container is visible, and it is hidden in every other case.
    */
   private void updateEmptyView() {
      if (searchDispatchHandler == null) {
         return;
      }
      searchDispatchHandler.post(
              () -> {
                  boolean isEmpty = this.songList == null || this.songList.isEmpty();
                  boolean isEmpty2 =
                          this.artistList == null || this.artistList.isEmpty();
                  boolean isEmpty3 =
                          this.albumList == null || this.albumList.isEmpty();
                  boolean allEmpty = isEmpty && isEmpty2 && isEmpty3;
                  if (allEmpty
                          && this.searchContainer != null
                          && this.searchContainer.getVisibility() == View.VISIBLE) {
                      this.setEmptyVisible(true);
                      return;
                  }

                  this.setEmptyVisible(false);
              });
   }

   /**
    * Runs on a worker thread after the album search. It sets albumArtURI on at most the first
    * three items of each list. The adapters hold copies of these lists that refer to the same
    * AlbumInfo objects, so notifying them shows the new art.
    */
   private void loadAlbumArt() {
      int i;
      if(this.songList != null && this.songList.size() > 0) {
         List<AlbumInfo> showlist = this.songList.size() > 3?new ArrayList<>(this.songList.subList(0, 3)):this.songList;
         int size = showlist.size();
          for (i = 0; i < size; ++i) {
              // getItemSafely returns null if the list has shrunk since the bound was taken, and
              // such items are skipped.
              if (i < this.songList.size()) {
                  AlbumInfo info = this.getItemSafely(this.songList, i);
                  if (info != null) {
                      info.albumArtURI = AlbumArtUtils.getAlbumArtUrl(info);
                  }
              }
          }
          this.searchDispatchHandler.post(() -> {
              songAdapter.notifyDataSetChanged();
          });
      }

      List<AlbumInfo> showlist;
      if(this.artistList != null && this.artistList.size() > 0) {
         showlist = this.artistList.size() > 3?new ArrayList<>(this.artistList.subList(0, 3)):this.artistList;
          for (i = 0; i < showlist.size(); ++i) {
              if (i < this.artistList.size()) {
                  AlbumInfo info = this.getItemSafely(this.artistList, i);
                  if (info != null) {
                      info.albumArtURI = AlbumArtUtils.getAlbumArtUrl(info);
                  }
              }
          }
          this.searchDispatchHandler.post(() -> {
              artistAdapter.notifyDataSetChanged();
          });
      }

      if(this.albumList != null && this.albumList.size() > 0) {
         List<AlbumInfo> albumShowList = this.albumList.size() > 3?new ArrayList<>(this.albumList.subList(0, 3)):this.albumList;
          for (i = 0; i < albumShowList.size(); ++i) {
              if (i < this.albumList.size()) {
                  AlbumInfo info = this.getItemSafely(this.albumList, i);
                  if (info != null) {
                      info.albumArtURI = AlbumArtUtils.getAlbumArtUrl(info);
                  }
              }
          }
          this.searchDispatchHandler.post(() -> {
              albumAdapter.notifyDataSetChanged();
          });
      }

   }

   /**
    * Applies theme colours to the headers, the More links and the hint texts. With
    * customSearchStyle on, the hint subtitle uses the primary colour at font_14, and the header
    * and search input get themed backgrounds. The search icon is set only when both loading and
    * tinting return a drawable.
    */
   private void applySkin() {
      this.songHeaderView.setTextColor(ThemeColors.menuTextColor);
      this.artistHeaderView.setTextColor(ThemeColors.menuTextColor);
      this.albumHeaderView.setTextColor(ThemeColors.menuTextColor);
      this.songMoreView.setTextColor(ThemeColors.menuTextColor);
      this.artistMoreView.setTextColor(ThemeColors.menuTextColor);
      this.albumMoreView.setTextColor(ThemeColors.menuTextColor);
      String titleColor = TipHtmlUtils.toHexColor(ThemeColors.primaryColor);
      String subColor = TipHtmlUtils.toHexColor(ThemeColors.inactiveColor);
      if(FeatureFlags.customSearchStyle) {
         subColor = TipHtmlUtils.toHexColor(ThemeColors.primaryColor);
         this.hintSubView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WAApplication.appResources.getDimension(R.dimen.font_14));
         if(this.headerLayout != null) {
            this.headerLayout.setBackgroundColor(ThemeColors.headerBgColor);
         }

         if(this.searchInput != null) {
            Drawable background = SkinStrings.getTintedDrawable("browse_search_bg", ThemeColors.primaryColor);
            this.searchInput.setBackground(background);
            // Tints the background with the primary colour at 10% alpha, so it appears as a faint
            // wash.
            this.searchInput.getBackground().setTint(SkinStrings.alphaColor(0.1F, ThemeColors.primaryColor));
         }
      }

      // Overwrites the hint title that initViews set, because refreshView runs applySkin after
      // initViews.
      this.hintTitleView.setText(Html.fromHtml("<font color=" + titleColor + ">" + SkinStrings.getString("search_Find_your_favorite_music") + "</font>"));
      this.hintSubView.setText(Html.fromHtml("<font color=" + subColor + ">" + SkinStrings.getString("search_Search_for_") + SkinStrings.getString("search_songs__artists_and_albums") + "</font>"));
      int color = ThemeColors.inactiveColor;
      Drawable icon = SkinStrings.loadDrawable(WAApplication.instance, 0, "icon_available_search_an");
      if(icon != null) {
         icon = SkinStrings.tintDrawable(WAApplication.instance, icon, color);
         if(icon != null) {
            this.hintImage.setImageDrawable(icon);
         }
      }

   }

   @Override
   public void bindListeners() {
      this.backButton.setOnClickListener((v)->{
         this.goBack();
      });
      this.cancelView.setOnClickListener((v)->{
         // Cancel leaves the screen when the search was opened directly. Otherwise it only returns
         // to the idle hint screen.
         if(this.searchActive) {
            this.goBack();
         } else {
            this.resetSearch();
         }
      });
      this.searchBoxLayout.setOnClickListener((v)->{
         this.showSearchInput();
      });
      // Each More link passes its section's full filtered list and a type (0 song, 1 artist, 2
      // album) to a list fragment. That fragment is added over R.id.vfrag and this one is hidden.
      this.songMoreView.setOnClickListener((v)->{
         this.hideSoftKeyboard();
         FragNormalLocalMusicSearchListByType frag = new FragNormalLocalMusicSearchListByType();
         frag.setSearchType(0);
         frag.setDataList(this.songList);
         FragmentNavigator.addFragment(this.getActivity(), R.id.vfrag, frag, true);
         FragmentNavigator.hideFragment(this.getActivity(), this);
      });
      this.artistMoreView.setOnClickListener((v)->{
          this.hideSoftKeyboard();
          FragNormalLocalMusicSearchListByType frag = new FragNormalLocalMusicSearchListByType();
          frag.setSearchType(1);
          frag.setDataList(this.artistList);
         FragmentNavigator.addFragment(this.getActivity(), R.id.vfrag, frag, true);
         FragmentNavigator.hideFragment(this.getActivity(), this);
      });
      this.albumMoreView.setOnClickListener((v)->{
          this.hideSoftKeyboard();
          FragNormalLocalMusicSearchListByType frag = new FragNormalLocalMusicSearchListByType();
          frag.setSearchType(2);
          frag.setDataList(this.albumList);
         FragmentNavigator.addFragment(this.getActivity(), R.id.vfrag, frag, true);
         FragmentNavigator.hideFragment(this.getActivity(), this);
      });
      this.searchBackButton.setOnClickListener((v)->{
          this.searchContainer.setVisibility(View.GONE);
      });
      this.searchInput.setOnEditorActionListener(
          (v, actionId, event) -> {
              // Next, send and done all only close the keyboard. Returning false lets the editor's
              // default handling continue.
              if (actionId == EditorInfo.IME_ACTION_NEXT
                      || actionId == EditorInfo.IME_ACTION_SEND
                      || actionId == EditorInfo.IME_ACTION_DONE) {
                  this.hideSoftKeyboard();
              }

            return false;
          });
      this.searchInput.addTextChangedListener(new TextWatcher() {
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
         }

         public void onTextChanged(CharSequence s, int start, int before, int count) {
             if (suppressTextWatcher) return;
            String keyword = s.toString();
            // Whitespace-only text gets a prompt toast and starts no search, so deleting the last
            // character shows the toast.
            if(keyword == null || keyword.trim().length() == 0) {
               ToastUtils2.showToast(SkinStrings.getString("search_Please_enter_a_key"));
               return;
            }

            if(StringUtils.isLengthAllowed(keyword)) {
               // Keystrokes that arrive while any search in a chain is running are dropped, not
               // queued. Only the next change after the chain ends starts a new search.
               if(songSearchRunning || artistSearchRunning || albumSearchRunning) {
                  return;
               }

               startSearch();
            } else {
               ToastUtils2.showToast(SkinStrings.getString("mymusic_The_length_of_name_is_too_long"));
            }
         }

         public void afterTextChanged(Editable s) {
         }
      });
   }

   @Override
   public void refreshView() {
      this.applySkin();
      if(this.searchActive) {
         this.showSearchInput();
      }

   }

   /**
    * The album, artist and title comparators follow the same rule. If both items have a cached
    * pinyin key, they compare those keys ignoring case. Otherwise they fall back to
    * PinyinComparator on the raw text. A null item compares as equal to anything.
    */
   protected Comparator<AlbumInfo> albumComparator() {
      return (first, last) -> {
         if (first != null && last != null) {
             String pinyin1 =
                     FragNewNormalLocalPhoneMusicMainSearch.sortKeyCache.get(first.album);
             String pinyin2 =
                     FragNewNormalLocalPhoneMusicMainSearch.sortKeyCache.get(last.album);
             return pinyin1 != null && pinyin2 != null
                     ? pinyin1.compareToIgnoreCase(pinyin2)
                     : PinyinComparator.compare(first.album, last.album);
          } else {
              return 0;
          }
      };
   }
   
   protected Comparator<AlbumInfo> artistComparator() {
       return (first, last) -> {
          if (first != null && last != null) {
              String pinyin1 =
                      FragNewNormalLocalPhoneMusicMainSearch.sortKeyCache.get(first.artist);
              String pinyin2 =
                      FragNewNormalLocalPhoneMusicMainSearch.sortKeyCache.get(last.artist);
              return pinyin1 != null && pinyin2 != null
                      ? pinyin1.compareToIgnoreCase(pinyin2)
                      : PinyinComparator.compare(first.artist, last.artist);
           } else {
               return 0;
           }
       };
    }

   protected Comparator<AlbumInfo> titleComparator() {
      return (f, b) -> {
         if (f != null && b != null) {
             String pinyin1 =
                     sortKeyCache.get(f.title);
             String pinyin2 =
                     sortKeyCache.get(b.title);
             return pinyin1 != null && pinyin2 != null
                     ? pinyin1.compareToIgnoreCase(pinyin2)
                     : PinyinComparator.compare(f.title, b.title);
         } else {
             return 0;
         }
      };
   }

   /**
    * Returns null instead of throwing when the index is out of range or the list access fails.
    * Callers must check for null.
    */
   private AlbumInfo getItemSafely(List<AlbumInfo> list, int position) {
      AlbumInfo musicContent = null;

      try {
         musicContent = (AlbumInfo)list.get(position);
      } catch (Exception e) {
         e.printStackTrace();
      }

      return musicContent;
   }

   /**
    * Source and Name take the same constant, the search URL is empty and isRadio is false. The
    * whole list is queued starting at position. The cast requires the host activity to be
    * MusicContentPagersActivity, or a ClassCastException is thrown after playback has been
    * started.
    */
   protected void playSong(int position, List<AlbumInfo> songs) {
      hideSoftKeyboard();
      SourceItemBase dlnaQueueInfo = new SourceItemBase();
      dlnaQueueInfo.Source = dlnaQueueInfo.Name = org.teleal.cling.c.a.a.z.a.b;
      dlnaQueueInfo.SearchUrl = "";
      dlnaQueueInfo.isRadio = false;
      DlnaQueueManager.playAlbumList(dlnaQueueInfo, songs, position, new Object[0]);
      ((MusicContentPagersActivity)this.getActivity()).showPlayView(true);
   }

   private void bindAdapterListeners(SearchResultAdapter adapter) {
      if(adapter != null) {
         // kind tells which section was tapped. For 0 a ConfirmPlayDialog is shown and playback
         // starts from the tapped song. For 1 and 2 the artist or album of data[position] opens a
         // detail fragment over R.id.vfrag and this fragment is hidden.
         adapter.setOnItemClickListener((position, kind, data) -> {
            this.hideSoftKeyboard();
            if(kind == 0) {
               ConfirmPlayDialog dialog = new ConfirmPlayDialog(this.getActivity());
               dialog.show();
               this.playSong(position, data);
            } else {
               if(kind == 1) {
                 FragNormalLocalMusicArtistDetails frag = new FragNormalLocalMusicArtistDetails();
                 frag.setArtist(((AlbumInfo) data.get(position)).artist);
                 FragmentNavigator.addFragment(this.getActivity(), R.id.vfrag, frag, true);
                 FragmentNavigator.hideFragment(this.getActivity(), this);
               } else if(kind == 2) {
                 FragNormalLocalMusicAlbumDetails frag = new FragNormalLocalMusicAlbumDetails();
                 frag.setAlbum(((AlbumInfo) data.get(position)).album);
                 FragmentNavigator.addFragment(this.getActivity(), R.id.vfrag, frag, true);
                 FragmentNavigator.hideFragment(this.getActivity(), this);
               }

            }
         });
         // The item menu opens through onSongSelected for every section that uses this adapter
         // setup.
         adapter.setOnMenuClickListener((position, data) -> {
            this.onSongSelected(position, data);
         });
      }
   }

   /**
    * Static, so the pinyin keys are shared by every instance and kept for the life of the process.
    * It is keyed by the raw title, artist or album text, and the synchronized wrapper allows
    * writes from the search threads.
    */
   public static final Map<String, String> sortKeyCache = Collections.synchronizedMap(new HashMap<>());

   // 为标题、歌手或专辑预先生成排序用的拼音键
   private void cacheSortKeys(MusicSplitPageItem pageItem, Collection<AlbumInfo> collection) {

      // classify picks the text to key: 2 title, 0 artist, 1 album. Text already in sortKeyCache
      // is skipped. Otherwise StringCache is tried before PinyinConverter, and a newly converted
      // key is stored in both caches. Null text and null conversions are not cached.
      for(AlbumInfo albumInfo : collection) {
         if(pageItem != null && albumInfo != null) {
            String byWhat = null;
            if(pageItem.classify == 2) {
               byWhat = albumInfo.title;
            } else if(pageItem.classify == 0) {
               byWhat = albumInfo.artist;
            } else if(pageItem.classify == 1) {
               byWhat = albumInfo.album;
            }

            if(byWhat != null && !sortKeyCache.containsKey(byWhat)) {
               String pinyinCached = StringCache.get(byWhat);
               if(pinyinCached == null) {
                  pinyinCached = PinyinConverter.toPinyin(byWhat, "");
                  if(pinyinCached != null) {
                     StringCache.put(byWhat, pinyinCached);
                  }
               }

               if(pinyinCached != null) {
                  sortKeyCache.put(byWhat, pinyinCached);
               }
            }
         }
      }

   }

   @Override
   public void initViews() {
      // Creates one adapter per section, which stay in use for every search, and looks up all
      // views from rootView. The empty hint is set up hidden, and initSearchHeader is called last
      // to bind the search bar.
      WAApplication.instance.getResources();
      this.songAdapter = new SearchResultAdapter(this.getActivity());
      this.artistAdapter = new SearchResultAdapter(this.getActivity());
      this.albumAdapter = new SearchResultAdapter(this.getActivity());
      this.headerView = this.rootView.findViewById(R.id.vheader);
      this.backButton = (Button)this.rootView.findViewById(R.id.vback);
      this.loadingLayout = (RelativeLayout)this.rootView.findViewById(R.id.relayout1);
      this.searchButton = (Button)this.rootView.findViewById(R.id.vearch_btn);
      this.titleView = (TextView)this.rootView.findViewById(R.id.vtitle);
      this.moreButton = (Button)this.rootView.findViewById(R.id.vmore);
      this.moreButton.setVisibility(View.INVISIBLE);
      this.searchToastLayout = (RelativeLayout)this.rootView.findViewById(R.id.vsearch_Toast);
      this.hintTitleView = (TextView)this.rootView.findViewById(R.id.vsearch_msg);
      this.hintSubView = (TextView)this.rootView.findViewById(R.id.vsearch_msg_2);
      this.hintImage = (ImageView)this.rootView.findViewById(R.id.vsearch_img);
      TextView mEmptyTextView = (TextView)this.rootView.findViewById(R.id.emtpy_textview);
      this.songHeaderView = (TextView)this.rootView.findViewById(R.id.search_song_header);
      this.artistHeaderView = (TextView)this.rootView.findViewById(R.id.search_artist_header);
      this.albumHeaderView = (TextView)this.rootView.findViewById(R.id.search_album_header);
      this.songMoreView = (TextView)this.rootView.findViewById(R.id.tv_song_more);
      this.artistMoreView = (TextView)this.rootView.findViewById(R.id.tv_artist_more);
      this.albumMoreView = (TextView)this.rootView.findViewById(R.id.tv_album_more);
      String hintTitle = SkinStrings.getString("search_Find_your_favorite_music");
      this.contentContainer = (ViewGroup)this.rootView.findViewById(R.id.line_content);
      this.songListView = (ListView)this.rootView.findViewById(R.id.list_view_song);
      this.artistListView = (ListView)this.rootView.findViewById(R.id.list_view_artist);
      this.albumListView = (ListView)this.rootView.findViewById(R.id.list_view_album);
      // Temporary hint text with a fixed grey second line. applySkin replaces it during the same
      // onCreateView.
      this.hintTitleView.setText(Html.fromHtml(String.format("%s <br> %s", hintTitle, "<font color=#999999>" + SkinStrings.getString("search_Search_for_songs__artists_and_albums") + "</font>")));
      this.searchToastLayout.setVisibility(View.VISIBLE);
      this.searchBoxLayout = (RelativeLayout)this.rootView.findViewById(R.id.vsearch_box);
      this.titleView.setText(SkinStrings.getString("search_Search"));
      if(FeatureFlags.customSearchStyle) {
         Drawable background = SkinStrings.getTintedDrawable("browse_search_bg", ThemeColors.primaryColor);
         this.searchBoxLayout.setBackground(background);
         this.searchBoxLayout.getBackground().setTint(SkinStrings.alphaColor(0.1F, ThemeColors.primaryColor));
      }

      this.initPageView(this.rootView);
      this.setEmptyHint(this.rootView, SkinStrings.getString("search_No_search_result"));
      this.setEmptyVisible(false);
      this.searchButton.setText(SkinStrings.getString("search_Search"));
      this.songHeaderView.setText(SkinStrings.getString("search_Song"));
      this.artistHeaderView.setText(SkinStrings.getString("search_Artist"));
      this.albumHeaderView.setText(SkinStrings.getString("search_Album"));
      this.songMoreView.setText(SkinStrings.getString("search_More") + " >");
      this.artistMoreView.setText(SkinStrings.getString("search_More") + " >");
      this.albumMoreView.setText(SkinStrings.getString("search_More") + " >");
      this.initSearchHeader();
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Each search reads its page object, so this must run before the first search. The song page
      // gets MediaLibrary.countAudioFiles() where the artist and album pages get 50, and the last
      // argument is 2, 0 and 1 respectively.
      this.songPage = new MusicSplitPageItem(true, MediaLibrary.countAudioFiles(), 1, 2);
      this.artistPage = new MusicSplitPageItem(true, 50, 1, 0);
      this.albumPage = new MusicSplitPageItem(true, 50, 1, 1);
   }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // buildSortedList needs this helper, so it is set before any song search.
        characterParser = PinyinHelper.getInstance();
    }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // The inflated root is kept for later calls, but views are looked up, listeners bound and
      // the skin applied again on every call.
      if(this.rootView == null) {
         this.rootView = inflater.inflate(R.layout.frag_new_normal_local_music_search, (ViewGroup)null);
      }
      this.initViews();
      this.bindListeners();
      this.refreshView();
      return this.rootView;
   }

   @Override
   public void update(Observable observable, Object data) {
      if(data instanceof MessageMenuObject) {
         MessageMenuObject item = (MessageMenuObject)data;
         MessageMenuType type = item.getType();
         if(type != null && type == MessageMenuType.TYPE_FRAGMENT_HIDE) {
         }
      }

   }

   /**
    * Set by the host before the fragment is shown, and read by goBack to choose how to leave.
    */
   public void setEmbeddedInPager(boolean value) {
      this.embeddedInPager = value;
   }

   public void setSearchActive(boolean active) {
      this.searchActive = active;
   }

   /**
    * Returns a new list in the same order, holding the same objects. Each item is used as a
    * SortModel (AlbumInfo is assignable to it) and gets its name set to its title and an index
    * letter. The letter is the upper-cased first letter of its pinyin if that is A to Z, else "#".
    * For example, a pinyin of "abc" gives "A", while "9abc" or an empty pinyin gives "#". A null
    * input returns null.
    */
   private List<AlbumInfo> buildSortedList(List<AlbumInfo> list) {
      if (list == null) {
         return null;
      } else {
         List<AlbumInfo> mSortList = new ArrayList<>();

         for (int i = 0; i < list.size(); ++i) {
             SortModel sortModel = list.get(i);
             sortModel.setName(list.get(i).getTitle());
             String pinyin = characterParser.getPinyin(list.get(i).getTitle());
             String sortString = "";
             if (!StringUtils.isEmpty(pinyin)) {
                 sortString = pinyin.substring(0, 1).toUpperCase();
             }

             if (sortString.matches("[A-Z]")) {
                 sortModel.setSortLatters(sortString.toUpperCase());
             } else {
                 sortModel.setSortLatters("#");
             }

             mSortList.add((AlbumInfo) sortModel);
         }

         return mSortList;
      }
   }

   /**
    * Opens the item menu for contentSource[position] anchored on songListView. The artist and
    * album entries appear only when the value is non-null and not blank, and does not upper-case
    * to "<UNKNOWN>". For example, an artist of "<unknown>" hides the artist entry.
    */
   public void onSongSelected(int position, List<AlbumInfo> contentSource) {
      hideSoftKeyboard();
      this.setMenuItem(contentSource, position);
      this.setMenuDeleteVisible(false);
      this.prepareMenu();
      AlbumInfo musicContent = contentSource.get(position);
      String artist = musicContent.artist;
      if(artist != null && !artist.toUpperCase().equals("<UNKNOWN>") && musicContent.artist.trim().length() != 0) {
         this.setMenuArtistVisible(true);
      } else {
         this.setMenuArtistVisible(false);
      }

      String album = musicContent.album;
      if(album != null && !album.toUpperCase().equals("<UNKNOWN>") && musicContent.album.trim().length() != 0) {
         this.setMenuAlbumVisible(true);
      } else {
         this.setMenuAlbumVisible(false);
      }

      this.showMenu(this.songListView);
   }


}
