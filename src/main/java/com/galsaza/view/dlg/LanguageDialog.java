/*
 * Offers a choice between English and Chinese with two radio buttons and reports the pick through
 * LanguageListener. The content is inflated and bound in the constructor, so setLanguage and
 * setTitleText work right after construction. The dialog cannot be cancelled by the back key or by
 * a touch outside, and neither button dismisses it. Each listener call receives the dialog, so the
 * receiver can close it.
 */
package com.galsaza.view.dlg;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.skin.SkinStrings;
import com.galsaza.AudioCastPro.R;
import com.galsaza.utils.ViewUtils;

@SuppressLint("DefaultLocale")
public class LanguageDialog extends Dialog {
    private Context context;
    /**
     * Holds the last value passed to setLanguage.
     */
    private String language = "";
    Button cancelButton;         // @id/lan_cancel @res/layout/dlg_device_language_setting.xml
    Button confirmButton; // @id/lan_confirm @res/layout/dlg_device_language_setting.xml
    RadioButton enOption; // @id/lan_group_en @res/layout/dlg_device_language_setting.xml
    RadioButton chOption; // @id/lan_group_ch  @res/layout/dlg_device_language_setting.xml
    TextView titleView; // @id/vtitle @res/layout/dlg_device_language_setting.xml

    LanguageListener listener;

    public LanguageDialog(Context context) {
        super(context);
        this.context = context;
        // The window is configured before setContentView, because requestFeature has to be called
        // before content is added.
        final WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = 17;
        this.getWindow().requestFeature(1);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setContentView(this.buildContentView());
    }

    /**
     * language must not be null, since it is upper-cased. Any value containing "en_us" in any
     * case, such as "en_US", checks English; every other value, including "zh_cn" or "", checks
     * Chinese. Both buttons are set explicitly, so one stays checked.
     */
    public void setLanguage(final String language) {
        this.language = language;
        if (language.toUpperCase().contains("EN_US")) {
            this.enOption.setChecked(true);
            this.chOption.setChecked(false);
        } else {
            this.enOption.setChecked(false);
            this.chOption.setChecked(true);
        }
    }

    public void setTitleText(final String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    /**
     * Inflated without a parent, then every view used later is looked up and given its skin string
     * label before the listeners are attached.
     */
    private View buildContentView() {
        final View view = LayoutInflater.from(this.context).inflate(R.layout.dlg_device_language_setting, (ViewGroup) null);
        ViewUtils.styleViewGroup((ViewGroup) view);
        this.titleView = (TextView) view.findViewById(R.id.vtitle);
        this.cancelButton = (Button) view.findViewById(R.id.lan_cancel);
        this.confirmButton = (Button) view.findViewById(R.id.lan_confirm);
        RadioGroup group = (RadioGroup) view.findViewById(R.id.lan_group);
        this.enOption = (RadioButton) view.findViewById(R.id.lan_group_en);
        this.chOption = (RadioButton) view.findViewById(R.id.lan_group_ch);
        this.cancelButton.setText(SkinStrings.getString("devicelist_Cancel"));
        this.confirmButton.setText(SkinStrings.getString("devicelist_Confirm"));
        this.enOption.setText(SkinStrings.getString("content_English"));
        this.chOption.setText(SkinStrings.getString("content_Chinese"));
        // Sends a fixed code, "en_us" or "zh_cn", depending on which option is checked. Nothing is
        // sent when no listener is set or neither option is checked.
        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (LanguageDialog.this.listener != null) {
                    if (LanguageDialog.this.enOption.isChecked()) {
                        LanguageDialog.this.listener.onLanguageSelected(LanguageDialog.this, "en_us");
                    } else if (LanguageDialog.this.chOption.isChecked()) {
                        LanguageDialog.this.listener.onLanguageSelected(LanguageDialog.this, "zh_cn");
                    }
                }
            }
        });
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (LanguageDialog.this.listener != null) {
                    LanguageDialog.this.listener.onCancelClick(LanguageDialog.this);
                }
            }
        });
        return view;
    }

    public void setListener(final LanguageListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks take the dialog itself so the receiver can dismiss it.
     */
    public interface LanguageListener {
        void onCancelClick(final Dialog p0);

        void onLanguageSelected(final Dialog p0, final String p1);
    }
}
