/*
 * Shows a full-width popup with a header row for album artwork, title and artist, a list of song
 * options, and a cancel footer row. showAlbum fills the header and starts an asynchronous bitmap
 * load through GlideLoader. The result is kept in artworkBitmap and applied by the handler, and a
 * request counter drops results from earlier calls. setOptions keeps only visible items and
 * resizes the list to fit them. Taps on option rows reach OnOptionSelectListener as an index into
 * that filtered list, and a tap on the footer calls OnCancelListener and dismisses the popup.
 */
package com.galsaza.view.dlg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.utils.glide.BitmapLoadingListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.galsaza.AudioCastPro.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.adapter.SongOptionAdapter;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.SongOptionItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.ArrayList;
import java.util.List;

public class SongOptionsPopup extends PopupWindow {

	private Context context = null;
	private View contentView = null;
	private ImageView iconView = null;
	private TextView titleView = null, artistView = null, cancelTitleView;
	private ListView listView = null;
	private View footerView = null;
	int placeholderResId;
	private Bitmap artworkBitmap = null;
	private int artworkRequest = 0;
	public List<AlbumInfo> albumList;
	public int selectedIndex;
	
	/**
	 * The handler is created without a looper argument, so it runs on the thread that built the
	 * popup. Each message shows the loaded bitmap, or the placeholder when none has arrived.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(artworkBitmap != null)
			{
				AppLogger.printLog("MUZO-UI", "iamge != null");
				iconView.setImageBitmap(artworkBitmap);
			}
			else
			{	
				AppLogger.printLog("MUZO-UI", "iamge == null");
				iconView.setImageResource(placeholderResId);
			}	
			
		}

	};
	
	/**
	 * setupViews must run before setupListeners, because the listeners are attached to the
	 * listView it finds.
	 */
	public SongOptionsPopup(Context mContext) {
		super(mContext);
		context = mContext;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = inflater.inflate(R.layout.dlg_song_options, null);
		
		setupViews();
		setupListeners();
		
		setContentView(contentView);
		
		// full width
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		
        // 设置可触 
		this.setOutsideTouchable(false);
		// Focusable lets the popup take input focus while it is shown, and outside touches are not
		// forwarded.
		this.setFocusable(true);

        // With skin backgrounds enabled, the background is the content color or a fixed image
        // drawable, depending on the color flag. Otherwise the content color is always used.
        if (FeatureFlags.useSkinBackground)
        {
        	Drawable dr = null;
            if (FeatureFlags.useColorBackground)
            {
            	dr = new ColorDrawable(ThemeColors.contentBgColor);
            }
            else
            {
            	dr = WAApplication.appResources.getDrawable(R.drawable.launchflow_launchimage_001_an);
            }

            if (dr != null) {
                this.setBackgroundDrawable(dr);
            }
        }
        else
        {
            ColorDrawable dw = new ColorDrawable(ThemeColors.contentBgColor);
            this.setBackgroundDrawable(dw);
        }
        
        // 设置弹出窗体动画效果
        
       this.setAnimationStyle(R.style.dlg_favorite_anim_style);
	}
	
	private SongOptionAdapter createAdapter() {
		return new SongOptionAdapter(context);
	}
	
	/**
	 * Because a header and a footer were added, ListView wraps the adapter in a
	 * HeaderViewListAdapter, so the SongOptionAdapter is unwrapped before use.
	 */
	private SongOptionAdapter getSongAdapter() {
		if (listView==null) {
			return null;
		}
		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			return (SongOptionAdapter)((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
		} else {
			return (SongOptionAdapter)listView.getAdapter();
		}
	}
	
	private void setupViews() {
		listView = (ListView) contentView.findViewById(R.id.vlist);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.item_option_header_info, null);

		iconView= (ImageView)header.findViewById(R.id.vicon);
		titleView = (TextView)header.findViewById(R.id.vtitle);
		artistView = (TextView)header.findViewById(R.id.vname);
		
		titleView.setTextColor(ThemeColors.menuTextColor);
		header.setBackgroundColor(ThemeColors.contentBgColor);
		header.setClickable(false);
		
		
		// The header is added as non-selectable with no data. It still occupies position 0, which
		// shifts every option row down by one.
		listView.addHeaderView(header, null, false);
		
		footerView = inflater.inflate(R.layout.item_cancel_layout, null);
		cancelTitleView = (TextView) footerView.findViewById(R.id.vtitle);
		cancelTitleView.setText(SkinStrings.getString("content_Cancel"));
		cancelTitleView.setEnabled(false);
		
		cancelTitleView.setTextColor(ThemeColors.menuTextColor);
		cancelTitleView.setBackgroundColor(ThemeColors.contentBgColor);
		// The header and footer are added before setAdapter so the list wraps the adapter together
		// with them.
		listView.addFooterView(footerView);
		listView.setAdapter(createAdapter());
	}
	
	
	private void updateList(List<SongOptionItem> options) {
		SongOptionAdapter adapter = getSongAdapter();
		if (adapter==null) {
			return;
		}
	
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		int headerheight = (int)WAApplication.instance.getResources().getDimension(R.dimen.font_50);
		int footerheight = (int)WAApplication.instance.getResources().getDimension(R.dimen.font_60);
		// Height is one header-height per option, plus the header and the footer. With 3 options,
		// a 50px header and a 60px footer, it is 3*50 + 50 + 60 = 260.
		params.height = (int)(options.size()*headerheight + (headerheight) + footerheight);
		listView.setLayoutParams(params);

		
		adapter.setOptions(options);
		adapter.notifyDataSetChanged();
	}
	
