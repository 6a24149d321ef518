// Stand-in for the host platform (not its real code): a node of a tree.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    private String parentid;
    private String id;
    private String text;
    private List<TreeNode> children;

    public TreeNode() {
    }

    public TreeNode(String parentid, String id, String text) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
    }

    public String getParentid() {
        return parentid;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setData(Object data) {
        // the stand-in draws no tree
    }

    public void setIsOpened(boolean isOpened) {
        // the stand-in draws no tree
    }

    /** Null while the node has no children. */
    public List<TreeNode> getChildren() {
        return children;
    }

    public void addChild(TreeNode child) {
        if (children == null) {
            children = new ArrayList<>();
        }
        children.add(child);
    }

    /** This node or a descendant at most depth levels down with that id, else null. */
    public TreeNode getTreeNode(String nodeId, int depth) {
        if (id != null && id.equals(nodeId)) {
            return this;
        }
        for (int i = 0; depth > 0 && children != null && i < children.size(); i++) {
            TreeNode found = children.get(i).getTreeNode(nodeId, depth - 1);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
