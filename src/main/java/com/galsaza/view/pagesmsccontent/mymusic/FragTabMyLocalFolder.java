package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;

/**
 * The user's local folders (play lists kept on the phone, AlbumInfoDao). Opened from the play-more
 * menu in preset mode with selection on: a tap adds the given album info to that folder and closes
 * the page.
 */
public class FragTabMyLocalFolder extends Fragment {
    private boolean presetMode;
    private boolean selectable;
    private AlbumInfo albumInfo;

    public void setPresetMode(boolean presetMode) {
        this.presetMode = presetMode;
    }

    public void setAlbumInfo(AlbumInfo albumInfo) {
        this.albumInfo = albumInfo;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(getActivity());
        title.setId(R.id.vtitle);
        // In preset mode the page picks the folder the playing track goes to.
        title.setText(SkinStrings.getString(presetMode ? "NewPlayView_Add_to_playlist" : "content_My_playlists"));
        root.addView(title);
        final ListView list = new ListView(getActivity());
        list.setId(R.id.vlist);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
                new AlbumInfoDao().getFolderNames()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectable && albumInfo != null) {
                    addToFolder((String) list.getItemAtPosition(position));
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    /** A track already in the folder is not stored twice. */
    private void addToFolder(String folderName) {
        AlbumInfoDao dao = new AlbumInfoDao();
        if (!dao.existsAlbum(albumInfo, folderName)) {
            dao.insertAlbum(albumInfo, folderName);
        }
        WAApplication.instance.showToastAsync(getActivity(), true,
                String.format(SkinStrings.getString("NewPlayView_Added_successfully_on___"), folderName));
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
