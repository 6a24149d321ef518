// Stand-in for the host platform (not its real code): the kinds of confirm.
package kd.bos.form;

public enum ConfirmTypes {
    Default
}
