/*
 * Tests PrimeTokenHelper, which turns an AMTokenBean into a token info string and hands it to the
 * PrimeActionHandler installed with AmazonMusicUtils.init. RecordingHandler captures only the
 * frame id and token info passed to gotoLogin. The checks cover the layout of that string, that
 * both tokens are encrypted with a key taken from the device id, that a device id too short for
 * the key leaves no token info, and that a missing user name is generated and stored before it is
 * used.
 */
package com.lpms.amazon.ui.helper;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.lib.base.callback.ConfirmCallback;
import com.lib.base.kit.bean.ExplicitInfo;
import com.zentalia.amazonmusic_library.bean.AMTokenBean;
import com.zentalia.amazonmusic_library.bean.NodeInfo;
import com.zentalia.amazonmusic_library.utils.AMPrefsUtils;
import com.zentalia.amazonmusic_library.utils.AmazonMusicUtils;
import com.zentalia.amazonmusic_library.utils.PrimeActionHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PrimeTokenHelperTest {
    /**
     * Its first 16 characters, FF31F09E-0C8E-4D, are the key the tokens are encrypted with.
     */
    private static final String DEVICE_ID = "FF31F09E-0C8E-4D86-A1B2-0022A0C3F5E1";

    @Test
    public void theDeviceGetsTheTokensEncryptedWithItsKey() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordingHandler handler = new RecordingHandler();
        // Installs the recording handler, so the call that openWithToken makes to gotoLogin lands
        // in it.
        AmazonMusicUtils.init(activity, handler);
        // The saved user name must come back unchanged as the username field.
        AMPrefsUtils.saveUserName(activity, "amzn1.account.X");
        AMTokenBean tokenBean = new AMTokenBean();
        tokenBean.setAccess_token("Atza|access");
        tokenBean.setRefresh_token("Atzr|refresh");
        tokenBean.setExpires_in(3600);

        // Frame id 42 must reach gotoLogin unchanged.
        new PrimeTokenHelper().openWithToken(activity, 42, DEVICE_ID, tokenBean);

        assertEquals(42, handler.frameId);
        // Fields are name=value pairs joined with colons. Groups 1 and 2 capture the two token
        // values, and expires_in is written as the plain number 3600.
        Matcher m = Pattern.compile("username=amzn1\\.account\\.X:token=(.+):refreshToken=(.+):expires_in=3600")
                .matcher(handler.tokenInfo);
        assertTrue(handler.tokenInfo, m.matches());
        // substring(0, 16) gives FF31F09E-0C8E-4D. Decrypting with it must return the original
        // tokens, so the values in the string are their encrypted forms.
        String key = DEVICE_ID.substring(0, 16);
        assertEquals("Atza|access", AMPrefsUtils.decrypt(m.group(1), key, activity));
        assertEquals("Atzr|refresh", AMPrefsUtils.decrypt(m.group(2), key, activity));
    }

    @Test
    public void aShortDeviceIdLogsNothingIn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordingHandler handler = new RecordingHandler();
        AmazonMusicUtils.init(activity, handler);
        AMTokenBean tokenBean = new AMTokenBean();
        tokenBean.setAccess_token("Atza|access");

        // FF31F09E has 8 characters, fewer than the 16 the key takes, and the handler ends up with
        // no token info.
        new PrimeTokenHelper().openWithToken(activity, 42, "FF31F09E", tokenBean);

        assertNull(handler.tokenInfo);
    }

    @Test
    public void withoutAUserNameOneIsMadeAndKept() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With the account cleared there is no saved user name, so buildTokenInfo has to make one.
        AMPrefsUtils.clearAccount(activity);
        AMTokenBean tokenBean = new AMTokenBean();
        tokenBean.setAccess_token("a");
        tokenBean.setRefresh_token("r");

        String info = PrimeTokenHelper.buildTokenInfo(activity, DEVICE_ID, tokenBean);

        String username = AMPrefsUtils.getLoginUsername(activity);
        // The generated name is amazon_music followed by lowercase hex digits, and it is stored,
        // since getLoginUsername reads it back afterwards.
        assertTrue(username, username.matches("amazon_music[0-9a-f]+"));
        // The string built in the same call uses that stored name.
        assertTrue(info, info.startsWith("username=" + username + ":token="));
    }

    /**
     * Only gotoLogin records anything; every other handler method does nothing.
     */
    static class RecordingHandler implements PrimeActionHandler {
        int frameId;
        String tokenInfo;

        @Override
        public void gotoLogin(FragmentActivity fragmentActivity, int frameId, String tokenInfo, String pageName) {
            this.frameId = frameId;
            this.tokenInfo = tokenInfo;
        }

        @Override public void reportRegistration() { }
        @Override public void reportSubscription() { }
        @Override public void showLoading(FragmentActivity fragmentActivity) { }
        @Override public void hideLoading(FragmentActivity fragmentActivity) { }
        @Override public void showError(FragmentActivity fragmentActivity, String error) { }
        @Override public void showPurchaseInfo(FragmentActivity fragmentActivity, String info) { }
        @Override public void refreshContent(FragmentActivity fragmentActivity) { }
        @Override public void showLogoutDialog(FragmentActivity fragmentActivity, int pageId) { }
        @Override public void setMenuContentVisible(boolean visible) { }
        @Override public void setExplicitSetting(Context context, int value) { }
        @Override public void showExplicitBlockedDialog(FragmentActivity fragmentActivity, ExplicitInfo explicitInfo) { }
        @Override public void showExplicitDialog(FragmentActivity fragmentActivity, String title, String message, String cancelText, String confirmText, int value, ConfirmCallback callback) { }
        @Override public void play(FragmentActivity fragmentActivity, NodeInfo nodeInfo, NodeInfo extraNodeInfo, int playType, int currentPage, String totalPages, int position, String name) { }
        @Override public void selectAlarmMusic(FragmentActivity fragmentActivity, NodeInfo nodeInfo, int currentPage, String totalPages, int position, String name) { }
    }
}
