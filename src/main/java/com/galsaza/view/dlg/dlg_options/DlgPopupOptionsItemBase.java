package com.galsaza.view.dlg.dlg_options;

/**
 * One row of the device options popup (PopupOptionsAdapter): type picks the row's layout and
 * action, icon names a drawable, status 1 shows the row fully and 2 dims it, bMoreIcon adds the
 * "more" arrow.
 */
public class DlgPopupOptionsItemBase {
    public String type;
    public String name;
    public String icon;
    public int status = 1;
    public boolean bMoreIcon;
}
