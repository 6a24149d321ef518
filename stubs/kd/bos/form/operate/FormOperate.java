// Stand-in for the host platform (not its real code): an operation as the view runs it.
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.datamodel.ListSelectedRowCollection;

public class FormOperate {

    private final String operateKey;
    private final OperateOption option;
    private final ListSelectedRowCollection listSelectedData;

    public FormOperate(String operateKey, OperateOption option, ListSelectedRowCollection listSelectedData) {
        this.operateKey = operateKey;
        this.option = option;
        this.listSelectedData = listSelectedData;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }

    public ListSelectedRowCollection getListSelectedData() {
        return listSelectedData;
    }
}
