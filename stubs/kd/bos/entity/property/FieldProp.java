// Stand-in for the host platform (not its real code): a field of an entity as its metadata gives it.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.BasedataEntityType;

/**
 * Kinds: text, int, decimal, date, bool, combo, ref (with its target entity), parent (a reference
 * to the same entity), mref (multi-reference) and entry.
 */
public class FieldProp implements IDataEntityProperty {

    private final String name;
    private final String kind;
    private final String target;
    private final BasedataEntityType itemType;

    public FieldProp(String name, String kind, String target, BasedataEntityType itemType) {
        this.name = name;
        this.kind = kind;
        this.target = target;
        this.itemType = itemType;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getKind() {
        return kind;
    }

    public String getTarget() {
        return target;
    }

    /** The row type of an entry or multi-reference, else null. */
    public BasedataEntityType getItemType() {
        return itemType;
    }

    public boolean isReference() {
        return "ref".equals(kind) || "parent".equals(kind);
    }
}
