package com.galsaza.view.alarm.bean;

/**
 * A row of ChoiceRateAdapter: the shown name and whether it is chosen (0 no, else yes).
 */
public class RateItem {
    public String name;
    public int selected;
}
