// Stand-in for the host platform (not its real code): the control of a field.
package kd.bos.form.field;

import kd.bos.form.control.Control;
import kd.bos.mvc.form.FormView;

public class FieldEdit extends Control {

    /** Recorded by the view under the field's key. */
    public void setMustInput(boolean mustInput) {
        ((FormView) view).mustInput.put(getKey(), mustInput);
    }
}
