// Stand-in for the host platform (not its real code): the metadata of a label.
package kd.bos.metadata.form.control;

import java.util.Map;

import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.metadata.form.ControlAp;

public class LabelAp extends ControlAp {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("type", "label");
        control.put("text", name);
        return control;
    }

    @Override
    public Control buildRuntimeControl() {
        Label label = new Label();
        label.setKey(getKey());
        label.setText(name);
        return label;
    }
}
