// Stand-in for the host platform (not its real code): the view of a list or tree list, with its selection, columns,
// filters and tree; operations run on the selected rows.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.FilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.control.SplitContainer;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class ListView extends FormView implements IListView, ITreeListView {

    private final TreeModel treeModel = new TreeModel();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    public final List<QFilter> treeFilters = new ArrayList<>();
    public final List<IListColumn> listColumns = new ArrayList<>();
    public final List<FilterColumn> commonFilterColumns = new ArrayList<>();
    public final List<FilterColumn> schemeFilterColumns = new ArrayList<>();

    public ListView(FormShowParameter formShowParameter, String entityName) {
        super(formShowParameter, entityName);
    }

    /** Calls the event on each list plug-in of the view. */
    public void fireList(Consumer<AbstractListPlugin> event) {
        fire(plugin -> {
            if (plugin instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) plugin);
            }
        });
    }

    @Override
    protected Control newControl(String key) {
        if ("treeview".equals(key)) {
            return new TreeView();
        }
        return "splitcontainerap".equals(key) ? new SplitContainer() : super.newControl(key);
    }

    /** The user selects these rows. */
    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            DynamicObject row = new HRBaseServiceHelper(entityName).queryOne(pk);
            selectedRows.add(new ListSelectedRow(pk, row == null ? null : row.getString("number")));
        }
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    @Override
    protected ListSelectedRowCollection selection() {
        ListSelectedRowCollection selection = new ListSelectedRowCollection();
        selection.addAll(selectedRows);
        return selection;
    }

    /** Carries out the standard operation on each selected row. */
    @Override
    protected void execute(String operateKey, FormOperate operate) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        for (Object pk : operate.getListSelectedData().getPrimaryKeyValues()) {
            DynamicObject row = helper.queryOne(pk);
            if (row != null && "delete".equals(operateKey)) {
                helper.deleteByFilter(new QFilter[]{new QFilter("id", "=", pk)});
            } else if (row != null && apply(operateKey, row)) {
                helper.saveOne(row);
            }
        }
    }

    @Override
    public ITreeListView getTreeListView() {
        return this;
    }

    @Override
    public ITreeModel getTreeModel() {
        return treeModel;
    }

    @Override
    public void refreshTreeNode(String nodeId) {
        fireList(plugin -> plugin.refreshNode(new RefreshNodeEvent(this, nodeId)));
    }

    /** The node becomes current and the list's filter is built for it. */
    public void treeNodeClick(Object nodeId) {
        treeModel.setCurrentNodeId(nodeId);
        BuildTreeListFilterEvent event = new BuildTreeListFilterEvent(this, nodeId);
        fireList(plugin -> plugin.buildTreeListFilter(event));
        treeFilters.clear();
        treeFilters.addAll(event.getQFilters());
    }

    /** The rows of the list's entity that its tree filter selects. */
    public DynamicObject[] queryList() {
        return new HRBaseServiceHelper(entityName).query("id", treeFilters.toArray(new QFilter[0]), "number asc");
    }

    /** The user clicks a button of the tree's toolbar. */
    public BeforeClickEvent clickTreeToolbar(String key) {
        Control button = new Control();
        register(key, button);
        BeforeClickEvent event = new BeforeClickEvent(button);
        fireList(plugin -> plugin.treeToolbarClick(event));
        return event;
    }

    /** The user clicks the hyperlink of a field in the row of that pk. */
    public HyperLinkClickArgs clickHyperLink(String fieldName, Object pk) {
        BillList billList = new BillList();
        billList.setFocusRowPkId(pk);
        HyperLinkClickArgs args = new HyperLinkClickArgs(new HyperLinkClickEvent(billList, fieldName));
        fireList(plugin -> plugin.billListHyperLinkClick(args));
        return args;
    }

    /** The user double-clicks the row of that pk. */
    public ListRowClickEvent doubleClickRow(Object pk) {
        ListRowClickEvent event = new ListRowClickEvent(this, new ListSelectedRow(pk, null));
        fireList(plugin -> plugin.listRowDoubleClick(event));
        return event;
    }

    /** The user opens the choices of a filter column: the filters the plug-ins put on them. */
    public List<QFilter> openFilterChoices(String fieldName) {
        SetFilterEvent event = new SetFilterEvent(this, fieldName, new ArrayList<>());
        fireList(plugin -> plugin.filterColumnSetFilter(event));
        return event.getQFilters();
    }
}
