// Stand-in for the host platform (not its real code): the event that builds a tree list's filter for the clicked node.
package kd.bos.list.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.events.CancelEvent;
import kd.bos.orm.query.QFilter;

public class BuildTreeListFilterEvent extends CancelEvent {

    private final Object nodeId;
    private final List<QFilter> qFilters = new ArrayList<>();

    public BuildTreeListFilterEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }

    public void addQFilter(QFilter filter) {
        qFilters.add(filter);
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }
}
