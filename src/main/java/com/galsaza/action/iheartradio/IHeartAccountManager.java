package com.galsaza.action.iheartradio;

/**
 * The name the private main page gives the iHeartRadio account store; it is IHeartRadioAccount.
 */
public class IHeartAccountManager extends IHeartRadioAccount {
}
