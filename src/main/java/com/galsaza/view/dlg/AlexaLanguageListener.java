package com.galsaza.view.dlg;

import com.galsaza.model.alexa.LanguageLocale;

/**
 * Hears the Alexa language picked in AlexaLanguageDialog.
 */
public interface AlexaLanguageListener {
    void onLanguageSelected(LanguageLocale language);
}
