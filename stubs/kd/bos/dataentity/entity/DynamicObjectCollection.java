// Stand-in for the host platform (not its real code): the rows of an entry or of a multi-reference field.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.BasedataEntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private final transient BasedataEntityType itemType;

    public DynamicObjectCollection(BasedataEntityType itemType) {
        this.itemType = itemType;
    }

    public BasedataEntityType getItemType() {
        return itemType;
    }

    /** Adds and returns a new empty row of the entry (or multi-reference) type. */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(itemType);
        add(row);
        return row;
    }
}
