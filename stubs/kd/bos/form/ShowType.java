// Stand-in for the host platform (not its real code): the ways a form is shown.
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, InContainer, Modal
}
