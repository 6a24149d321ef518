// Stand-in for the host platform (not its real code): builds the parameter of a lookup list.
package kd.bos.form;

import kd.bos.list.ListShowParameter;

public class ShowFormHelper {

    /**
     * The multiSelect argument is ignored in this stub, unlike the platform, which applies it to
     * the lookup.
     */
    public static ListShowParameter createShowListForm(String formId, boolean multiSelect) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setFormId("bos_listf7");
        parameter.setBillFormId(formId);
        parameter.setLookUp(true);
        return parameter;
    }
}
