/*
 * Binds a list of AlbumInfo records to rows that show a formatted title and an optional check
 * mark. Rows are inflated from the shared alarm rate layout and recycled through an
 * AlbumViewHolder kept in each row's tag. setAlbums swaps the backing list and asks the list view
 * to rebind its rows.
 */
package com.galsaza.view.alarm.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.dlg.PresetDialog;

import java.util.ArrayList;
import java.util.List;

import config.ThemeColors;

public class AlbumListAdapter extends BaseAdapter {

    List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
    private Context context;

    public AlbumListAdapter(Context c) {
        this.context = c;
    }

    public void setAlbums(List<AlbumInfo> alls) {
        // The given list is used directly and must not be null, since getCount reads its size.
        this.albums = alls;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer rather than the AlbumInfo record, so callers must
        // index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class AlbumViewHolder {
        public TextView text;
        public ImageView image;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final AlbumViewHolder holder;
        // A recycled row already carries its holder in the tag, so inflation and view lookups
        // happen only for new rows.
        if (view == null) {
            holder = new AlbumViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_frag_alarm_rate, null);
            holder.text = (TextView) view.findViewById(R.id.item_rate_text);
            holder.image = (ImageView) view.findViewById(R.id.item_rate_image);
            view.setTag(holder);
        } else {
            holder = (AlbumViewHolder) view.getTag();
        }
        AlbumInfo rate = albums.get(position);
        // An empty or null title shows the placeholder string instead of a blank row.
        if (TextUtils.isEmpty(rate.title))
            holder.text.setText(SkinStrings.getString("preset_Content_is_empty"));
        else
            holder.text.setText(PresetDialog.formatTitle(rate.title));
        holder.text.setTextColor(ThemeColors.blackColor);
        // An iMoreStatus of 0 hides the check mark; any other value shows it.
        if (rate.iMoreStatus == 0)
            holder.image.setVisibility(View.GONE);
        else {
            holder.image.setImageResource(R.drawable.global_choice_an);
            holder.image.setVisibility(View.VISIBLE);
        }

        return view;
    }

}
