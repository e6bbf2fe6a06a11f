package com.galsaza.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.fmxos.platform.FmxosPlatform;
import com.galsaza.action.iheartradio.api.IHeartRadioUrls;
import com.galsaza.action.iotaccountcontrol.IotAccountService;
import com.galsaza.action.rhapsody.RhapsodyApi;
import com.galsaza.action.tidal.TidalApi;
import com.galsaza.action.vtuner.TokenParams;
import com.galsaza.action.xmly.ResponseCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.service.SpeakerDiscoveryTest;
import com.galsaza.utils.cloudRequest.rxhttp.ApiRequest;
import com.zentalia.statisticslibrary.StatisticManager;
import com.zentalia.tuneIn.api.request.TuneInLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanvalia.mediaserver.MediaStoreProvider;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.RemoteServer;
import standin.Speaker;

/**
 * The start command: Robolectric creates the manifest's Application, then this opens the launcher
 * activity and follows the steps file named by -Dsteps (see steps/start.txt). After each step it
 * prints the activity, its fragments and each shown view's id name and text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A tall phone, so that a list's rows below the fold are laid out and can be tapped.
@Config(qualifiers = "h1400dp")
public class StartApp {
    private Activity activity;
    private final List<Activity> live = new ArrayList<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    @Test
    public void run() throws Exception {
        // The remote stand-in's https listeners (the Qobuz catalogue and the TIDAL API, by the names the hosts file
        // gives it) are trusted through the JVM's trust store, set before the app builds a client.
        System.setProperty("javax.net.ssl.trustStore", RemoteServer.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "remote");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        // The loopback broadcast reaches every speaker stand-in, as the SSDP group reaches every speaker.
        System.setProperty("ssdp.group", "127.255.255.255");
        String steps = System.getProperty("steps", "steps/start.txt");
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(new File(steps).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (!line.isEmpty() && !line.startsWith("#")) {
                lines.add(line);
            }
        }
        // The speakers and servers of the first lines are there before the app starts.
        while (!lines.isEmpty() && (lines.get(0).startsWith("speaker ") || lines.get(0).equals("remote")
                || lines.get(0).startsWith("wifi ") || lines.get(0).startsWith("bonded ") || lines.get(0).startsWith("song "))) {
            environment(lines.remove(0));
        }
        String manifest = new String(Files.readAllBytes(new File("src/main/AndroidManifest.xml").toPath()), StandardCharsets.UTF_8);
        Matcher m = Pattern.compile("<activity\\s+android:name=\"([^\"]+)\"(?:(?!</activity>).)*android.intent.category.LAUNCHER", Pattern.DOTALL).matcher(manifest);
        if (m.find()) {
            open(new Intent().setClassName("com.galsaza.AudioCastPro", m.group(1)), "start " + m.group(1));
        }
        // Android's part: the UPnP service the Application bound is created and connected; it searches at once.
        SpeakerDiscoveryTest.connectUpnpService();
        for (String line : lines) {
            step(line);
        }
    }

    private static final java.util.Map<String, Speaker> SPEAKERS = new java.util.LinkedHashMap<>();
    private static String remoteUrl;

    /** `speaker NAME UUID ADDRESS` starts a speaker stand-in; `remote` the remote servers' stand-in, the code's settings pointed at it. */
    private static void environment(String line) throws Exception {
        String[] w = line.split("\\s+");
        if (w[0].equals("wifi") || w[0].equals("bonded") || w[0].equals("song")) {
            phone(w);
            return;
        }
        if (w[0].equals("speaker")) {
            Speaker speaker = new Speaker(w[1].replace('_', ' '), w[2], w[3], Speaker.UPNP_PORT).start();
            speaker.remoteUrl = String.valueOf(remoteUrl);
            // SOURCE=JSON: the user signed in to that music service on the speaker ({remote} is the
            // remote stand-in's address).
            for (int i = 4; i < w.length; i++) {
                String[] kv = w[i].split("=", 2);
                speaker.users.put(kv[0], kv[1].replace("{remote}", String.valueOf(remoteUrl)));
            }
            SPEAKERS.put(speaker.name, speaker);
            return;
        }
        RemoteServer remote = new RemoteServer(0);
        // The TIDAL API (api.renlatra.com, which the hosts file names) over https; the trust store of the start holds its certificate.
        remote.secure("127.0.14.1");
        // the Qobuz catalogue where the hosts file puts its name
        remote.qobuz(java.net.InetAddress.getByName("www.qobuz.com"));
        String url = remote.url();
        remoteUrl = url;
        IotAccountService.Companion.getInstance().configure(null, url, remote.rsaPublicKey());
        StatisticManager.uploadUrl = url + "/log/upload";
        ApiRequest.baseUrl = url;
        IHeartRadioUrls.setBaseUrl(url + "/iheart");
        RhapsodyApi.baseUrl = url + "/v2.2";
        TidalApi.baseUrl = url + "/tidal/v1";
        TokenParams.server = url;
        TuneInLogin.baseUrl = url;
        ResponseCallback.baseUrl = url;
        FmxosPlatform.baseUrl = url;
    }

    private static File songs;

    /**
     * `song TITLE ARTIST ALBUM`: a song on the phone, as the tests put it there (its file in a temp
     * folder, its row in the media store); the phone's Wi-Fi address is loopback, where the speaker
     * stand-ins fetch it from the phone's media server.
     * `wifi SSID`: the phone joins that Wi-Fi network, and the app hears of it. `bonded NAME UUID
     * ADDRESS`: a new speaker waits off the network for its setup (its stand-in answers there once
     * given a network over Bluetooth), the phone bonded with it, Bluetooth on and its scan allowed.
     */
    private static void phone(String[] w) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (w[0].equals("song")) {
            if (songs == null) {
                songs = Files.createTempDirectory("songs").toFile();
                Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
                WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                Shadows.shadowOf(info).setInetAddress(java.net.InetAddress.getByName("127.0.0.1"));
                Shadows.shadowOf(wifi).setConnectionInfo(info);
            }
            int id = songs.list().length + 1;
            MediaStoreProvider.addTrack(songs, id, w[1].replace('_', ' '), w[2].replace('_', ' '), w[3].replace('_', ' '),
                    "audio/mpeg", "song-" + id + ".mp3", ("ID3 " + w[1]).getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (w[0].equals("wifi")) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            WifiInfo info = ShadowWifiInfo.newInstance();
            Shadows.shadowOf(info).setSSID(w[1].replace('_', ' '));
            Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
            ((WAApplication) app).onNetworkChanged();
            return;
        }
        new Speaker(w[1].replace('_', ' '), w[2], w[3], Speaker.UPNP_PORT).awaitSetup();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        // Its address: the last six bytes of its UUID.
        BluetoothDevice device = adapter.getRemoteDevice(w[2].replace("-", "").substring(20).toUpperCase().replaceAll("(..)(?!$)", "$1:"));
        Shadows.shadowOf(device).setName(w[1].replace('_', ' '));
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        Shadows.shadowOf(adapter).setBondedDevices(bonded);
    }

    /** The content of the popup window shown last over the activity while it shows (such as the Bluetooth setup's offer). */
    private void step(String line) throws Exception {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "speaker":
            case "remote":
            case "song":
                environment(line);
                break;
            case "signin": {
                // The service's sign-in page sends its code (or its tokens, KEY=VALUE&...) to the
                // address the app gave it.
                WebView web = webView(activity.getWindow().getDecorView());
                Uri page = Uri.parse(Shadows.shadowOf(web).getLastLoadedUrl());
                Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getQueryParameter("redirect_uri")
                        + (arg.contains("=") ? "#" + arg : "?code=" + arg));
                break;
            }
            case "queue":
                // what the speaker stand-in of that name plays
                System.out.println("== queue " + arg + "\n" + SPEAKERS.get(arg.replace('_', ' ')).queues.get("CurrentQueue"));
                return;
            case "longclick":
                longClick(find(arg));
                break;
            case "report":
                report();
                break;
            case "swipe": {
                // A finger moved left shows the next page of the shown pager, moved right the one before.
                ViewPager pager = pager(activity.getWindow().getDecorView());
                pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(arg) ? 1 : -1));
                break;
            }
            case "open": {
                String[] words = arg.split("\\s+");
                Intent intent = new Intent().setClassName("com.galsaza.AudioCastPro", words[0]);
                for (int i = 1; i < words.length; i++) {
                    String[] kv = words[i].split("=", 2);
                    if (kv[1].startsWith("class:")) {
                        intent.putExtra(kv[0], Class.forName(kv[1].substring(6)));
                    } else if (kv[1].startsWith("str:")) {
                        intent.putExtra(kv[0], kv[1].substring(4));
                    } else {
                        intent.putExtra(kv[0], kv[1].replace('_', ' '));
                    }
                }
                open(intent, line);
                return;
            }
            case "click":
                click(find(arg));
                break;
            case "tap": {
                // A finger's tap on the middle of a view that reads touches rather than clicks.
                View v = find(arg);
                long now = SystemClock.uptimeMillis();
                v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
                break;
            }
            case "type": {
                String[] w = arg.split("\\s+", 2);
                ((EditText) find(w[0])).setText(w.length > 1 ? w[1] : "");
                break;
            }
            case "back":
                activity.onBackPressed();
                if (activity.isFinishing()) {
                    live.remove(activity);
                    showAgain(live.isEmpty() ? activity : live.get(live.size() - 1));
                }
                break;
            case "enter": {
                // Types into the field (or the first field inside the view) and presses the
                // keyboard's action key.
                String[] w = arg.split("\\s+", 2);
                EditText field = field(find(w[0]));
                field.setText(w.length > 1 ? w[1].replace('_', ' ') : "");
                field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                break;
            }
            case "wait":
                ShadowLooper.idleMainLooper(Long.parseLong(arg), TimeUnit.MILLISECONDS);
                // Work handed to other threads gets real time to finish and post back.
                long end = System.currentTimeMillis() + Math.min(Long.parseLong(arg), 2000);
                while (System.currentTimeMillis() < end) {
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
                break;
            case "png": {
                View root = activity.getWindow().getDecorView();
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                break;
            }
            default:
                throw new IllegalArgumentException("unknown step: " + line);
        }
        settle();
        print(line);
    }

    private void open(Intent intent, String line) {
        start(intent);
        settle();
        print(line);
    }

    @SuppressWarnings("unchecked")
    private Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Runs what is due on the main looper and follows the activities that the open ones started. */
    private void settle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Started intents come back newest first; they are opened oldest first.
        List<Intent> pending = new ArrayList<>();
        for (Intent next = Shadows.shadowOf(activity).getNextStartedActivity(); next != null; next = Shadows.shadowOf(activity).getNextStartedActivity()) {
            pending.add(0, next);
        }
        for (Intent next : pending) {
            start(next);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        if (!pending.isEmpty()) {
            settle();
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            for (int i = live.size() - 1; i >= 0; i--) {
                if (!live.get(i).isFinishing() && !live.get(i).isDestroyed()) {
                    showAgain(live.get(i));
                    break;
                }
            }
        }
    }

    private void start(Intent intent) {
        // The activity below is paused and stopped, as Android does when another opens over it.
        if (activity != null && !activity.isFinishing()) {
            controllers.get(activity).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass(intent), intent).setup();
        activity = controller.get();
        controllers.put(activity, controller);
        live.add(activity);
    }

    /** The activity below a finished one shows again: started and resumed, as Android does. */
    private void showAgain(Activity below) {
        if (below != activity) {
            activity = below;
            controllers.get(activity).start().resume();
        }
    }

    /**
     * As a finger's tap: the innermost view that takes taps, from the view out to its list row;
     * a list row that takes none taps the list's item; otherwise the view itself is clicked.
     */
    private static void click(View view) {
        View target = view;
        while (!target.isClickable() && target.getParent() instanceof View && !(target.getParent() instanceof AbsListView)) {
            target = (View) target.getParent();
        }
        if (!target.isClickable() && target.getParent() instanceof AbsListView) {
            AbsListView list = (AbsListView) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
            return;
        }
        (target.isClickable() ? target : view).performClick();
    }

    /** The field itself, or the first field inside the view. */
    private static EditText field(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A long press on the view, or on the row of a list it is in. */
    private static void longClick(View view) {
        View target = view;
        while (!target.isLongClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performLongClick();
    }

    /** The shown popup or dialog over the activity (it takes the taps), or null. */
    private View topWindow() {
        PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
        // A popup shown over this activity shares its window token.
        if (popup != null && popup.isShowing() && popup.getContentView().getApplicationWindowToken()
                == activity.getWindow().getDecorView().getApplicationWindowToken()) {
            return popup.getContentView().getRootView();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && ownedByActivity(dialog.getContext()) ? dialog.getWindow().getDecorView() : null;
    }

    /** The first shown view with the id (a page under another keeps its views, hidden). */
    private static View shownById(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shownById(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) v).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** A view by "id:name" or by its text ("str:text" keeps underscores). */
    private View find(String what) {
        if (what.startsWith("next:")) {
            // the view that follows the named one in its row (a speaker's volume bar after its name)
            View named = find(what.substring(5));
            ViewGroup row = (ViewGroup) named.getParent();
            return row.getChildAt(row.indexOfChild(named) + 1);
        }
        View top = topWindow();
        View inTop = top == null ? null : what.startsWith("id:")
                ? top.findViewById(activity.getResources().getIdentifier(what.substring(3), "id", activity.getPackageName()))
                : tappable(top, what.startsWith("str:") ? what.substring(4) : what.replace('_', ' '));
        if (inTop != null) {
            return inTop;
        }
        View root = activity.getWindow().getDecorView();
        if (what.startsWith("id:")) {
            int id = activity.getResources().getIdentifier(what.substring(3), "id", activity.getPackageName());
            View v = shownById(root, id);
            if (v == null) {
                throw new IllegalArgumentException("no view " + what);
            }
            return v;
        }
        String text = what.startsWith("str:") ? what.substring(4) : what.replace('_', ' ');
        View v = byText(root, text);
        if (v == null) {
            throw new IllegalArgumentException("no view with text " + what);
        }
        return v;
    }

    private boolean ownedByActivity(Context context) {
        while (context != activity && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context == activity;
    }

    private ViewPager pager(View v) {
        if (v.isShown() && v instanceof ViewPager) {
            return (ViewPager) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ViewPager found = pager(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown view with the text that takes taps, else the first with it. */
    private View tappable(View v, String text) {
        View first = byText(v, text);
        return first == null || first.hasOnClickListeners() ? first : tappableIn(v, text, first);
    }

    private static View tappableIn(View v, String text, View fallback) {
        if (v.isShown() && v instanceof TextView && v.hasOnClickListeners() && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tappableIn(((ViewGroup) v).getChildAt(i), text, null);
            if (found != null) {
                return found;
            }
        }
        return fallback;
    }

    private View byText(View v, String text) {
        // An empty field is found by its hint.
        if (v.isShown() && v instanceof TextView && (text.contentEquals(((TextView) v).getText())
                || ((TextView) v).getText().length() == 0 && ((TextView) v).getHint() != null && text.contentEquals(((TextView) v).getHint()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print(String step) {
        StringBuilder out = new StringBuilder("== ").append(step).append("\nactivity ").append(activity.getClass().getName());
        if (activity instanceof FragmentActivity) {
            List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                out.append("\nfragment ").append(f.getClass().getName());
            }
        }
        views(activity.getWindow().getDecorView(), out);
        View overlay = topWindow();
        if (overlay != null) {
            // Laid out again, since what changed in it since it showed is not drawn here.
            View decor = activity.getWindow().getDecorView();
            overlay.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.AT_MOST));
            overlay.layout(0, 0, overlay.getMeasuredWidth(), overlay.getMeasuredHeight());
            out.append("\nover it");
            views(overlay, out);
        }
        // Each toast shown since the last step, with its text (a custom one's texts).
        List<Toast> toasts = Shadows.shadowOf(activity.getApplication()).getShownToasts();
        for (; toastsShown < toasts.size(); toastsShown++) {
            Toast toast = toasts.get(toastsShown);
            out.append("\ntoast \"").append(toast.getView() == null ? (Object) ReflectionHelpers.getField(Shadow.extract(toast), "text")
                    : texts(toast.getView())).append('"');
        }
        System.out.println(out);
    }

    private int toastsShown;

    /** The texts in the view, space-separated (a toast's view is not shown in the window). */
    private static String texts(View v) {
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String inner = texts(((ViewGroup) v).getChildAt(i));
            text = text.isEmpty() ? inner : inner.isEmpty() ? text : text + " " + inner;
        }
        return text;
    }

    /**
     * `report`: what each speaker stand-in now plays (input, state, volume, track, queue), its group,
     * its volume limit, EQ (its MCU's preset and levels) and clock.
     */
    private static void report() {
        for (Speaker speaker : SPEAKERS.values()) {
            String queue = speaker.queues.getOrDefault("CurrentQueue", "");
            System.out.println("speaker " + speaker.name + ": medium " + speaker.player.get("medium") + ", status "
                    + speaker.player.get("status") + ", volume " + speaker.player.get("vol") + ", track " + speaker.player.get("uri")
                    + ", queue tracks " + (queue.split("<Track\\d+>", -1).length - 1) + ", group " + speaker.status.get("group")
                    + ", slaves " + speaker.slaves.keySet() + ", volume limit " + speaker.status.get("max_volume")
                    + ", EQ preset " + speaker.mcuPreset + " levels " + speaker.mcuLevels + ", clock " + speaker.status.get("time"));
        }
    }


    private void views(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (Exception e) {
                id = String.valueOf(v.getId());
            }
        }
        String text = v instanceof TextView ? ((TextView) v).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            out.append("\n  ").append(v.getClass().getSimpleName()).append(" ").append(id).append(" \"").append(text).append('"');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                views(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
