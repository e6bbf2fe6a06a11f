/*
 * Base for the TuneIn pages. It inflates the layout given by getLayoutId, then runs initData,
 * initView and initListener once the activity is created. It also applies the dark-mode colors.
 * From onCreate to onDestroy it observes TuneInNotifier and matches event strings: account changes
 * and logouts go to the configured listener, and a background event goes to LoadingHelper. A
 * play-status event is parsed to update TuneInState and post the new song id to the main thread,
 * which calls onSongIdChanged.
 */
package com.zentalia.tuneIn;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zentalia.tuneIn.util.LoadingHelper;
import com.zentalia.tuneIn.util.TuneInConfig;
import com.zentalia.tuneIn.util.TuneInNotifier;
import com.zentalia.tuneIn.util.TuneInState;
import com.tunein.res.ViewIds;

import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements Observer {
    protected View rootView;

    protected int pageType;//指示哪个模块的页面

    /**
     * Bound to the main looper and acting only on messages with arg1 1000, so onSongIdChanged
     * always runs on the main thread, whatever thread sent the notifier event.
     */
    protected Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null) {
                if (msg.arg1 == 1000) {
                    String id = String.valueOf(msg.obj);
                    onSongIdChanged(id);
                }

            }
        }
    };

    protected void dismissLoading() {

        LoadingHelper.setLoading(getActivity(), false, "");
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    protected void showLoadingWithTimeout(String msg) {

        // The 15000L is 15 seconds, passed on to LoadingHelper as the timeout.
        LoadingHelper.showLoading(getActivity(), 15000L, msg);
    }

    protected void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Here data comes before views, the reverse of BaseActivity; rootView is already set
        // because onCreateView runs before this callback.
        initData();
        initView();
        initListener();
        if (TuneInConfig.darkMode) {
            if (rootView != null) {
                rootView.setBackgroundColor(Color.parseColor("#333333"));
                View view = rootView.findViewById(ViewIds.tunein_header_container);
                if (view != null) {
                    view.setBackgroundColor(Color.parseColor("#1C1B20"));
                }
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so events arrive during the whole fragment
        // life, even with no view.
        TuneInNotifier.getInstance().addObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();


    @Override
    public void onDestroy() {
        super.onDestroy();
        TuneInNotifier.getInstance().deleteObserver(this);

    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void update(Observable o, Object arg) {

        // arg must not be null. Events are matched by substring in this order, so a string holding
        // two markers takes only the first matching branch.
        String event = arg.toString();

        if (!TextUtils.isEmpty(event) && event.contains("TuneIn_Account_Changed")) {

            if (TuneInConfig.accountListener != null && TuneInState.accountCallbackEnabled) {
                TuneInConfig.accountListener.onAccountChanged(getActivity());
            }

        } else if (!TextUtils.isEmpty(event) && event.contains("TuneIn_Account_Logout")) {
            // The loading state comes from TuneInState.loadingFlag before the logout callback
            // runs.
            LoadingHelper.setLoading(getActivity(), TuneInState.loadingFlag, null);

            if (TuneInConfig.accountListener != null && TuneInState.accountCallbackEnabled) {
                TuneInConfig.accountListener.onAccountLogout(getActivity());
            }
        } else if (!TextUtils.isEmpty(event) && event.contains("backgournd")) {


            LoadingHelper.onAppBackground();

        } else if (event.contains("TUNEIN_PLAY_STATUS")) {//songID

            JSONObject songJson = null;
            String id = null;
            // Everything after the first colon is taken as JSON;
            // "TUNEIN_PLAY_STATUS:{"songID":"42","playstatus":"x"}" yields
            // {"songID":"42","playstatus":"x"}.
            String contentidstr = event.substring(event.indexOf(":") + 1);
            try {
                songJson = new JSONObject(contentidstr);
                String lastid = TuneInState.lastSongId;
                id = songJson.getString("songID");

                // Each non-empty id is posted and stored, even when it equals the previous
                // lastSongId.
                if (!TextUtils.isEmpty(id)) {
                    Message message = new Message();
                    message.arg1 = 1000;
                    message.obj = id;
                    handler.sendMessage(message);
                    TuneInState.lastSongId = id;
                }

                // If playstatus is missing, the JSONException is caught after the id was already
                // posted, and TuneInState.playStatus stays unchanged.
                String status = songJson.getString("playstatus");
                TuneInState.playStatus = status;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * tunein歌曲更换后回调
     */
    protected abstract void onSongIdChanged(String id);
}
