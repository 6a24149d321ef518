// Stand-in for the host platform (not its real code): the filter a list is opened with.
package kd.bos.list;

import kd.bos.orm.query.QFilter;

public class ListFilterParameter {

    private QFilter filter;

    public QFilter getFilter() {
        return filter;
    }

    public void setFilter(QFilter filter) {
        this.filter = filter;
    }
}
