// Stand-in for the host platform (not its real code): the tree of a tree list; focusing or clicking a node makes it current.
package kd.bos.form.control;

import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.mvc.list.ListView;

public class TreeView extends Control {

    private TreeNode focused;

    public void addNode(TreeNode node) {
        // the stand-in keeps the tree's nodes in the tree model only
    }

    public void addNodes(List<TreeNode> nodes) {
        // the stand-in keeps the tree's nodes in the tree model only
    }

    public void deleteAllNodes() {
        // the stand-in keeps the tree's nodes in the tree model only
    }

    public void focusNode(TreeNode node) {
        focused = node;
        ((ListView) view).getTreeModel().setCurrentNodeId(node.getId());
    }

    public TreeNode getFocused() {
        return focused;
    }

    /** The user clicks the node: it becomes current and the list is filtered for it. */
    public void treeNodeClick(String parentId, Object nodeId) {
        ((ListView) view).treeNodeClick(nodeId);
    }

    public void expand(String nodeId) {
        // the stand-in draws no tree
    }

    public void addTreeNodeClickListener(TreeNodeClickListener listener) {
        // tree node click listeners declare nothing for the stand-in to call
    }
}
