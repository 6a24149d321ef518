// Stand-in for the host platform (not its real code): a container of controls.
package kd.bos.form.container;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class Container extends Control {

    private final List<Control> items = new ArrayList<>();

    public List<Control> getItems() {
        return items;
    }
}
