/*
 * Full-width popup that combines a search field with a list of past searches for one search type,
 * backed by SearchHistoryStore. The list shows either stored history, with a clear-all footer row
 * whose presence footerShown tracks, or search suggestions delivered as JSON to a main-thread
 * handler. Submitting a search or picking a row records it in the store, closes the popup, and
 * then passes the MenuSelection to the listener. Closing rebuilds the adapter from stored history
 * and binds the listeners again, because the delete callback belongs to the adapter.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.skin.SkinTextHelper;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.SearchHistoryStore;
import com.galsaza.action.skin.SkinChangeEvent;
import com.galsaza.adapter.SearchHistoryAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSelection;
import com.galsaza.utils.StringUtils;
import com.galsaza.view.custom_view.SearchView;
import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchHistoryPopup extends PopupWindow implements Observer {
    public interface HistoryItemSelectedListener {
        void onItemSelected( MenuSelection history );
    }

    private View contentView = null;
    private ListView historyList = null;
    private Button backButton = null;
    private SearchView searchView;


    TextView clearHistoryFooter;
    /**
     * Mirrors whether the footer is attached, so it is added at most once; every add and remove
     * below updates it.
     */
    private boolean footerShown = false;
    private Resources resources = null;
    private String searchType = null;
    private SearchHistoryAdapter adapter = null;
    HistoryItemSelectedListener listener;
    SearchHistoryStore historyStore = new SearchHistoryStore();


    /**
     * Runs on the main looper, so results can be posted from any thread. Message 1 carries a
     * suggestion JSON string in obj, and message 2 asks for a reload of stored history.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // This field is initialized before the constructor body sets context and the views.
            // Messages that arrive before then, or while the popup is hidden, are dropped.
            if (historyList == null || context == null) return;
            if (!SearchHistoryPopup.this.isShowing()) return;
            switch (msg.what) {
                case 1:
                    if (getSearchType() != "ttpod_search") {
                        break;
                    }

                    JSONObject json;
                    try {
                        // The expected shape is an object whose "data" array holds plain strings;
                        // {"data":["a","b"]} gives two suggestion rows.
                        json = new JSONObject((String) msg.obj);
                        JSONArray root = json.getJSONArray("data");

                        if (root == null) {
                            break;
                        }

                        // An empty suggestion result replaces the list with an empty search-mode
                        // adapter and removes the clear footer, since suggestions are not history.
                        if (root.length() <= 0) {
                            List<MenuSelection> list = new ArrayList<>();
                            adapter = new SearchHistoryAdapter(context, list, true);
                            historyList.setAdapter(adapter);

                            historyList.removeFooterView(clearHistoryFooter);
                            footerShown = false;

                            break;
                        }

                        List<MenuSelection> list = new ArrayList<MenuSelection>();
                        for (int i = 0; i < root.length(); i++) {
                            MenuSelection ms = new MenuSelection();
                            ms.text = root.getString(i);
                            // Suggestions are stamped with the current time and this popup's
                            // search type, so one saved later matches the entries the search box
                            // stores.
                            ms.timestamp = System.currentTimeMillis();
                            ms.searchType = getSearchType();

                            list.add(ms);
                        }

                        // true marks the adapter as search mode; the item click handler uses this
                        // to save a suggestion as a new entry instead of touching an existing one.
                        adapter = new SearchHistoryAdapter(context, list, true);
                        historyList.setAdapter(adapter);

                        historyList.removeFooterView(clearHistoryFooter);
                        footerShown = false;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    break;

                case 2:
                    // Reloads stored history for this type; a null list leaves the current rows
                    // and footer as they are.
                    List<MenuSelection> list = historyStore.loadHistory(getSearchType());
                    if (list == null) {
                        break;
                    }

                    adapter = new SearchHistoryAdapter(context, list, false);
                    historyList.setAdapter(adapter);

                    // The footer is shown only when there is at least one entry, and the flag
                    // stops it from being added twice.
                    if (adapter.getItems().size() == 0) {
                        historyList.removeFooterView(clearHistoryFooter);
                        footerShown = false;
                    } else {
                        if (!footerShown) {
                            historyList.addFooterView(clearHistoryFooter);
                            footerShown = true;
                        }
                    }

                    // The new adapter has no delete callback yet, so one is attached here with the
                    // same steps as in bindListeners.
                    adapter.setItemDeleteListener(new SearchHistoryAdapter.ItemDeleteListener() {
                        @Override
                        public void onDelete(int position, List<MenuSelection> items) {
                            MenuSelection selection = items.get(position);
                            historyStore.removeEntry(selection);
                            // The stored entry is removed first, then the in-memory row, and then
                            // the list is refreshed. Deleting the last row also drops the clear
                            // footer.
                            items.remove(position);
                            adapter.notifyDataSetChanged();

                            if (adapter.getItems().size() == 0) {
                                historyList.removeFooterView(clearHistoryFooter);
                                footerShown = false;
                            }
                        }
                    });
                    break;
            }
        }

    };

    Context context;

    public SearchHistoryPopup(Context context, String searchType) {
        super(context);

        setSearchType(searchType);
        this.context = context;
        contentView = LayoutInflater.from(context).inflate(R.layout.frag_menu_search_history, null);


        setContentView(contentView);
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        // Being focusable lets the search field inside the popup take keyboard input, and outside
        // touches close the popup.
        setOutsideTouchable(true);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setAnimationStyle(R.style.dlg_favorite_anim_style);

        // The order matters: initViews creates the adapter and views that bindListeners and
        // applyTheme use.
        initViews();
        bindListeners();
        applyTheme();
    }

    private void applyHeaderStyle() {
        RelativeLayout headerView = contentView.findViewById(R.id.vheader);

        // Rows are separated by a 1-pixel line in the inactive colour.
        historyList.setDivider(new ColorDrawable(ThemeColors.inactiveColor));
        historyList.setDividerHeight(1);

        headerView.setBackgroundResource(R.drawable.icon_mymusic_top_bg);

        // Dark mode uses either a flat content colour or a full image, depending on
        // solidBackground; light mode always uses the flat colour.
        if (FeatureFlags.darkMode) {
            if (FeatureFlags.solidBackground) {
                Drawable img;
                img = new ColorDrawable(ThemeColors.contentBgColor);
                if (img != null) {
                    contentView.setBackground(img);
                }
            } else {
                Drawable img = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
                if (img != null) {
                    contentView.setBackground(img);
                }
            }

        } else {
            contentView.setBackgroundColor(ThemeColors.contentBgColor);
        }


    }

    /**
     * Every close reloads stored history into a new history-mode adapter, so suggestions are
     * dropped and the next showing starts from history. loadHistory must return a non-null list
     * here.
     */
    @Override
    public void dismiss() {
        List<MenuSelection> list = historyStore.loadHistory(getSearchType());
        adapter = new SearchHistoryAdapter(context, list, false);
        historyList.setAdapter(adapter);
        // The delete callback sat on the replaced adapter, so the listeners are bound again for
        // the new one.
        bindListeners();

        // The footer is brought back in line with the reloaded list before the window closes.
        if ( list.size() == 0 ) {
            historyList.removeFooterView(clearHistoryFooter);
            footerShown = false;
        } else {
            if (!footerShown) {
                historyList.addFooterView(clearHistoryFooter);
                footerShown = true;
            }
        }

        super.dismiss();
    }

    public void initViews() {
        resources = WAApplication.instance.getResources();
        historyList = (ListView) contentView.findViewById(R.id.listhistory);
        backButton = (Button) contentView.findViewById(R.id.vback);
        searchView = (SearchView) contentView.findViewById(R.id.vsearch_view);
        searchView.setParentContext(this);

        backButton.setBackgroundResource(0);
        backButton.setBackgroundResource(R.drawable.select_icon_menu_back);
        searchView.setVisibility(View.VISIBLE);

        // The footer is a plain TextView built in code, and its label depends on the search type:
        // xmly_search reuses the qingting text, and any other type uses the generic search label.
        clearHistoryFooter = new TextView(context);
        if ( "tunein_search".equals(searchType)) {
            clearHistoryFooter.setText(SkinStrings.getString("tunein_Remove_all_history"));
        } else if ("qingting_search".equals(searchType)) {
            clearHistoryFooter.setText(SkinStrings.getString("qingtingfm_Remove_all_history"));
        } else if ("xmly_search".equals(searchType)) {
            clearHistoryFooter.setText(SkinStrings.getString("qingtingfm_Remove_all_history"));
        } else {
            SkinTextHelper.setText(clearHistoryFooter, SkinStrings.getString("search_Remove_all_history"), 0);
        }
        clearHistoryFooter.setPadding(15, 15, 15, 15);
        clearHistoryFooter.setHeight((int) resources.getDimension(R.dimen.width_50));
        clearHistoryFooter.setGravity(Gravity.CENTER);
        clearHistoryFooter.setTextColor(ThemeColors.menuTextColor);
        clearHistoryFooter.setBackgroundResource(R.drawable.select_playing_item_bg);

        // The size is applied in raw pixels from a dimension resource, so it is not scaled a
        // second time as sp.
        clearHistoryFooter.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_18));

        // The store must return a non-null list here, because its size is read right after.
        List<MenuSelection> list = historyStore.loadHistory(getSearchType());
        adapter = new SearchHistoryAdapter(context, list, false);
        historyList.setAdapter(adapter);

        if ( list.size() > 0 ) {
            historyList.addFooterView(clearHistoryFooter);
            footerShown = true;
        }

        // On the first call footerShown is still false, so this only takes effect when initViews
        // runs again with an empty store.
        if ( list.size() == 0 && this.footerShown ) {
            historyList.removeFooterView(clearHistoryFooter);
            footerShown = false;
        }

    }

    public void onSkinChanged() {

    }

    @Override
    public void update(Observable o, Object arg) {
        // Only skin change events are handled; any other notification is ignored.
        if (arg instanceof SkinChangeEvent) {
            onSkinChanged();
            return;
        }
    }

    private void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public String getSearchType() {
        return this.searchType;
    }

    public void applyTheme() {
        applyHeaderStyle();
    }

    public void setHintText(String hintText) {
        searchView.setEditTextHinterStr(hintText);
    }

    public String getInputText() {
        // Returns an empty string, not null, when there is no search view.
        if (searchView == null) return "";

        return searchView.getInputText();
    }

    /**
     * Must run after initViews, since it uses the adapter, back button, list and search view;
     * dismiss calls it again after swapping adapters, which also resets the other handlers.
     */
    public void bindListeners() {
        adapter.setItemDeleteListener(new SearchHistoryAdapter.ItemDeleteListener() {
            @Override
            public void onDelete(int position, List<MenuSelection> items) {
                MenuSelection selection = items.get(position);
                historyStore.removeEntry(selection);
                items.remove(position);
                adapter.notifyDataSetChanged();

                if (adapter.getItems().size() == 0) {
                    historyList.removeFooterView(clearHistoryFooter);
                    footerShown = false;
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.hideSoftKeyboard();
                dismiss();
            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer is recognised by view identity, not by position. Clearing empties the
                // store for this type and the adapter's list, then removes the footer.
                if (view == clearHistoryFooter) {
                    historyStore.clearHistory( getSearchType() );
                    adapter.getItems().clear();
                    adapter.notifyDataSetChanged();
                    historyList.removeFooterView(clearHistoryFooter);
                    footerShown = false;
                } else {
                    MenuSelection item;
                    // No header views are added here, so the position indexes adapter items
                    // directly. A suggestion is saved as a new entry; a history row gets a fresh
                    // timestamp and this search type before touchEntry, so it counts as just used.
                    if (adapter.isSearchMode()) {
                        item = (MenuSelection) adapter.getItems().get( position );
                        historyStore.saveEntry(item);
                    } else {
                        item = (MenuSelection) adapter.getItems().get(position);
                        item.timestamp = System.currentTimeMillis();
                        item.searchType = getSearchType();
                        historyStore.touchEntry(item);
                    }

                    // The chosen text goes into the field and the keyboard is hidden before the
                    // popup closes and reports the item.
                    searchView.setInputText(item.text);
                    searchView.hideSoftKeyboard();
                    notifySelection(item);
                }
            }
        });

        searchView.setSearchListener(new SearchView.SearchListener() {
            @Override
            public void onSearch(String kws) {
                // Blank or space-only input is rejected with a toast, and nothing is saved.
                if (kws == null || kws.trim().length() == 0) {
                    ToastUtils2.showToast(SkinStrings.getString("search_Please_enter_a_key"));
                    return;
                }

                // Overlong input is rejected by StringUtils.isLengthAllowed. The text is trimmed
                // only after both checks, so " rock " is saved and reported as "rock".
                if (!StringUtils.isLengthAllowed(kws)) {
                    ToastUtils2.showToast( SkinStrings.getString("mymusic_The_length_of_name_is_too_long") );
                    return ;
                }
                searchView.hideSoftKeyboard();

                MenuSelection item = new MenuSelection();
                item.text = kws.trim();
                item.timestamp = System.currentTimeMillis();
                item.searchType = getSearchType();
                historyStore.saveEntry(item);
                notifySelection(item);

            }
        });

        searchView.setCancelListener(new SearchView.CancelListener() {
            @Override
            public void onCancel() {
                searchView.hideSoftKeyboard();
                SearchHistoryPopup.this.dismiss();
            }
        });
    }

    public void showAt(View view) {
        // Centered in the window of the given view. The keyboard opens and the field is cleared on
        // every showing.
        showAtLocation(view, Gravity.CENTER, 0, 0);

        searchView.showSoftKeyboard();
        searchView.setInputText("");
    }

    private void notifySelection(MenuSelection ms) {
        // Dismisses first, so the adapter is back on stored history before the listener receives
        // the same MenuSelection that was saved or touched.
        dismiss();

        if (listener != null) {
            listener.onItemSelected(ms);
        }
    }

    public void setItemSelectedListener(HistoryItemSelectedListener l) {
        listener = l;
    }

    public void setLastSearchText(String text) {
        this.searchView.setLastSearchText(text);
    }

}
