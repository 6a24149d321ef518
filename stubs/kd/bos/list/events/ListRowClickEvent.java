// Stand-in for the host platform (not its real code): the event of a list row clicked.
package kd.bos.list.events;

import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.events.CancelEvent;

public class ListRowClickEvent extends CancelEvent {

    private final ListSelectedRow currentListSelectedRow;

    public ListRowClickEvent(Object source, ListSelectedRow currentListSelectedRow) {
        super(source);
        this.currentListSelectedRow = currentListSelectedRow;
    }

    public ListSelectedRow getCurrentListSelectedRow() {
        return currentListSelectedRow;
    }
}
