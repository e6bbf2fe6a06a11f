/*
 * Fragment that shows the introduction of one XmlyAlbum: cover, name, announcer, intro text and a
 * blurred copy of the cover as background. setAlbum has to be called before the fragment reaches
 * onActivityCreated. The views are filled once there from the album field, which otherwise is an
 * empty XmlyAlbum. The background bitmap is loaded with Glide, blurred on a separate thread and
 * posted back through handler to the view.
 */
package com.galsaza.newXmly;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fmxos.platform.sdk.XmlyAlbum;
import com.utils.glide.BitmapLoadingListener;
import com.zentalia.lpmsrecyclerview.util.glide.GlideLoader;
import com.zentalia.lpmsrecyclerview.util.glide.ImageLoadConfig;
import com.views.view.blur.BlurUtil;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;

public class XmlyAlbumDetail extends Fragment {

    private View rootView;

    private ImageView backButton;
    private ImageView coverImage;

    private ImageView backgroundImage;

    private TextView titleView;
    private TextView authorView;

    private TextView introView;


    /**
     * Read only in initViews; a later setAlbum call does not update views already filled.
     */
    private XmlyAlbum album = new XmlyAlbum();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so rootView is already inflated when initViews looks up views.
        super.onActivityCreated(savedInstanceState);

        initViews();

        bindListeners();

        initData();
    }

    /**
     * The no-argument constructor binds it to the Looper of the thread that constructs the
     * fragment. showBackground uses it to move the blurred bitmap back from the worker thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @SuppressLint("SetTextI18n")
    private void initViews() {

        backButton = rootView.findViewById(R.id.xmly_albums_detail_intro_back);

        backgroundImage = rootView.findViewById(R.id.iv_background);
        // The blur source is decoded as a square at the width_60 size, so the worker thread blurs
        // a small bitmap rather than the full cover.
        int width = WAApplication.instance.getResources().getDimensionPixelSize(R.dimen.width_60);
        ImageLoadConfig.OverrideSize overrideSize = new ImageLoadConfig.OverrideSize(width,width);
        ImageLoadConfig build = ImageLoadConfig.parseBuilder(GlideLoader.defaultConfig).setSkipMemoryCache(false).setAsBitmap(true).setDiskCacheStrategy(ImageLoadConfig.DiskCache.SOURCE).setPlaceHolderResId(R.drawable.xmly_default_loading).setErrorResId(R.drawable.xmly_default_loading).setSize(overrideSize).build();

        GlideLoader.loadBitmap(getActivity().getApplicationContext(), album.getAlbumImgUrl(), build, new BitmapLoadingListener() {

            @Override
            public void onSuccess(Bitmap bitmap) {
                // Blurring runs on its own thread. A failed load (onError) leaves the background
                // as the layout set it.
                BlurBackgroundThread blurBackgroundTask = new BlurBackgroundThread(bitmap);
                blurBackgroundTask.start();
            }

            @Override
            public void onError() {

            }
        });

        coverImage = rootView.findViewById(R.id.iv_img);
        // The cover is loaded separately, at the default config and without the size override used
        // for the blur source.
        GlideLoader.load(getActivity(), coverImage, album.getAlbumImgUrl(), GlideLoader.defaultConfig, null);

        titleView = rootView.findViewById(R.id.tv_title);
        titleView.setText(album.getAlbumName());

        authorView = rootView.findViewById(R.id.tv_author);
        // The prefix is the announcer label.
        authorView.setText("主播:" + album.getAnnouncerName());

        introView = rootView.findViewById(R.id.tv_intro);
        introView.setText(album.getAlbumIntro());
    }

    /**
     * 异步模糊化处理
     */
    class BlurBackgroundThread extends Thread {

        private Bitmap sourceBitmap;

        BlurBackgroundThread(Bitmap sourceBitmap) {
            this.sourceBitmap = sourceBitmap;
        }

        @Override
        public void run() {
            super.run();
            // Stops when there is no bitmap or the fragment is already detached, since
            // BlurUtil.blur is given the activity.
            if (sourceBitmap == null) {
                return;
            }
            if (XmlyAlbumDetail.this.getActivity() == null){
                return;
            }
            Bitmap blurBitmap = BlurUtil.blur(sourceBitmap, getActivity());
            showBackground(blurBitmap);
        }
    }

    private void showBackground(final Bitmap bitmap) {
        // Checked again because the fragment can detach while the blur runs.
        if (getActivity() == null) {
            return;
        }
        if (handler != null && backgroundImage != null) {
            // The view is touched only inside the posted runnable, on the handler's thread, not on
            // the worker thread.
            handler.post(() -> backgroundImage.setImageBitmap(bitmap));
        }
    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentNavigator.goBack(getActivity());
            }
        });
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.xmly_album_detail_intro, container, false);
        return rootView;
    }

    public void setAlbum(XmlyAlbum album) {
        this.album = album;
    }


    private void initData() {

    }
}
