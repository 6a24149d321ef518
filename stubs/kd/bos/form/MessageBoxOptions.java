// Stand-in for the host platform (not its real code): the buttons of a confirm.
package kd.bos.form;

public enum MessageBoxOptions {
    OKCancel, YesNo
}
