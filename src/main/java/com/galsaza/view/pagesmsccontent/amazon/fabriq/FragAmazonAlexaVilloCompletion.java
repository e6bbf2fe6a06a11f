/*
 * Fragment for a setup-complete screen that offers only a Dashboard button, which finishes the
 * host activity. onCreateView inflates the layout once and reuses it. It then calls initViews to
 * fill skinned texts and the logo, and setListeners to wire the button. The button must be found
 * in initViews before setListeners can attach to it.
 */
package com.galsaza.view.pagesmsccontent.amazon.fabriq;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.skin.SkinResources;
import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.BitmapUtils;

public class FragAmazonAlexaVilloCompletion extends Fragment {

	private TextView titleText;
	private TextView subtitleText;

	private View rootView = null;
	private TextView gotoText = null;
	private Button dashboardButton = null;
	private ImageView logoImage = null;

	/**
	 * Without a host activity the click does nothing; otherwise the activity finishes, and no
	 * return to a device list is offered.
	 */
	public void setListeners() {
		if (dashboardButton != null)
			dashboardButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (FragAmazonAlexaVilloCompletion.this.getActivity() != null) {
						FragAmazonAlexaVilloCompletion.this.getActivity().finish();
					}
				}
			});

	}

	public void initData() {
		prepareData();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void initViews() {
		WAApplication.instance.getResources();

		titleText = (TextView) rootView.findViewById(R.id.vtxt0);
		if (titleText != null) {
			titleText.setText(SkinStrings.getString("CONGRATULATIONS"));
		}

		subtitleText = (TextView) rootView.findViewById(R.id.vtxt1);
		if (subtitleText != null) {
			subtitleText.setText(SkinStrings.getString("Your speaker is ready!"));
		}

		gotoText = (TextView) rootView.findViewById(R.id.tv_goto);
		// Unlike the other completion screen, the label goes through SkinStrings.formatText
		// instead of being uppercased.
		gotoText.setText(SkinStrings.formatText(SkinStrings.getString("Go to:")));

		dashboardButton = (Button) rootView.findViewById(R.id.vbtn2);
		if(dashboardButton !=  null) {
			dashboardButton.setText(SkinStrings.getString("DASHBOARD"));	
		}

		logoImage = (ImageView) rootView.findViewById(R.id.vimg);
		// The logo is replaced only when decoding returns a bitmap; otherwise the layout's own
		// image stays.
		Bitmap bmp = BitmapUtils.decodeResource(WAApplication.instance.getResources(), SkinResources.getResourceId("sourcemanage_alexa_006"));
		if (bmp != null)
		logoImage.setImageBitmap(bmp);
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
		// The inflated tree is cached, so a recreated view reuses it and is bound again by
		// initViews.
		if (rootView == null)
			rootView = inflater.inflate(R.layout.frag_amazon_alexa_villo_completion, null);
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
