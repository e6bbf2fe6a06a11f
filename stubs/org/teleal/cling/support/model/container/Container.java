// Stand-in for Cling's DIDL-Lite container.
package org.teleal.cling.support.model.container;

import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.item.Item;

import java.util.ArrayList;
import java.util.List;

public class Container extends DIDLObject {
    private Integer childCount;
    /**
     * No getItems here, unlike Cling's Container, so added items cannot be read back.
     */
    private final List<Item> items = new ArrayList<>();

    public Container(String id, String parentID, String title, String creator, DIDLObject.Class clazz, Integer childCount) {
        super(id, parentID, title, creator, clazz);
        this.childCount = childCount;
    }

    public Integer getChildCount() {
        return childCount;
    }

    public void setChildCount(Integer childCount) {
        this.childCount = childCount;
    }

    public Container addItem(Item item) {
        items.add(item);
        return this;
    }
}
