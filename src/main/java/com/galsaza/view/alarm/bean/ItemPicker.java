package com.galsaza.view.alarm.bean;

/**
 * One row of a PickerScrollView: the text it shows.
 */
public class ItemPicker {
    private String showContent;

    public ItemPicker(String showContent) {
        this.showContent = showContent;
    }

    public String getShowContent() {
        return showContent;
    }
}
