// Stand-in for the host platform (not its real code): the event before a lookup opens; its source is the field.
package kd.bos.form.field.events;

import kd.bos.form.FormShowParameter;
import kd.bos.form.events.CancelEvent;

public class BeforeF7SelectEvent extends CancelEvent {

    private final FormShowParameter formShowParameter;

    public BeforeF7SelectEvent(Object source, FormShowParameter formShowParameter) {
        super(source);
        this.formShowParameter = formShowParameter;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }
}
