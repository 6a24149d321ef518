// Stand-in for the host platform (not its real code): the event that filters the choices of a filter column.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent extends EventObject {

    private final String fieldName;
    private final List<QFilter> qFilters;

    public SetFilterEvent(Object source, String fieldName, List<QFilter> qFilters) {
        super(source);
        this.fieldName = fieldName;
        this.qFilters = qFilters;
    }

    public String getFieldName() {
        return fieldName;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
