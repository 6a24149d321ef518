// Stand-in for the host platform (not its real code): the tree of a tree list.
package kd.bos.list;

import kd.bos.entity.datamodel.ITreeModel;

public interface ITreeListView {

    ITreeModel getTreeModel();

    void refreshTreeNode(String nodeId);
}
