// Stand-in for the host platform (not its real code): listens to a tree's search box; the stand-in fires nothing to it.
package kd.bos.form.control.events;

public interface SearchEnterListener {
}
