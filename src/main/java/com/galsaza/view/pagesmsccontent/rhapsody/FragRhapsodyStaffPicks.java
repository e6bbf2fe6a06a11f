/*
 * Shows the staff-pick albums from RhapsodyApi in a two-column pull-to-refresh grid and opens an
 * album's detail page on tap. onActivityCreated either requests the albums or refills the adapter
 * from albums already held. StaffPicksCallback stores a successful result in albums and the
 * adapter. After a failure it retries the request, and after three failures in a row it shows an
 * empty-state message instead.
 */
package com.galsaza.view.pagesmsccontent.rhapsody;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pulltorefresh.library.view.PTRGridView;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.rhapsody.ListCallback;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.adapter.rhapsody.StaffPicksAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.rhapsody.Album;

import java.util.List;

public class FragRhapsodyStaffPicks extends FragRhapsodyBase {
    
    // Data
    private List<Album> albums = null;
    
    private StaffPicksAdapter adapter = null;
    
    private RelativeLayout emptyLayout = null;
    private TextView emptyText = null;

    @Override
    public void initViews() {
        emptyLayout = (RelativeLayout) clickListener.findViewById(R.id.emtpy_layout);
        emptyText = (TextView) clickListener.findViewById(R.id.emtpy_textview);
        
        super.initPageView(clickListener);
        gridView = (PTRGridView) clickListener.findViewById(R.id.vgrid);
        // The horizontal spacing and the side padding both use width_20, and vertical spacing is
        // zero. The adapter shows titles only, without subtitles.
        gridView.getRefreshableView().setNumColumns(2);
        gridView.getRefreshableView().setHorizontalSpacing(resources.getDimensionPixelSize(R.dimen.width_20));
        gridView.getRefreshableView().setVerticalSpacing(0);
        gridView.setPadding(resources.getDimensionPixelSize(R.dimen.width_20), 0, resources.getDimensionPixelSize(R.dimen.width_20), 0);
        adapter = new StaffPicksAdapter(this);
        adapter.setShowSubtitle(false);
        adapter.setShowTitle(true);
        gridView.setAdapter(adapter);
        
    }
    
    @Override
    public void bindListeners() {
        gridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // 进入Album详情
                FragRhapsodyAlbumDetail fragment = new FragRhapsodyAlbumDetail();
                // The position indexes albums directly, with no offset, so it relies on albums
                // being the same list the adapter was last given.
                fragment.setAlbum(albums.get(position));
                showFragment(getActivity(), R.id.vfrag, fragment, true);
                
            }
            
        });
    }

    @Override
    public void afterCreate() {

    }
    
    /*************************************************************
     *   onCreateView
     *************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only once; later calls return the cached view.
        if(clickListener == null) {
            clickListener = inflater.inflate(R.layout.frag_rhapsody_gridview, null);
            initViews();
            bindListeners();
            afterCreate();
        }
        return clickListener;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        // A request is made only when no albums are held; otherwise the held list goes back to the
        // adapter without a request. failCount is reset so each new load gets its own three
        // attempts.
        if(albums == null || albums.size() == 0) {
            showLoading(SkinStrings.getString(WAApplication.instance, 0, "napster_Loading____"), true, 5*1000);
            
            if(callback == null) {
                callback = new StaffPicksCallback();
            }
            callback.failCount = 0;
            RhapsodyApi.getStaffPicks(100, 0, callback);
        } else {
            adapter.setList(albums);
        }
    }

    
    StaffPicksCallback callback = null;
    class StaffPicksCallback implements ListCallback<Album> {
        
        /**
         * Counts consecutive errors and is reset on success and before each fresh load.
         */
        private int failCount = 0;

        @Override
        public void onSuccess(List<Album> items) {
            WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            
            failCount = 0;
            // A success hides any earlier empty-state message and replaces the held list.
            showEmpty(false, null);
            
            albums = items;
            adapter.setList(albums);
        }

        @Override
        public void onError(Throwable ex) {
            WAApplication.instance.showLoadingDialog(getActivity(), false, null);
            
            // Retries at once with the same request until the third error. For example, fail,
            // retry, fail, retry, fail shows the no-result message after three requests in all.
            failCount++;
            if (failCount >= 3) {
                
                showEmpty(true, SkinStrings.getString(WAApplication.instance, 0, "napster_NO_Result"));
                return;
                
            }
            
            if (callback == null) {
                callback = new StaffPicksCallback();
            }
            RhapsodyApi.getStaffPicks(100, 0, callback);
        }
        
    }
    
    /**
     * The text is set only when the empty layout is being shown; hiding it leaves the old text in
     * place.
     */
    private void showEmpty(boolean isShow, String text) {
        if (isShow) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyText.setText(text);
            
        } else {
            emptyLayout.setVisibility(View.GONE);
            
        }
    }

}
