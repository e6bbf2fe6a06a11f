package com.galsaza.view.pagesmsccontent.mymusic;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.AlbumInfoDao;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.utils.StringUtils;
import com.galsaza.utils.TipHtmlUtils;
import com.galsaza.view.dlg.InputDialog;
import com.galsaza.view.pageview.PageViewInitializer;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

import java.util.List;

/**
 * The user's local folders (play lists kept on the phone, AlbumInfoDao); with none, the tip on how
 * to make one. Edit, then + on top makes a playlist from a name; in Edit a tapped playlist is
 * renamed, else it lists its tracks. Opened from the play-more menu in preset mode with selection
 * on: a tap, or a playlist made, adds the given album info to that folder and closes the page.
 */
public class FragTabMyLocalFolder extends Fragment {
    private boolean presetMode;
    private boolean selectable;
    private boolean editing;
    private AlbumInfo albumInfo;
    private ListView list;
    private TextView tipView;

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
        View root = inflater.inflate(R.layout.frag_mymusic_folder, container, false);
        new PageViewInitializer().initPageView(root);
        // In preset mode the page picks the folder the playing track goes to.
        ((TextView) root.findViewById(R.id.vtitle)).setText(SkinStrings.getString(presetMode ? "NewPlayView_Add_to_playlist" : "content_My_playlists"));
        final Button edit = (Button) root.findViewById(R.id.btn_edit);
        final View add = root.findViewById(R.id.btn_add);
        edit.setText(SkinStrings.getString("Edit"));
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editing = !editing;
                edit.setText(SkinStrings.getString(editing ? "Done" : "Edit"));
                add.setVisibility(editing ? View.VISIBLE : View.GONE);
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askName(null);
            }
        });
        tipView = (TextView) root.findViewById(R.id.emtpy_textview);
        tipView.setText(Html.fromHtml(TipHtmlUtils.getMyMusicPlaylistTip(), TipHtmlUtils.createImageGetter(getActivity()), null));
        list = (ListView) root.findViewById(R.id.vlist);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String folderName = (String) list.getItemAtPosition(position);
                if (selectable && albumInfo != null) {
                    addToFolder(folderName);
                } else if (editing) {
                    askName(folderName);
                } else {
                    FragTabMyLocalFolderTracks tracks = new FragTabMyLocalFolderTracks();
                    tracks.setFolder(folderName, folderName);
                    FragmentNavigator.showFragment(getActivity(), R.id.vfrag, tracks, true);
                }
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFolders();
    }

    private void loadFolders() {
        List<String> names = new AlbumInfoDao().getFolderNames();
        list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        tipView.setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Asks for the name of a new playlist (oldName null) or the new name of oldName. */
    private void askName(final String oldName) {
        InputDialog dialog = new InputDialog(getActivity(), R.style.CustomDialog);
        dialog.show();
        dialog.setTitleText(SkinStrings.getString("mymusic_Playlist_name"));
        dialog.setCancelText(SkinStrings.getString("devicelist_Cancel"));
        dialog.messageView.setVisibility(View.GONE);
        dialog.inputField.setText(oldName);
        dialog.setInputListener(new InputDialog.InputListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onInputConfirmed(String name) {
                String refusal = name.isEmpty() ? "mymusic_Please_enter_a_name"
                        : StringUtils.isLengthAllowed(name) ? null : "mymusic_The_length_of_name_is_too_long";
                if (refusal != null) {
                    WAApplication.instance.showToastAsync(getActivity(), true, SkinStrings.getString(refusal));
                } else if (oldName != null) {
                    new AlbumInfoDao().renameFolder(oldName, name);
                    loadFolders();
                } else {
                    // A folder is its rows: the new playlist keeps one with no track, so it stays while empty.
                    new AlbumInfoDao().insertAlbum(new AlbumInfo(), name);
                    if (selectable && albumInfo != null) {
                        addToFolder(name);
                    } else {
                        loadFolders();
                    }
                }
            }
        });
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
