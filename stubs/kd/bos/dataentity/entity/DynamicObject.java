// Stand-in for the host platform (not its real code): a row of an entity, values by property name.
package kd.bos.dataentity.entity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.property.FieldProp;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * A dotted name walks references; a reference (or its "_id" value) reads as the referenced row as
 * it stands in the store now, an entry or multi-reference as a collection, an unset text as "".
 */
public class DynamicObject {

    private final BasedataEntityType type;
    private final Map<String, Object> values = new HashMap<>();

    public DynamicObject(BasedataEntityType type) {
        this.type = type;
    }

    public BasedataEntityType getDataEntityType() {
        return type;
    }

    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            return head instanceof DynamicObject ? ((DynamicObject) head).get(name.substring(dot + 1)) : null;
        }
        FieldProp prop = type.getProperty(name);
        Object raw = values.get(name);
        if (prop == null) {
            return raw;
        }
        if ("text".equals(prop.getKind()) && raw == null) {
            return "";
        }
        if (prop.isReference()) {
            return resolve(prop.getTarget(), raw != null ? raw : values.get(name + "_id"));
        }
        if (prop.getItemType() != null && raw == null) {
            raw = new DynamicObjectCollection(prop.getItemType());
            values.put(name, raw);
        }
        return raw;
    }

    private static DynamicObject resolve(String target, Object raw) {
        Object id = raw instanceof DynamicObject ? ((DynamicObject) raw).values.get("id") : raw;
        if (id == null || "".equals(id.toString()) || "0".equals(id.toString())) {
            return raw instanceof DynamicObject ? (DynamicObject) raw : null;
        }
        // Reading a reference here looks the row up in the store again, so it reflects later
        // saves, whereas the platform's DynamicObject returns the referenced row it already holds
        // from when it was loaded.
        DynamicObject stored = new HRBaseServiceHelper(target).queryOne(id);
        return stored != null || !(raw instanceof DynamicObject) ? stored : (DynamicObject) raw;
    }

    public void set(String name, Object value) {
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value == null) {
            return 0L;
        }
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString());
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        return value instanceof Boolean ? (Boolean) value : "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** A copy whose entries and multi-references are copied too, as the store hands rows out. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(type);
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof DynamicObjectCollection) {
                DynamicObjectCollection rows = new DynamicObjectCollection(((DynamicObjectCollection) value).getItemType());
                for (DynamicObject row : (DynamicObjectCollection) value) {
                    rows.add(row.copy());
                }
                value = rows;
            }
            copy.values.put(entry.getKey(), value);
        }
        return copy;
    }

    @Override
    public String toString() {
        return type.getName() + "#" + values.get("id");
    }
}
