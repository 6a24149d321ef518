// Stand-in for the host platform (not its real code): the base of an import plug-in.
package kd.bos.form.plugin.impt;

import java.util.List;

import kd.bos.entity.plugin.ImportLogger;

public abstract class BatchImportPlugin {

    protected ImportContext ctx;

    public void setContext(String checkRightAppId) {
        ctx = new ImportContext(checkRightAppId);
    }

    protected boolean isForceBatch() {
        return false;
    }

    protected int getBatchImportSize() {
        return 1;
    }

    protected void beforeSave(List<ImportBillData> billdatas, ImportLogger logger) {
    }

    /** The host saves a batch: the rows the plug-in leaves are the ones saved. */
    public List<ImportBillData> save(List<ImportBillData> billdatas, ImportLogger logger) {
        beforeSave(billdatas, logger);
        return billdatas;
    }
}
