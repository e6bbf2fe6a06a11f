// Stand-in for Cling's DIDL-Lite item.
package org.teleal.cling.support.model.item;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.Res;

import java.util.Arrays;
import java.util.List;

public class Item extends DIDLObject {
    protected final List<Res> resources;

    public Item(String id, String parentID, String title, String creator, DIDLObject.Class clazz, Res... resources) {
        super(id, parentID, title, creator, clazz);
        // Fixed size; Cling adds resources later through addResource.
        this.resources = Arrays.asList(resources);
    }
}
