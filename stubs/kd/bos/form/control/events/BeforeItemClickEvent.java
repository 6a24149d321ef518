// Stand-in for the host platform (not its real code): the event before a toolbar item is clicked.
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEvent;

public class BeforeItemClickEvent extends CancelEvent {

    private final String itemKey;
    private final String operationKey;

    public BeforeItemClickEvent(Object source, String itemKey, String operationKey) {
        super(source);
        this.itemKey = itemKey;
        this.operationKey = operationKey;
    }

    public String getItemKey() {
        return itemKey;
    }

    public String getOperationKey() {
        return operationKey;
    }
}
