// Stand-in for the host platform (not its real code): the answer to a confirm.
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, Cancel
}
