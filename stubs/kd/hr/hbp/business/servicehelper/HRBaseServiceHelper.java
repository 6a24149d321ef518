// Stand-in for the HR base platform (not its real code): the rows of one entity, kept in memory.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

/**
 * Queries hand out copies of the stored rows, whatever fields are named; a row saved without an id
 * gets a new one.
 */
public class HRBaseServiceHelper {

    private static final Map<String, Map<String, DynamicObject>> STORE = new HashMap<>();
    private static long nextId = 1_000_000_000L;

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    private Map<String, DynamicObject> rows() {
        synchronized (STORE) {
            return STORE.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
        }
    }

    public static synchronized long newId() {
        return nextId++;
    }

    /** Empties the whole store. */
    public static void clearStore() {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject row : new ArrayList<>(rows().values())) {
            boolean match = true;
            for (int i = 0; filters != null && i < filters.length; i++) {
                match &= filters[i] == null || filters[i].test(row);
            }
            if (match) {
                found.add(row.copy());
            }
        }
        if (orderBy != null) {
            String[] order = orderBy.trim().split("\\s+");
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> String.valueOf(row.getString(order[0])));
            found.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        return found.toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(Object pk) {
        DynamicObject row = pk == null ? null : rows().get(pk.toString());
        return row == null ? null : row.copy();
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return queryOne(pk);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        DynamicObject[] rows = query(fields, filters);
        return rows.length == 0 ? null : rows[0];
    }

    /** Stores a copy of the row, under a new id when it has none; returns the id. */
    public Object saveOne(DynamicObject row) {
        if (row.get("id") == null) {
            row.set("id", newId());
        }
        rows().put(row.get("id").toString(), row.copy());
        return row.get("id");
    }

    public void deleteByFilter(QFilter[] filters) {
        for (DynamicObject row : query("id", filters)) {
            rows().remove(row.get("id").toString());
        }
    }
}
