// Stand-in for the host platform (not its real code): opens a bill form, new or on a stored row.
package kd.bos.bill;

import kd.bos.form.FormShowParameter;

public class BillShowParameter extends FormShowParameter {

    private Object pkId;

    public Object getPkId() {
        return pkId;
    }

    public void setPkId(Object pkId) {
        this.pkId = pkId;
    }

    public void setBillStatus(BillOperationStatus billStatus) {
        // the stand-in opens a shown form only through the host, with the form's status
    }
}
