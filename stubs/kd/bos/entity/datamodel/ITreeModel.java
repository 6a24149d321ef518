// Stand-in for the host platform (not its real code): the nodes of a tree list.
package kd.bos.entity.datamodel;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

public interface ITreeModel {

    void setRoot(TreeNode root);

    TreeNode getRoot();

    void setCurrentNodeId(Object nodeId);

    Object getCurrentNodeId();

    void setRootVisable(boolean visible);

    void addNode(String parentId, TreeNode node);

    void addNodes(String parentId, List<TreeNode> nodes);

    void refreshNode(String nodeId);
}
