// Stand-in for the host platform (not its real code): opens the list of an entity, or its lookup.
package kd.bos.list;

import kd.bos.form.FormShowParameter;
import kd.bos.tree.TreeFilterParameter;

/**
 * Starts with form id bos_list and lookUp false. It keeps a single list filter parameter and a
 * single tree filter parameter for its whole life, and callers change them in place through the
 * getters.
 */
public class ListShowParameter extends FormShowParameter {

    private String billFormId;
    private boolean lookUp;
    private final ListFilterParameter listFilterParameter = new ListFilterParameter();
    private final TreeFilterParameter treeFilterParameter = new TreeFilterParameter();

    public ListShowParameter() {
        setFormId("bos_list");
    }

    public String getBillFormId() {
        return billFormId;
    }

    public void setBillFormId(String billFormId) {
        this.billFormId = billFormId;
    }

    public boolean isLookUp() {
        return lookUp;
    }

    public void setLookUp(boolean lookUp) {
        this.lookUp = lookUp;
    }

    public ListFilterParameter getListFilterParameter() {
        return listFilterParameter;
    }

    public TreeFilterParameter getTreeFilterParameter() {
        return treeFilterParameter;
    }
}
