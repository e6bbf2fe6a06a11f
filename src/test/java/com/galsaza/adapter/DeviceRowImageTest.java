/*
 * Calls IconLoadCallback and BannerLoadCallback directly with the ViewHolder of a one-row
 * DeviceListAdapter2, passing a 64 by 64 red bitmap or an error. The icon callback shows the
 * bitmap on success and the given resource on error. Both callbacks leave the row untouched when
 * the selected device is null or has an empty uuid. The banner callback's result depends on
 * FeatureFlags: without the selection style it shows the picture blurred at an eighth of its size;
 * with it, it tints a background with the picture's colour at alpha B3, and the side layout moves
 * that tint to the root's second child.
 */
package com.galsaza.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import config.FeatureFlags;
import config.ThemeColors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device list's row images: album art and the banner behind the row, as the image loader's
 * callbacks put them on the UI thread.
 */
@RunWith(RobolectricTestRunner.class)
// The started application keeps threads and singletons; its own sandbox (the instrumented
// package only names it) keeps them away from the tests of single parts.
@Config(application = WAApplication.class, instrumentedPackages = "com.galsaza.appstart")
public class DeviceRowImageTest {
    /**
     * JUnit builds a new instance for each test, so these hold the static flags' values before the
     * test changes them, and tearDown restores them.
     */
    private final boolean selection = FeatureFlags.useSelectionDrawable;
    private final boolean side = FeatureFlags.useSideLayout;
    private DeviceListAdapter2 adapter;
    private DeviceListAdapter2.ViewHolder holder;
    private DeviceItem item;
    private Bitmap red;

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        adapter = new DeviceListAdapter2(activity);
        item = new DeviceItem();
        item.uuid = "uuid:row";
        item.Name = "Kitchen";
        adapter.setDevices(new ArrayList<>(Collections.singletonList(item)));
        // The row keeps its ViewHolder as its tag, which gives the test the views the callbacks
        // write to.
        holder = (DeviceListAdapter2.ViewHolder) adapter.getView(0, null, new FrameLayout(activity)).getTag();
        red = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        DeviceItem selected = new DeviceItem();
        selected.uuid = "uuid:selected";
        // A selected device with a non-empty uuid is what lets the callbacks act;
        // nothingChangesWithoutASelectedDeviceOrUuid removes each in turn.
        WAApplication.instance.selectedDevice = selected;
    }

    @After
    public void tearDown() {
        FeatureFlags.useSelectionDrawable = selection;
        FeatureFlags.useSideLayout = side;
        WAApplication.instance.selectedDevice = null;
    }

    @Test
    public void albumArtShowsTheLoadedPictureOrTheRowIcon() {
        IconLoadCallback callback = new IconLoadCallback(adapter, item, holder, R.drawable.global_images);
        callback.onSuccess(red);
        assertSame(red, ((BitmapDrawable) holder.albumArt.getDrawable()).getBitmap());

        callback.onError();
        // The Robolectric shadow records which resource the drawable was created from.
        assertEquals(R.drawable.global_images, shadowOf(holder.albumArt.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void nothingChangesWithoutASelectedDeviceOrUuid() {
        IconLoadCallback callback = new IconLoadCallback(adapter, item, holder, R.drawable.global_images);
        // An empty uuid on the selected device is already enough to stop the callback.
        WAApplication.instance.selectedDevice.uuid = "";
        callback.onError();
        assertNull(holder.albumArt.getDrawable());
        WAApplication.instance.selectedDevice = null;
        callback.onSuccess(red);
        callback.onError();
        assertNull(holder.albumArt.getDrawable());

        BannerLoadCallback banner = new BannerLoadCallback(adapter, item, holder, R.drawable.global_images);
        banner.onSuccess(red);
        banner.onError();
        // With no selected device the banner box stays GONE after both success and error.
        assertEquals(View.GONE, holder.settingBgBox.getVisibility());
    }

    @Test
    public void bannerShowsTheBlurredPicture() {
        FeatureFlags.useSelectionDrawable = false;
        new BannerLoadCallback(adapter, item, holder, R.drawable.global_images).onSuccess(red);
        assertEquals(View.VISIBLE, holder.settingBgBox.getVisibility());
        assertEquals(View.VISIBLE, holder.settingFgChanged.getVisibility());
        Bitmap blurred = ((BitmapDrawable) holder.settingBgBox.getDrawable()).getBitmap();
        // Scaled down to an eighth and still red.
        assertEquals(8, blurred.getWidth());
        assertEquals(Color.RED, blurred.getPixel(4, 4));
    }

    @Test
    public void selectionStyleTintsTheBannerWithThePicturesColour() {
        FeatureFlags.useSelectionDrawable = true;
        FeatureFlags.useSideLayout = false;
        new BannerLoadCallback(adapter, item, holder, R.drawable.global_images).onSuccess(red);
        assertEquals(View.VISIBLE, holder.settingBgBox.getVisibility());
        // The picture's colour, red, with alpha B3 replaces the image, so the box has no drawable.
        assertEquals(0xB3FF0000, ((ColorDrawable) holder.settingBgBox.getBackground()).getColor());
        assertTrue(holder.settingFgChanged.getBackground() instanceof GradientDrawable);
        assertNull(holder.settingBgBox.getDrawable());

        // With the side layout the root's second child takes the tint.
        FeatureFlags.useSideLayout = true;
        Bitmap blue = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        new BannerLoadCallback(adapter, item, holder, R.drawable.global_images).onSuccess(blue);
        // With the side layout, the blue picture tints the root's second child, again at alpha B3.
        assertEquals(0xB30000FF, ((ColorDrawable) holder.rootLayout.getChildAt(1).getBackground()).getColor());
    }

    @Test
    public void failedBannerFallsBackToTheBackdrop() {
        FeatureFlags.useSelectionDrawable = true;
        FeatureFlags.useSideLayout = false;
        // The foreground is made visible first so that the error is seen hiding it.
        holder.settingFgChanged.setVisibility(View.VISIBLE);
        new BannerLoadCallback(adapter, item, holder, R.drawable.global_images).onError();
        assertEquals(View.VISIBLE, holder.settingBgBox.getVisibility());
        assertEquals(View.GONE, holder.settingFgChanged.getVisibility());
        GradientDrawable backdrop = (GradientDrawable) holder.settingBgBox.getBackground();
        // The backdrop is a GradientDrawable in ThemeColors.backdropColor.
        assertEquals(ThemeColors.backdropColor, backdrop.getColor().getDefaultColor());

        FeatureFlags.useSideLayout = true;
        new BannerLoadCallback(adapter, item, holder, R.drawable.global_images).onError();
        // With the side layout the box is hidden and the root's second child takes the gradient
        // instead.
        assertEquals(View.GONE, holder.settingBgBox.getVisibility());
        assertTrue(holder.rootLayout.getChildAt(1).getBackground() instanceof GradientDrawable);
    }
}
