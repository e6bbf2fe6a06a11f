package com.galsaza.view.dlg;

import com.galsaza.model.alexa.LanguageLocale;

/**
 * Hears the language chosen in the Alexa language dialog.
 */
public interface AlexaLanguageListener {
    void onLanguageSelected(LanguageLocale language);
}
