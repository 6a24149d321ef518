// Stand-in for the host platform (not its real code): the filters of a lookup's tree.
package kd.bos.tree;

import java.util.List;

import kd.bos.orm.query.QFilter;

public class TreeFilterParameter {

    private List<QFilter> qFilters;

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }
}
