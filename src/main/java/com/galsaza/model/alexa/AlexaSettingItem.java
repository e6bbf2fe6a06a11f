package com.galsaza.model.alexa;

/**
 * One row of the Alexa settings: its title and description, whether it is shown, enabled and
 * checked, and its kind (type 1 opens something, type 2 is a switch).
 */
public class AlexaSettingItem {

    /** What a row is for. */
    public enum SETTINGITEM_ID {
        ID_LAN, ID_REQUEST_SOUND, ID_ENABLE_SKILL, ID_DEVICE_LIST, ID_VOICE_CONTROL, ID_ALEXA_ENABLE_BETA
    }

    private String title = "";
    private String desc = "";
    private boolean inEnable;
    private boolean inChecked;
    private boolean bVisible;
    private SETTINGITEM_ID id;
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public boolean isInEnable() {
        return inEnable;
    }

    public void setInEnable(boolean inEnable) {
        this.inEnable = inEnable;
    }

    public boolean isInChecked() {
        return inChecked;
    }

    public void setInChecked(boolean inChecked) {
        this.inChecked = inChecked;
    }

    public boolean isbVisible() {
        return bVisible;
    }

    public void setbVisible(boolean bVisible) {
        this.bVisible = bVisible;
    }

    public SETTINGITEM_ID getId() {
        return id;
    }

    public void setId(SETTINGITEM_ID id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