	public void setCancelText(String text) {
		if (cancelTitleView!=null) {
			cancelTitleView.setText(text);
		}
	}
	
	public void showAlbum(List<AlbumInfo> albumList, int index)
	{
		//Update here for album information.
		this.albumList = albumList;
		selectedIndex = index;
		// albumList and selectedIndex are stored even when the list is empty or the index is past
		// its end. In those cases the header is left unchanged.
		if(albumList == null || albumList.size() == 0)
			return;
		if(index >= this.albumList.size())
			return;
		titleView.setText(this.albumList.get(index).title);
		artistView.setText(this.albumList.get(index).artist);
		
		if(iconView == null)
		{
			return;
		}
		
		if(albumList.get(index) instanceof IHeartRadioAlbumInfo)
		{
			placeholderResId = R.drawable.iheart_artwork;
		}else
			placeholderResId = R.drawable.global_images;
		iconView.setImageResource(placeholderResId);		
		// Each call takes a new request number and clears the previous bitmap and any pending
		// display message. A slow load from an earlier album therefore cannot replace the current
		// artwork.
		final int request = ++artworkRequest;
		artworkBitmap = null;
		handler.removeMessages(0);
		int size = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_80);
		ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(size,size);
		ImageLoadConfig imageLoadConfig = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig)
											.setSkipMemoryCache(false)
											.setAsBitmap(true)
		.setPlaceHolderResId(R.drawable.global_images).setErrorResId(R.drawable.global_images).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE)
											.setSize(overrideSize)
											.build();
		GlideLoader.loadBitmap(context, albumList.get(index).albumArtURI, imageLoadConfig, new BitmapLoadingListener() {
			@Override
			public void onSuccess(Bitmap res) {
				if (request != artworkRequest) {
					return;
				}
				artworkBitmap = res;
				handler.sendEmptyMessage(0);
			}

			// On error, the placeholder already set above stays visible.
			@Override
			public void onError() {

			}
		});
	}
	/**
	 * Items with bVisible false are dropped before display, so the indexes later reported refer to
	 * this filtered list.
	 */
	public void setOptions(List<SongOptionItem> options) {
		
		List<SongOptionItem> options2 = new ArrayList<>();
		for(SongOptionItem item : options){
			if(item.bVisible){
				options2.add(item);
			}
		}
		updateList(options2);
	}

	private void setupListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
				SongOptionAdapter adapter = getSongAdapter();
				if (adapter==null) {
					return;
				}
				
				// The footer is recognized by view identity. Its tap notifies the cancel listener
				// first and then dismisses the popup.
				if (view==footerView) {
					if (cancelListener!=null) {
						cancelListener.onCancel();
					}
					SongOptionsPopup.this.dismiss();
				} else {
					// Position 0 is the header and is skipped, and option rows are shifted back by
					// one. For example, the third option at position 3 is reported as index 2.
					if(optionListener != null && position > 0 )
						optionListener.onOptionSelected(position-1, adapter.getOptions());
				}
			}
		});
	}
	
	public void setCancelListener(OnCancelListener listener) {
		cancelListener = listener;
	}
	
	public void setOptionListener(OnOptionSelectListener listener) {
		optionListener = listener;
	}

	OnCancelListener cancelListener = null;
	OnOptionSelectListener optionListener = null; 

	public interface OnCancelListener
	{
		void onCancel();
	}
	
	public interface OnOptionSelectListener
	{
		void onOptionSelected(int index, List<SongOptionItem> options);
	}
}
