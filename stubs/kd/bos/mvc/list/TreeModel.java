// Stand-in for the host platform (not its real code): the nodes of a tree list; a node goes under its parent when the tree holds it.
package kd.bos.mvc.list;

import java.util.List;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;

public class TreeModel implements ITreeModel {

    private TreeNode root;
    private Object currentNodeId;

    @Override
    public void setRoot(TreeNode root) {
        this.root = root;
    }

    @Override
    public TreeNode getRoot() {
        return root;
    }

    @Override
    public void setCurrentNodeId(Object nodeId) {
        this.currentNodeId = nodeId;
    }

    @Override
    public Object getCurrentNodeId() {
        return currentNodeId;
    }

    @Override
    public void setRootVisable(boolean visible) {
        // the stand-in draws no tree
    }

    @Override
    public void addNode(String parentId, TreeNode node) {
        TreeNode parent = root == null ? null : root.getTreeNode(parentId, Integer.MAX_VALUE);
        if (parent != null) {
            parent.addChild(node);
        }
    }

    @Override
    public void addNodes(String parentId, List<TreeNode> nodes) {
        for (TreeNode node : nodes) {
            addNode(parentId, node);
        }
    }

    @Override
    public void refreshNode(String nodeId) {
        // the nodes are rebuilt by the list's plug-ins when the view refreshes the node
    }
}
