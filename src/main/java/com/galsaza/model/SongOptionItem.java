package com.galsaza.model;

/**
 * One option of the song options popup: its icon, title and type; only visible options are
 * listed, and disabled ones are shown greyed.
 */
public class SongOptionItem {
    public int option_Type;
    public int icon_ID;
    public String strTitle;
    public boolean bVisible;
    public boolean bEnable;
}
