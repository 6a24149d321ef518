// Stand-in for the host platform (not its real code): the event that refreshes a tree node.
package kd.bos.form.control.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

public class RefreshNodeEvent extends EventObject {

    private final Object nodeId;

    public RefreshNodeEvent(Object source, Object nodeId) {
        super(source);
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }

    public void setChildNodes(List<TreeNode> childNodes) {
        // the tree model already holds the nodes the plug-in rebuilt
    }
}
