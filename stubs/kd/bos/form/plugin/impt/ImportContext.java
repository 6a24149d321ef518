// Stand-in for the host platform (not its real code): the context an import runs in.
package kd.bos.form.plugin.impt;

public class ImportContext {

    private final String checkRightAppId;

    public ImportContext(String checkRightAppId) {
        this.checkRightAppId = checkRightAppId;
    }

    public String getCheckRightAppId() {
        return checkRightAppId;
    }
}
