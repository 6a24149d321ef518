// Stand-in for the host platform (not its real code): the event before a list builds its columns.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.list.IListColumn;

public class BeforeCreateListColumnsArgs extends EventObject {

    private final List<IListColumn> listColumns;

    public BeforeCreateListColumnsArgs(Object source, List<IListColumn> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    public List<IListColumn> getListColumns() {
        return listColumns;
    }

    public IListColumn getListColumn(String key) {
        return listColumns.stream().filter(column -> column.getListFieldKey().equals(key)).findFirst().orElse(null);
    }
}
