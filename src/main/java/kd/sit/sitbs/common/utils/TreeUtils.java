package kd.sit.sitbs.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 树节点工具
 */
public class TreeUtils {

    /**
     * The ids of the node and of all its descendants, the node first.
     */
    public static List<String> getSubNodes(TreeNode node) {
        List<String> ids = new ArrayList<>();
        // Pre-order: the node, then each child's subtree in child order. A leaf with null children
        // gives just its own id.
        ids.add(node.getId());
        if (node.getChildren() != null) {
            for (TreeNode child : node.getChildren()) {
                ids.addAll(getSubNodes(child));
            }
        }
        return ids;
    }
}
