package com.galsaza.model.rhapsody;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A Napster list the speaker plays from its search address, for the signed-in user.
 */
public class NapsterSourceItem extends SourceItemBase {
    public String loginUserName = "";
}
