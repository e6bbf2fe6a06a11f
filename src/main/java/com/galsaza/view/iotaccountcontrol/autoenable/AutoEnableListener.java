package com.galsaza.view.iotaccountcontrol.autoenable;

/**
 * Outcome of enabling the Alexa skill for the account: 0 is success, else a failure with its
 * message.
 */
public interface AutoEnableListener {
    void onEnableSkillResult(int enableResult, String msg);
}
