package com.galsaza.model.amazon;

/**
 * The state of a device's voice service (such as ALEXA): "login" once an account is signed in on
 * it.
 */
public class AlexaStatus {
    public String state = "";
}
