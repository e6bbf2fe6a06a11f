/*
 * Fragment for the setup-complete screen. onCreateView inflates the layout once, then initViews
 * binds the views and skinned texts, and setListeners wires the buttons. That order is required
 * because the listeners attach to buttons found in initViews. Next opens FragAmazonAlexaOption in
 * the frame named by dataInfo.frameId. Dashboard either finishes the activity or, inside
 * MusicContentPagersActivity, shows the device list.
 */
package com.galsaza.view.pagesmsccontent.amazon.fabriq;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinResources;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.albuminfo.AlbumInfoManager;
import com.galsaza.view.pagesmsccontent.FragmentNavigator;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaOption;

public class FragAmazonAlexaFabriqCompletion extends Fragment {

	TextView titleText;
	TextView subtitleText;

	private View rootView = null;
	private RelativeLayout container = null;
	private TextView gotoText = null;
	private Button nextButton = null;
	private Button dashboardButton = null;
	/**
	 * This flag is read only through shouldFinishOnExit. When true, Dashboard finishes the
	 * activity and resets AlbumInfoManager.
	 */
	private boolean finishOnExit = false;
	/**
	 * The Next click reads frameId from this object, so it has to be set before that click.
	 */
	DataInfo dataInfo = null;

	public FragAmazonAlexaFabriqCompletion() {
		new Handler();
	}

	/**
	 * nextButton is used without a null check, so initViews must have found vbtn1 first.
	 */
	public void setListeners() {
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FragAmazonAlexaOption fragmentOption = new FragAmazonAlexaOption();
				FragmentNavigator.showFragment(FragAmazonAlexaFabriqCompletion.this.getActivity(), dataInfo.frameId, fragmentOption, false);
			}
		});
		if (dashboardButton != null)
			dashboardButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (FragAmazonAlexaFabriqCompletion.this.getActivity() != null) {
						// In this branch the activity finishes before AlbumInfoManager is reset.
						if (shouldFinishOnExit()) {
							FragAmazonAlexaFabriqCompletion.this.getActivity().finish();
							AlbumInfoManager.getInstance().reset();
						} else {
							// Only MusicContentPagersActivity is kept open and asked to show the
							// device list; any other host activity is finished.
							if (FragAmazonAlexaFabriqCompletion.this.getActivity() instanceof MusicContentPagersActivity) {
								((MusicContentPagersActivity) FragAmazonAlexaFabriqCompletion.this.getActivity()).showDeviceList(true);
							} else {
								FragAmazonAlexaFabriqCompletion.this.getActivity().finish();
							}
						}
					}
				}
			});

	}

	public void initData() {
		prepareData();

	}

	/**
	 * Title and subtitle are set only when present. The background applies only when the skin
	 * resource id is positive. The "Go to:" label is uppercased with a trailing space.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initViews() {
		WAApplication.instance.getResources();

		container = (RelativeLayout) rootView.findViewById(R.id.rl_container);

		titleText = (TextView) rootView.findViewById(R.id.vtxt0);
		subtitleText = (TextView) rootView.findViewById(R.id.vtxt1);
		if (titleText != null) {
			titleText.setText(SkinStrings.getString("CONGRATULATIONS"));
		}

		if (subtitleText != null) {
			subtitleText.setText(SkinStrings.getString("Your speaker is ready!"));
		}

		int bgId = SkinResources.getResourceId("sourcemanage_alexa_bg");
		if (bgId > 0) {
			container.setBackgroundResource(bgId);
		}

		gotoText = (TextView) rootView.findViewById(R.id.tv_goto);
		gotoText.setText(SkinStrings.getString("Go to:").toUpperCase() + " ");

		nextButton = (Button) rootView.findViewById(R.id.vbtn1);
		nextButton.setText(SkinStrings.getString("alexa_Next"));

		dashboardButton = (Button) rootView.findViewById(R.id.vbtn2);
		dashboardButton.setText(SkinStrings.getString("DASHBOARD"));
	}


	public boolean shouldFinishOnExit() {
		return finishOnExit;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation, so later calls reuse the same inflated tree.
		// initViews and setListeners run again on it each time.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.frag_amazon_alexa_fabriq_completion, null);
		initViews();
		setListeners();
		initData();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	private void prepareData() {
	}

}
