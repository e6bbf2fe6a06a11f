package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsaza.adapter.PresetListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.c.a.a.x.b_2;

/**
 * Popup listing the preset slots of the device, to pick the slot a play list is saved to. The
 * caller fills the slots (setItems) once the device answers, and after a save tells the popup
 * what the slot held before (updateSlot) and what it holds now (addSlot), or on failure puts the
 * emptied slot back (replaceSlot). The second name of each call is the same call.
 */
public class PresetDialog extends PopupWindow {
    private final String sourceType;
    private final TextView titleView;
    private final TextView replacedView;
    private final PresetListAdapter adapter;
    private List<b_2> items = new ArrayList<>();
    private String replacedName;
    private String replacedImage;

    public PresetDialog(Context context) {
        this(context, null);
    }

    /** The source type is the one of the play list to save, for sources with own rules. */
    public PresetDialog(Context context, String sourceType) {
        super(context);
        this.sourceType = sourceType;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        content.addView(titleView);
        replacedView = new TextView(context);
        content.addView(replacedView);
        ListView listView = new ListView(context);
        adapter = new PresetListAdapter(context);
        listView.setAdapter(adapter);
        content.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * The shown title of a preset name: a saved name carries its save time after "_#~"
     * ("Morning_#~2024-01-02 08:00:00"), which is cut off. Null gives "".
     */
    public static String formatTitle(String name) {
        if (name == null) {
            return "";
        }
        int mark = name.indexOf("_#~");
        return mark >= 0 ? name.substring(0, mark) : name;
    }

    /**
     * The uri with its host replaced by the given address; the scheme, port and path stay. A uri
     * without "://" comes back unchanged.
     */
    public static String replaceHost(String host, String uri) {
        if (uri == null || host == null) {
            return uri;
        }
        int start = uri.indexOf("://");
        if (start < 0) {
            return uri;
        }
        start += 3;
        int end = start;
        while (end < uri.length() && uri.charAt(end) != ':' && uri.charAt(end) != '/') {
            end++;
        }
        return uri.substring(0, start) + host + uri.substring(end);
    }

    /** The first count slots of the list (all of them when it is shorter). */
    public static List<b_2> filter(List<b_2> items, int count) {
        List<b_2> result = new ArrayList<>();
        if (items == null) {
            return result;
        }
        for (int i = 0; i < items.size() && i < count; i++) {
            result.add(items.get(i));
        }
        return result;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPresetTitle(String title) {
        setTitle(title);
    }

    public void setOnSlotClickListener(PresetListAdapter.OnSlotClickListener listener) {
        adapter.setOnSlotClickListener(listener);
    }

    public void setItems(List<b_2> items) {
        this.items = items == null ? new ArrayList<b_2>() : items;
        this.replacedName = null;
        this.replacedImage = null;
        replacedView.setText("");
        adapter.setItems(this.items);
    }

    public void setQueueItems(List<b_2> items) {
        setItems(items);
    }

    public List<b_2> getItems() {
        return items;
    }

    /** What the slot held before the save; shown until the popup is filled again. */
    public void updateSlot(String oldName, String oldImage) {
        this.replacedName = oldName;
        this.replacedImage = oldImage;
        replacedView.setText(oldName == null ? "" : oldName);
    }

    public void setReplacedItem(String oldName, String oldImage) {
        updateSlot(oldName, oldImage);
    }

    public String getReplacedName() {
        return replacedName;
    }

    public String getReplacedImage() {
        return replacedImage;
    }

    /** The saved slot; the list already holds it, so it is drawn again. */
    public void addSlot(b_2 item) {
        if (item != null && !items.contains(item)) {
            items.add(item);
        }
        adapter.notifyDataSetChanged();
    }

    public void updateItem(b_2 item) {
        addSlot(item);
    }

    /** Puts the item in the slot at position. */
    public void replaceSlot(b_2 item, int position) {
        if (position >= 0 && position < items.size()) {
            items.set(position, item);
        }
        adapter.notifyDataSetChanged();
    }

    public void resetItem(b_2 item, int position) {
        replaceSlot(item, position);
    }
}
