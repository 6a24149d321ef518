// Stand-in for the host platform (not its real code): the event that adds control metadata; its source is the show parameter.
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

public class LoadCustomControlMetasArgs extends EventObject {

    private final List<Map<String, Object>> items;

    public LoadCustomControlMetasArgs(Object source, List<Map<String, Object>> items) {
        super(source);
        this.items = items;
    }

    public List<Map<String, Object>> getItems() {
        return items;
    }
}
