// Stand-in for the host platform (not its real code): the status a form is opened in.
package kd.bos.bill;

public enum OperationStatus {
    ADDNEW, EDIT, VIEW
}
