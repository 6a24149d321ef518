/*
 * Builds a two-level tree for a tax-item list: a fixed root with id 100000 and, under it, one node
 * per distinct tax category referenced by any tax item. initializeTree creates the root, loads the
 * category nodes into both the tree model and the tree view, and focuses the root, and
 * beforeBindData expands it. When a node is chosen, buildTreeListFilter narrows the list to tax
 * items linked to categories in that node's subtree. refreshNode serves child nodes from the
 * in-memory model instead of querying again.
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.control.events.SearchEnterListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sit.sitbs.common.utils.TreeUtils;

/**
 * 个税项目库左侧树列表税种分类插件
 *
 */
public class TaxItemTreeListF7Plugin extends StandardTreeListPlugin implements SearchEnterListener, TreeNodeClickListener {


    /**
     * 树当前下钻级数
     */
    private static final int CHILDREN_LEVEL = 10;

    @Override
    public void initializeTree(EventObject e) {
        // 生成树的根节点
        TreeNode root = initRootNode();
        // The root has to be in the model before loadChildNode runs, because every category node
        // is attached under parent id 100000 in that same model.
        this.getTreeModel().setRoot(root);
        this.getTreeModel().setCurrentNodeId(root.getId());
        // 添加根节点及其下的税种分类子节点
        TreeView treeView = this.getView().getControl("treeview");
        treeView.addNode(root);
        loadChildNode();
        treeView.focusNode(root);
    }

    /**
     * 初始化根节点
     *
     * @return
     */
    private TreeNode initRootNode() {
        TreeNode root = new TreeNode();
        root.setId("100000");
        // 个税种类
        root.setText(ResManager.loadKDString("个税种类",
                "TaxItemTreeListF7Plugin_0", "sit-sitbs-formplugin"));
        root.setData("");
        root.setParentid("");
        root.setIsOpened(true);
        return root;
    }

    /**
     * 加载根节点下的子节点
     */
    private void loadChildNode() {
        TreeView treeView = this.getView().getControl("treeview");
        ITreeModel treeModel = this.getTreeModel();
        TreeMap<String, String> allTaxCategoryData = this.getAllTaxCategoryData();
        for (Map.Entry<String, String> entry : allTaxCategoryData.entrySet()) {
            // Each node goes into the model, which refreshNode and buildTreeListFilter search, and
            // into the view for display.
            TreeNode node = new TreeNode("100000", entry.getKey(), entry.getValue());
            String parentId = "100000";
            treeModel.addNode(parentId, node);
            treeView.addNode(node);
        }
    }

    /**
     * 获取所有税种分类数据
     *
     * @return
     */
    private TreeMap<String, String> getAllTaxCategoryData() {
        // Reads every tax item with no filter, ordered by number, and collects the categories of
        // each item's multi-select field. The TreeMap keys them by category id, so a category used
        // by several items appears once and nodes come out in id order. With no tax items the tree
        // has only the root.
        HRBaseServiceHelper helper = new HRBaseServiceHelper("sitbs_taxitem");
        TreeMap<String, String> taxCategoriesTreeMap = new TreeMap<String, String>();
        String selectFields = "id,number,taxcategories";
        QFilter[] filters = new QFilter[]{};
        String orderBys = "number asc";
        DynamicObject[] dynamicObjects = helper.query(selectFields, filters, orderBys);
        for (DynamicObject dynamicObject : dynamicObjects) {
            DynamicObjectCollection taxCategoriesColl = dynamicObject.getDynamicObjectCollection("taxcategories");
            for (DynamicObject object : taxCategoriesColl) {
                String id = object.getString("fbasedataid_id");
                String name = object.getString("fbasedataid.name");
                taxCategoriesTreeMap.put(id, name);
            }
        }
        return taxCategoriesTreeMap;
    }

    @Override
    public void refreshNode(RefreshNodeEvent e) {
        super.refreshNode(e);
        TreeNode root = getTreeModel().getRoot();
        String nodeId = (String) e.getNodeId();
        // Finds the node within CHILDREN_LEVEL levels of the root and returns the children already
        // stored in the model.
        TreeNode currNode = root.getTreeNode(nodeId, CHILDREN_LEVEL);
        e.setChildNodes(currNode.getChildren());
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        TreeView treeView = this.getView().getControl("treeview");
        treeView.addTreeNodeClickListener(this);
    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        TreeView treeView = this.getView().getControl("treeview");
        // 初始化树的时候，树以展开的形式展开
        treeView.expand("100000");
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        TreeNode root = getTreeModel().getRoot();
        String currNodeId = (String) e.getNodeId();
        TreeNode currNode = root.getTreeNode(currNodeId, CHILDREN_LEVEL);
        // The ids of the chosen node's subtree feed an in-filter on the multi-select category
        // field, keeping tax items linked to any of them. The event is then cancelled, so only
        // this added filter applies.
        List<String> childIds = TreeUtils.getSubNodes(currNode);
        QFilter filter = new QFilter("taxcategories.fbasedataid_id", "in", childIds);
        e.addQFilter(filter);
        e.setCancel(true);
    }

}
