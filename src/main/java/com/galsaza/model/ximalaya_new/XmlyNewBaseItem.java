package com.galsaza.model.ximalaya_new;

import java.io.Serializable;

/**
 * One row of a Ximalaya open API list (a station, an announcer, ...): its id and kind.
 */
public class XmlyNewBaseItem implements Serializable {
    public String id = "";
    public String kind = "";
}
