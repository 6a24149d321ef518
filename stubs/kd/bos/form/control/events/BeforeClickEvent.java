// Stand-in for the host platform (not its real code): the event before a control is clicked; its source is the control.
package kd.bos.form.control.events;

import kd.bos.form.events.CancelEvent;

public class BeforeClickEvent extends CancelEvent {

    public BeforeClickEvent(Object source) {
        super(source);
    }
}
