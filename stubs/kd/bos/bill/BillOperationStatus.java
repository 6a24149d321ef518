// Stand-in for the host platform (not its real code): the status a bill is opened in.
package kd.bos.bill;

public enum BillOperationStatus {
    ADDNEW, EDIT, VIEW
}
