package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSelection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The searches of each search page, kept on the phone by search type, newest first. A search made
 * again is kept once, with its newest time.
 */
public class SearchHistoryStore {
    private static final String NAME = "search_history";

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The searches of the type, newest first; empty when there are none. */
    public List<MenuSelection> loadHistory(String searchType) {
        List<MenuSelection> list = new ArrayList<>();
        try {
            JSONArray entries = new JSONArray(prefs().getString(searchType, "[]"));
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                MenuSelection item = new MenuSelection();
                item.text = entry.getString("text");
                item.timestamp = entry.getLong("timestamp");
                item.searchType = searchType;
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(list, new Comparator<MenuSelection>() {
            @Override
            public int compare(MenuSelection a, MenuSelection b) {
                return Long.compare(b.timestamp, a.timestamp);
            }
        });
        return list;
    }

    private void store(String searchType, List<MenuSelection> list) {
        JSONArray entries = new JSONArray();
        try {
            for (MenuSelection item : list) {
                entries.put(new JSONObject().put("text", item.text).put("timestamp", item.timestamp));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        prefs().edit().putString(searchType, entries.toString()).apply();
    }

    /** Keeps the search under its type; the same words searched before are kept once. */
    public void saveEntry(MenuSelection item) {
        List<MenuSelection> list = loadHistory(item.searchType);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).text.equals(item.text)) {
                list.remove(i);
            }
        }
        list.add(0, item);
        store(item.searchType, list);
    }

    /** A search picked from the history again: it gets its new time. */
    public void touchEntry(MenuSelection item) {
        item.timestamp = System.currentTimeMillis();
        saveEntry(item);
    }

    public void removeEntry(MenuSelection item) {
        List<MenuSelection> list = loadHistory(item.searchType);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).text.equals(item.text)) {
                list.remove(i);
            }
        }
        store(item.searchType, list);
    }

    public void clearHistory(String searchType) {
        prefs().edit().remove(searchType).apply();
    }
}
