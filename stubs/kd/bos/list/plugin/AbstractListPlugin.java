// Stand-in for the host platform (not its real code): the base of a list plug-in; every list event does nothing.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.ListRowClickEvent;

public abstract class AbstractListPlugin extends AbstractFormPlugin {

    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public void listRowDoubleClick(ListRowClickEvent evt) {
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
    }

    public void filterContainerInit(FilterContainerInitArgs args) {
    }

    public void filterColumnSetFilter(SetFilterEvent args) {
    }

    public void initializeTree(EventObject e) {
    }

    public void refreshNode(RefreshNodeEvent e) {
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    public void treeToolbarClick(EventObject e) {
    }
}
