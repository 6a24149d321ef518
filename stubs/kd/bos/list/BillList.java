// Stand-in for the host platform (not its real code): the grid of a list.
package kd.bos.list;

import kd.bos.form.control.Control;

public class BillList extends Control {

    private Object focusRowPkId;

    public Object getFocusRowPkId() {
        return focusRowPkId;
    }

    public void setFocusRowPkId(Object focusRowPkId) {
        this.focusRowPkId = focusRowPkId;
    }
}
