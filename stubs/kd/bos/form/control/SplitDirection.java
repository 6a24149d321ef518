// Stand-in for the host platform (not its real code): the panels of a split container.
package kd.bos.form.control;

public enum SplitDirection {
    left, right
}
