package com.galsaza.model.newiheartradio.model;

/**
 * An entry of the user's saved stations; seed is the key it is saved (and removed) under.
 */
public class SavedRadioItem {
    public String id;
    public String type;
    public String name;
    public String seed;
}
