// Stand-in for the host platform (not its real code): opens a base data form.
package kd.bos.base;

import kd.bos.bill.BillShowParameter;

public class BaseShowParameter extends BillShowParameter {
}
