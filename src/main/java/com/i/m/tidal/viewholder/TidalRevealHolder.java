/*
 * Binds one section of a page: a header row plus either an artist biography or a nested list of
 * the section's items. When the header has a bio, a formatted HTML preview is shown and tapping it
 * opens a full bio page. Otherwise the section's list is wrapped in a one-element list and fed to
 * a fresh nested adapter, shown as a two-column grid for gallery layouts or a vertical list
 * otherwise, and tapping the header opens the whole section on a common page. formatBio turns the
 * bio's link markup into the HTML both bio views use.
 */
package com.i.m.tidal.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.music.R;
import com.app.music.listener.TidalItemListener;
import com.app.music.provider.TidalHolderProvider;
import com.i.m.tidal.TidalCommonAdapter;
import com.zentalia.baseui.FragmentNavigator;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmsrecyclerview.holder.BaseViewHolder;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidalui.page.FragTidalArtistBioWeb;
import com.zentalia.lpmstidalui.page.FragTidalCommon;

import java.util.ArrayList;
import java.util.List;

public class TidalRevealHolder extends BaseViewHolder {
    private TextView title;
    private RecyclerView recyclerView;
    private TextView artistBio;
    private Fragment fragment;
    private TidalItemListener listener;
    private RelativeLayout header;
    private TextView moreButton;
    public TidalRevealHolder(Fragment fragment, View view, TidalItemListener listener) {
        super(view);
        this.fragment = fragment;
        this.listener = listener;
        header = (RelativeLayout)view.findViewById(R.id.item_tidal_reveal_header_rl);
        ImageView icon = (ImageView) view.findViewById(R.id.item_tidal_reveal_header_icon);
        title = (TextView) view.findViewById(R.id.item_tidal_reveal_header_title);
        artistBio = (TextView) view.findViewById(R.id.item_tidal_reveal_artist_bio);
        moreButton = (TextView) view.findViewById(R.id.item_tidal_reveal_header_more);
        recyclerView = (RecyclerView) view.findViewById(R.id.item_tidal_reveal_header_rv);
    }


    @Override
    public void bind(final LPPlayMusicList info, int i) {
        if(info == null) {
            return;
        }
        final TidalHeader header = (TidalHeader) info.getHeader();
        // Without a header there is no title or mode to choose, so the section is left as it was.
        if(header == null) {
            return;
        }
        title.setText(header.getHeadLessTitle());
        // Made visible on every bind because an earlier bind of this recycled holder may have
        // hidden it further down.
        this.header.setVisibility(View.VISIBLE);
        //当有艺术家简介的时候展示简介。
        if (!TextUtils.isEmpty(header.getArtistBio())) {
            // Bio mode hides the more button and the list, and clears the header click so a
            // previous section's navigation does not stay attached.
            moreButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            this.header.setOnClickListener(null);
            artistBio.setVisibility(View.VISIBLE);
            // The converted link tags become <i> elements, which Html.fromHtml renders as italic
            // text.
            artistBio.setText(Html.fromHtml(formatBio(header.getArtistBio())));
            artistBio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bio is formatted again at tap time and passed along with the header's
                    // full title.
                    FragTidalArtistBioWeb web = new FragTidalArtistBioWeb();
                    web.setContent(formatBio(header.getArtistBio()), header.getHeadTitle());
                    FragmentNavigator.pushFragment(fragment, web, true);
                }
            });

        } else {
            //是否为显示GridView页面
            boolean showGridView = false;
            artistBio.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The layout type match ignores case, so GALLERY and gallery both pick the grid.
            if("Gallery".equalsIgnoreCase(header.getLayoutType()) || "Artists_Gallery".equalsIgnoreCase(header.getLayoutType())) {
                showGridView = true;
            }
            // The nested adapter receives a list holding only this section, so it renders the
            // section's items through the same holder provider, host and listener.
            List<LPPlayMusicList> newData = new ArrayList<>();
            newData.add(info);
            TidalCommonAdapter mAdapter = new TidalCommonAdapter(new TidalHolderProvider(fragment, listener), true);
            // The grid uses two columns.
            recyclerView.setLayoutManager(showGridView ? new GridLayoutManager(fragment.getContext(), 2) : new LinearLayoutManager(fragment.getContext()));
            mAdapter.setData(newData);
            recyclerView.setAdapter(mAdapter);
            // Head type 2 with item type 5 hides the header and returns before a header click is
            // set, so that section shows only its list.
            if(header.getHeadType() == 2 && header.getItemType() == 5) {
                this.header.setVisibility(View.GONE);
                return;
            }
            //设置点击跳转到共用的UI
            this.header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the section on the common page with a cloned header; the listener is
                    // created per bind, so it uses this bind's header.
                    FragTidalCommon fragment =  new FragTidalCommon();
                    fragment.setHeader(header.clone(), false, true);
                    FragmentNavigator.pushFragment(TidalRevealHolder.this.fragment, fragment, true);
                }
            });
        }
    }


    /**
     * 格式化艺术家介绍
     */
    private String formatBio(String artistBio) {
        // A null or empty bio yields an empty string, which renders as no text.
        if(TextUtils.isEmpty(artistBio)) {
            return "";
        }
        // Turns link markup into italic tags: for example, [wimpLink x="1"]Name[/wimpLink] becomes
        // <i x="1"]Name</i> at this step.
        String body = artistBio.replace("[wimpLink", "<i").replace("[/wimpLink]", "</i>");
        // Closes the opening tag, so the example becomes <i x="1">Name</i>. This replace runs over
        // the whole text, not just over link tags.
        body = body.replace("\"]" , "\">");
        // Logs the converted text on every call, which happens once per bind and again on each
        // tap.
        Log.e("RevealViewHolder", "body data = " + body);
        return body;
    }


}
