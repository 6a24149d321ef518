// Stand-in for the host platform (not its real code): the control of a reference field; a click opens its lookup.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.ShowFormHelper;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;

public class BasedataEdit extends FieldEdit {

    private final String target;
    private final List<BeforeF7SelectListener> listeners = new ArrayList<>();

    public BasedataEdit(String target) {
        this.target = target;
    }

    public void addBeforeF7SelectListener(BeforeF7SelectListener listener) {
        listeners.add(listener);
    }

    /** The user opens the lookup: the listeners may filter or cancel it, else it is shown. */
    public void click() {
        ListShowParameter lookup = ShowFormHelper.createShowListForm(target, false);
        BeforeF7SelectEvent event = new BeforeF7SelectEvent(this, lookup);
        for (BeforeF7SelectListener listener : listeners) {
            listener.beforeF7Select(event);
        }
        if (!event.isCancel()) {
            view.showForm(lookup);
        }
    }
}
