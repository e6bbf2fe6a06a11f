package com.skin.font;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Sets the app font on a text by its role: titles and buttons bold, body text normal.
 */
public class LPFontUtils {
    public enum LP_Enum_Text_Type {
        Text_Body_Title,
        Text_Body_Normal,
        Text_Button
    }

    private static final LPFontUtils instance = new LPFontUtils();

    public static LPFontUtils getInstance() {
        return instance;
    }

    public void setTextFont(TextView view, LP_Enum_Text_Type type) {
        if (view == null) return;
        int style = type == LP_Enum_Text_Type.Text_Body_Normal ? Typeface.NORMAL : Typeface.BOLD;
        Typeface font = FontConfig.getCurrent().getTypeface();
        view.setTypeface(Typeface.create(font != null ? font : Typeface.DEFAULT, style));
    }
}
