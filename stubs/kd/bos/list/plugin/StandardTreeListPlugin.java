// Stand-in for the host platform (not its real code): the base of a tree list plug-in.
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.list.IListView;

public abstract class StandardTreeListPlugin extends AbstractListPlugin {

    public ITreeModel getTreeModel() {
        return ((IListView) getView()).getTreeListView().getTreeModel();
    }
}
