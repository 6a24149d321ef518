// Stand-in for the host platform (not its real code): the metadata of a panel holding other controls.
package kd.bos.metadata.form.container;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.metadata.form.ControlAp;

public class FlexPanelAp extends ControlAp {

    private final List<ControlAp> items = new ArrayList<>();

    public List<ControlAp> getItems() {
        return items;
    }

    @Override
    public Map<String, Object> createControl() {
        Map<String, Object> control = super.createControl();
        control.put("type", "flexpanel");
        control.put("items", items.stream().map(ControlAp::createControl).collect(Collectors.toList()));
        return control;
    }

    @Override
    public Control buildRuntimeControl() {
        Container container = new Container();
        container.setKey(getKey());
        for (ControlAp item : items) {
            container.getItems().add(item.buildRuntimeControl());
        }
        return container;
    }
}
