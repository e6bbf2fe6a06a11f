/*
 * Page shown after an Alexa skill is linked. It names the linked skill, lists example voice
 * phrases and offers Done, which moves on to FragLinkAlexaSkillCongratulations carrying the same
 * DataInfo. The toolbar's right button, labelled Skip, closes the activity instead. onCreateView
 * builds the view once, in this order: bind views and fill text, wire the link button, style, then
 * initPageView. bindViews reads skillInfo, and under FeatureFlags.isAlexaHomeProject also
 * dataInfo.deviceItem, so setSkillInfo and setDataInfo are called before the view is created.
 */
package com.galsaza.view.iotaccountcontrol.autoenable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.model.DeviceProperty;
import com.galsaza.view.iotaccountcontrol.AccountLoginActivity;
import com.galsaza.view.iotaccountcontrol.FragIOTAccountLoginBase;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;

import config.FeatureFlags;
import config.ThemeColors;

import java.util.List;

public class FragLinkAlexaSkillSuccess extends FragIOTAccountLoginBase {


    private View rootView = null;
    DataInfo dataInfo = null;

    private ImageView iv_icon;
    private TextView tv_label1;
    private TextView tv_label2;
    private Button btn_link;

    private LinearLayout tv_layout2;

    /**
     * After the shared theme and the button colors are set, the success icon is replaced by the
     * skin drawable tinted with the selected color; if that drawable is missing, the icon from the
     * layout stays.
     */
    private void styleViews() {
        updateTheme(rootView);
        applyTheme();

        if (iv_icon != null) {
            Drawable dlg = SkinStrings.getTintedDrawable("deviceaddflow_alternateaddsucess_001_2", ThemeColors.selectedColor);
            if (dlg != null) {
                iv_icon.setImageDrawable(dlg);
            }
        }
    }

    private void applyTheme() {
        if (tv_label1 != null) {
            tv_label1.setTextColor(ThemeColors.blackColor);
        }
        if (tv_label2 != null) {
            tv_label2.setTextColor(ThemeColors.blackColor);
        }

        int selectedStart = ThemeColors.highlightColor;
        int selectedMid = ThemeColors.progressColor;
        Drawable enable = SkinStrings.tintDrawable(SkinStrings.getDrawable("btn_background"), SkinStrings.createColorStateList(selectedStart, selectedMid));
        if (btn_link != null && enable != null) {
            btn_link.setTextColor(ThemeColors.toolbarTextColor);
            btn_link.setBackground(enable);
        }
    }

    /**
     * The argument means hidden: true sets the detail block to GONE and false makes it VISIBLE.
     * Before bindViews has run, the block is null and the call does nothing.
     */
    private void setDetailVisible(boolean isHidden) {
        if (tv_layout2 == null) {
            return;
        }
        if (isHidden) {
            tv_layout2.setVisibility(View.GONE);
        } else {
            tv_layout2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRightButtonClick() {
        super.onRightButtonClick();
        if (getActivity() != null){
            getActivity().finish();
        }
    }

    @Override
    public void onLeftButtonClick() {
        // The left button is hidden in bindViews; if it is triggered, it pops the top entry of the
        // activity's support fragment back stack.
        super.onLeftButtonClick();
        if (getActivity() != null){
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    public void setDataInfo(DataInfo dataInfo) {
        this.dataInfo = dataInfo;
    }

    public void setupLinkButton() {
        btn_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                FragLinkAlexaSkillCongratulations alexaSkillCongratulations = new FragLinkAlexaSkillCongratulations();
                alexaSkillCongratulations.setDataInfo(dataInfo);
                ((AccountLoginActivity)getActivity()).showFragment(alexaSkillCongratulations, true);
            }
        });
    }

    public void initStyle() {
        styleViews();
    }

    public void bindViews() {
        iv_icon = rootView.findViewById(R.id.iv_icon);
        tv_label1 = rootView.findViewById(R.id.tv_label1);
        tv_label2 = rootView.findViewById(R.id.tv_label2);
        btn_link = rootView.findViewById(R.id.btn_link);
        tv_layout2 = rootView.findViewById(R.id.tv_layout2);

        this.setLeftButtonVisible(rootView, false);
        setRightButtonVisible(rootView, true);
        setTitleText(rootView, SkinStrings.getString("Link alexa skill"));
        setRightButtonText(rootView, SkinStrings.getString("Skip"));
        ColorStateList colors = SkinStrings.createColorStateList(ThemeColors.iconColor, ThemeColors.grayColor);
        setRightButtonTextColor(rootView, colors);
        setRightButtonBackground(rootView, (Drawable) null);

        // The label shows the skill name in quotes, then a new line, then the "linked
        // successfully" string.
        tv_label1.setText("\"" + skillInfo.skillName + "\"\n" + SkinStrings.getString("linked successfully"));

        StringBuffer sb = new StringBuffer();
        // Under the flag, the header names the device to speak to: MIRROR for a mirror project and
        // BATHROOM for any other.
        if (FeatureFlags.isAlexaHomeProject) {
            String cmd = "MIRROR";
            if (!DeviceProperty.ProjectType.isMirror(dataInfo.deviceItem.project)) {
                cmd = "BATHROOM";
            }
            sb.append(String.format("If your device named as %s, You can say:", cmd));
        }
        sb.append("\n\n");
        if (skillInfo != null) {
            List<SkillAlexaTalks> skillTalks = skillInfo.skillAlexaTalks;
            if (skillTalks != null && skillTalks.size() > 0) {
                SkillAlexaTalks sat = skillTalks.get(0);
                String example = sat.examplePhrases;
                // Only the first talk entry is used. Its examplePhrases is split on ';' and each
                // piece is quoted on its own line, so "turn on;turn off" becomes "\"turn
                // on\"\n\"turn off\"\n". With no skill or an empty talk list, only the optional
                // header and two blank lines remain.
                String [] array = example.split(";");
                for (int i = 0; i < array.length; i++) {
                    sb.append("\"" + array[i] + "\"");
                    sb.append("\n");
                }
            }
        }

        tv_label2.setText(sb.toString());
        btn_link.setText(SkinStrings.getString("Done"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_link_alexa_skill_success, null);
            bindViews();
            setupLinkButton();
            initStyle();
            initPageView(rootView);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Every resume makes the detail block visible again, whatever its state was before.
        setDetailVisible(false);
    }

    private LPIoTSkillInfo skillInfo;
    public void setSkillInfo(LPIoTSkillInfo skillInfo) {
        this.skillInfo = skillInfo;
    }
}
