// Stand-in for the host platform (not its real code): a filter on rows, evaluated for real.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.property.FieldProp;

/**
 * Compares "=", "in" and "not in". A dotted path walks references; a path ending at a reference
 * compares that row's id, an empty reference compares as id 0, and a path through a collection
 * matches when any element does. Values compare by their text.
 */
public class QFilter {

    private final String property;
    private final String compare;
    private final Object value;
    private final String[] path;
    private final Set<String> wanted;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String compare, Object value) {
        this.property = property;
        this.compare = compare;
        this.value = value;
        this.path = property.split("\\.");
        this.wanted = texts(value);
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public boolean test(DynamicObject row) {
        List<String> found = new ArrayList<>();
        collect(row, path, 0, found);
        boolean any = false;
        for (String text : found) {
            any |= wanted.contains(text);
        }
        // Any compare other than "not in", such as ">" or "like", is tested here as membership in
        // the value's texts, unlike the platform's QFilter, which evaluates those operators as
        // written.
        boolean match = "not in".equals(compare) ? !any : any;
        for (QFilter filter : ands) {
            match &= filter.test(row);
        }
        return match;
    }

    private static void collect(DynamicObject row, String[] path, int index, List<String> found) {
        FieldProp prop = row.getDataEntityType().getProperty(path[index]);
        Object value = row.get(path[index]);
        boolean last = index == path.length - 1;
        if (value instanceof DynamicObjectCollection) {
            for (DynamicObject element : (DynamicObjectCollection) value) {
                if (last) {
                    found.add(text(element.get("id")));
                } else {
                    collect(element, path, index + 1, found);
                }
            }
        } else if (value instanceof DynamicObject) {
            if (last) {
                found.add(text(((DynamicObject) value).get("id")));
            } else {
                collect((DynamicObject) value, path, index + 1, found);
            }
        } else if (prop != null && prop.isReference() && (last || "id".equals(path[index + 1]))) {
            found.add("0");
        } else if (last) {
            found.add(text(value));
        }
    }

    private static Set<String> texts(Object value) {
        Collection<?> values;
        if (value instanceof Collection) {
            values = (Collection<?>) value;
        } else if (value instanceof Object[]) {
            values = Arrays.asList((Object[]) value);
        } else {
            values = Collections.singleton(value);
        }
        Set<String> texts = new HashSet<>();
        for (Object each : values) {
            texts.add(text(each));
        }
        return texts;
    }

    private static String text(Object value) {
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).get("id");
        }
        return value == null ? null : value.toString();
    }

    @Override
    public String toString() {
        return property + " " + compare + " " + value + (ands.isEmpty() ? "" : " and " + ands);
    }
}
