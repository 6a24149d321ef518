// Stand-in for the host platform (not its real code): the event that sets up a list's filters.
package kd.bos.form.events;

import java.util.EventObject;

public class FilterContainerInitArgs extends EventObject {

    private final FilterContainerInitEvent filterContainerInitEvent;

    public FilterContainerInitArgs(FilterContainerInitEvent filterContainerInitEvent) {
        super(filterContainerInitEvent.getSource());
        this.filterContainerInitEvent = filterContainerInitEvent;
    }

    public FilterContainerInitEvent getFilterContainerInitEvent() {
        return filterContainerInitEvent;
    }
}
