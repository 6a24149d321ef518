// Stand-in for the host platform (not its real code): the metadata of a control.
package kd.bos.metadata.form;

import java.util.HashMap;
import java.util.Map;

import kd.bos.form.control.Control;

public abstract class ControlAp {

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** The control as a map: its id and type, and what its kind adds. */
    public Map<String, Object> createControl() {
        Map<String, Object> control = new HashMap<>();
        control.put("id", key);
        return control;
    }

    /** The control this metadata gives at run time. */
    public abstract Control buildRuntimeControl();
}
