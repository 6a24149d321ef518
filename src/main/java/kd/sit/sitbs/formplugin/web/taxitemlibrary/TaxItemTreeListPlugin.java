/*
 * Builds and drives the category tree beside a tax item list: a hidden root "100000", a fixed
 * general node "999" and one node per country, with tax item type records hung under their parent
 * type, their country or the general node. Clicking a node narrows the list to tax items whose
 * type is that node or any node beneath it. The new, edit and delete buttons first check a
 * per-button permission item and, outside the sitbs app, that the node belongs to the app's own
 * country. They then open the type form modally, or confirm and delete, and the tree is rebuilt
 * from the root afterwards.
 */
package kd.sit.sitbs.formplugin.web.taxitemlibrary;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.BasedataEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ITreeModel;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.list.IListView;
import kd.bos.list.ITreeListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRPermissionServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.sit.sitbs.business.taxitemlibrary.TaxItemHelper;
import kd.sit.sitbs.business.taxitemlibrary.TaxLibraryHelper;
import kd.sit.sitbs.common.utils.TreeUtils;

/**
 * @Description 个税项目库左边树结构formplugin
 */
public class TaxItemTreeListPlugin extends StandardTreeListPlugin {

    /**
     * Search depth passed to every getTreeNode lookup that starts from the root.
     */
    private static final int CHILDREN_LEVEL = 10;
    /**
     * Callback id of the confirmation shown when the chosen type has subtypes; confirmCallBack
     * handles it exactly like "group_bar_del".
     */
    private static final String ISCONTINUEDEL = "isContinueDel";
    /**
     * Maps each toolbar button key to the permission item id checked in checkPermAndDoAction; a
     * key with no entry yields a null item id.
     */
    private static final HashMap<String, String> PERMISSIONMAP = new HashMap<>(3);
    private static final String BTN_NEW = "btnnew";
    private static final String BTN_MODIFY = "btnedit";
    private static final String BTN_DEL = "btndel";

    static {
        PERMISSIONMAP.put(BTN_NEW, "47156aff000000ac");
        PERMISSIONMAP.put(BTN_MODIFY, "4715a0df000000ac");
        PERMISSIONMAP.put(BTN_DEL, "4715e1f1000000ac");
    }

    @Override
    public void initializeTree(EventObject e) {
        initTree();
    }

    /**
     * 初始化树
     */
    private void initTree() {
        // The root is set on the model before any children are built, so the first-level nodes
        // added under "100000" can attach to it.
        TreeNode root = initTreeNode();
        this.getTreeModel().setRoot(root);
        this.getTreeModel().setCurrentNodeId(root.getId());
        this.getTreeModel().setRootVisable(false);
        TreeView treeView = this.getView().getControl("treeview");
        treeView.addNode(root);
        // Must run before the focus below, which reads the root's first child and fails if no
        // child was added.
        loadChildNode();

        // Focuses the root's first child and fires a click on it, so the list opens already
        // filtered to that node's items.
        treeView.focusNode(root.getChildren().get(0));
        treeView.treeNodeClick(null,root.getChildren().get(0).getId());
    }

    private void loadChildNode() {
    	// Order matters: second-level nodes attach to country ids and to "999", which only exist
    	// after the first level is built.
    	buildFirstLevelTreeNodes();
        buildSecondLevelTreeNodes();
	}

	private void buildSecondLevelTreeNodes() {
    	TreeView treeView = this.getView().getControl("treeview");
    	ITreeModel treeModel = this.getTreeModel();

    	//根据应用取国家信息
        String appId = getView().getFormShowParameter().getCheckRightAppId();
        // Country id of the current app, read from the page cache; it is used only when the app is
        // not sitbs.
        String currentAppRelCountryId = TaxLibraryHelper.getDataByPageCache(getView(), "countryid");
        QFilter filter = null;
    	// In the sitbs app the filter stays null and every type is loaded; in any other app only
    	// types whose country is the app's country or "0" are loaded.
    	if(!HRStringUtils.equals("sitbs", appId)) {
    		filter = new QFilter("country.id", "in", Arrays.asList(currentAppRelCountryId, "0"));
    	}

    	List<DynamicObject> secondLevelDatas = TaxItemHelper.getAllTaxItemTypes(filter);
		// Each type record is placed by three cases: under its parent type if it has one, else
		// under its country, else under the general node "999".
		for (DynamicObject secondLevelData : secondLevelDatas) {
			String parentId = secondLevelData.getString("parent.id");
        	if (parentId != null) {
 				//有父结点
    			final TreeNode treeNode = new TreeNode(parentId, secondLevelData.getString("id"), secondLevelData.getString("name"));
    			// Every node goes into both the model and the view: the model answers the
    			// getTreeNode lookups used by filtering and toolbar checks, while the view shows
    			// the node.
    			treeModel.addNode(parentId, treeNode);
            	treeView.addNode(treeNode);
 			}
			else {
				String countryId = secondLevelData.getString("country.id");
				// Example: a type with no parent and no country is attached to "999", so it
				// appears under the general node.
				if (countryId == null) {
					//没有父结点, 也没有国家，放在999下，告诉要是"通用的"
					final TreeNode treeNode = new TreeNode("999", secondLevelData.getString("id"), secondLevelData.getString("name"));
	        		treeModel.addNode("999", treeNode);
	            	treeView.addNode(treeNode);
				} else {
					//没有父结点,有父国家, 放在国家下就可以了
					final TreeNode treeNode = new TreeNode(countryId, secondLevelData.getString("id"), secondLevelData.getString("name"));
					treeModel.addNode(countryId, treeNode);
	            	treeView.addNode(treeNode);
				}
			}
		}
	}

	/**
	 * build第一层节点
	 */
	private void buildFirstLevelTreeNodes() {
        TreeView treeView = this.getView().getControl("treeview");
        ITreeModel treeModel = this.getTreeModel();

        //根据应用取国家信息
        String appId = getView().getFormShowParameter().getCheckRightAppId();
        QFilter filter = null;
    	// Outside sitbs, only countries linked to the current app or to sitbs are loaded.
    	if(!HRStringUtils.equals("sitbs", appId)) {
    		filter = new QFilter("app.number", "in", Arrays.asList(appId, "sitbs"));
    	}

        // Keys are used as country node ids and values as their display text.
        Map<String,String> firstLevelDatas = TaxItemHelper.getAllCountryData(filter);
        List<TreeNode> treeNodes = new ArrayList<>(firstLevelDatas.size());

        String countryName = ResManager.loadKDString("通用", "TaxItemTreeListPlugin_1", "sit-sitbs-formplugin");
        // The general node is added before the country nodes, so it stays the root's first child
        // and becomes the node focused on open.
        TreeNode generalNode = new TreeNode("100000", "999", countryName);
		treeModel.addNode("100000", generalNode);
		treeView.addNode(generalNode);

        for (Map.Entry<String, String> entry : firstLevelDatas.entrySet()) {
        	final TreeNode treeNode = new TreeNode("100000", entry.getKey(),entry.getValue());
        	treeNodes.add(treeNode);
        }

        // Country nodes are added in one batch under the root id "100000", with the same list
        // given to the view.
        treeModel.addNodes(treeModel.getRoot().getId(), treeNodes);
        treeView.addNodes(treeNodes);
    }


    /**
     * Root node "100000"; it is opened so its children show, and initTree hides the node itself.
     */
    private TreeNode initTreeNode(){
        TreeNode root = new TreeNode();
        root.setId("100000");
        root.setText(ResManager.loadKDString("个税项目", "TaxItemTreeListPlugin_0", "sit-sitbs-formplugin"));
        root.setData("");
        root.setParentid("");
        root.setIsOpened(true);
        return root;
    }

    @Override
    public void refreshNode(RefreshNodeEvent e) {
        super.refreshNode(e);
        TreeView treeView = this.getView().getControl("treeview");
        // Clears the view and rebuilds the whole tree, so any refresh reloads every country and
        // type.
        treeView.deleteAllNodes();
        initTree();
        TreeNode root = this.getTreeModel().getRoot();
        final String currNodeId = (String)e.getNodeId();
        // Looks up the refreshed node in the rebuilt tree and hands back its children only when it
        // has any.
        final TreeNode currNode = root.getTreeNode(currNodeId, CHILDREN_LEVEL);
        if(currNode != null && currNode.getChildren() != null && !currNode.getChildren().isEmpty()) {
        	e.setChildNodes(currNode.getChildren());
        }
    }


    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        // Runs on node selection: collects the ids from TreeUtils.getSubNodes for the chosen node
        // and limits the list to tax items whose type id is among them.
        TreeNode root = this.getTreeModel().getRoot();
        final String currNodeId = (String)e.getNodeId();
        final TreeNode currNode = root.getTreeNode(currNodeId, CHILDREN_LEVEL);
        final List<String> childIds = TreeUtils.getSubNodes(currNode);
        final QFilter qFilter = new QFilter("taxitemtype.id", "in", childIds);
        e.addQFilter(qFilter);
        e.setCancel(true);
    }

    @Override
    public void treeToolbarClick(EventObject e) {
        ITreeModel treeModel = this.getTreeModel();
        // The button acts on whichever node is current in the tree model, not on the clicked
        // control.
        final String currentNodeId = (String)treeModel.getCurrentNodeId();
        final Control ctl = (Control) e.getSource();
        final String opKey = ctl.getKey();
        //不同的事件处理方式
        switch (opKey){
            case BTN_NEW :
                final String msg1 = ResManager.loadKDString("无新增操作权限，请联系管理员。", "TaxItemTreeListPlugin_13", "sit-sitbs-formplugin");
                checkPermAndDoAction(e, opKey, msg1, currentNodeId);
                break;
            case BTN_MODIFY :
                final String msg2 = ResManager.loadKDString("无修改操作权限，请联系管理员。", "TaxItemTreeListPlugin_14", "sit-sitbs-formplugin");
                checkPermAndDoAction(e, opKey, msg2, currentNodeId);
                break;
            case BTN_DEL :
                final String msg3 = ResManager.loadKDString("无删除操作权限，请联系管理员。", "TaxItemTreeListPlugin_15", "sit-sitbs-formplugin");
                checkPermAndDoAction(e, opKey, msg3, currentNodeId);
                break;
            default:
                break;
        }
    }

	private void checkPermAndDoAction(EventObject e, String opKey, String msg, String currentNodeId) {
		// Permission is checked against the sitbs app and the sitbs_taxitem entity, whatever app
		// the list is shown in.
		String permItemId = PERMISSIONMAP.get(opKey);
        // The request's user id string is parsed to a long for the permission service.
        long userId = Long.parseLong(RequestContext.get().getUserId());
        boolean permFlag = HRPermissionServiceHelper.hasPerm(userId, "sitbs", "sitbs_taxitem", permItemId);
        // Without permission the error is shown and the click event is cancelled, so no action
        // runs.
        if(!permFlag){
            this.getView().showErrorNotification(msg);
            ((BeforeClickEvent)e).setCancel(true);
        } else {
        	// The country check runs only after the permission check passes; a rejected node ends
        	// the action silently here, because validateNode shows its own error.
        	if (!validateNode(currentNodeId)) {
        		return;
        	}

        	switch (opKey){
            case BTN_NEW:
            	addGroupNode(currentNodeId);
                break;
            case BTN_MODIFY:
                editAction(currentNodeId);
                break;
            case BTN_DEL:
                delAction(currentNodeId);
                break;
            default:
                break;
            }
        }
	}


	/**
	 * Returns true at once in the sitbs app. Otherwise it finds the node's country and requires it
	 * to equal the app's cached country.
	 */
	private boolean validateNode(String currentNodeId) {
		String appId = getView().getFormShowParameter().getCheckRightAppId();
    	if(!HRStringUtils.equals("sitbs", appId)) {
    		DynamicObject taxItemTypeDy = TaxItemHelper.getTaxItemTypeDy(currentNodeId);
    		// 找不到类别时，当前节点即为国家节点.
    		String countryId;
    		// A node with no type record is taken to be a country node, so its own id is the
    		// country id.
    		if(null == taxItemTypeDy) {
        		countryId = currentNodeId;
        	}else {
        		countryId = taxItemTypeDy.getString("country.id");
        	}

    		String currentAppRelCountryId = TaxLibraryHelper.getDataByPageCache(getView(), "countryid");
   			// Example: a type with no country gives a null country id, which differs from the
   			// cached id, so types under the general node are rejected outside sitbs.
   			if(!HRStringUtils.equals(currentAppRelCountryId, countryId)) {
   				this.getView().showErrorNotification(ResManager.loadKDString("不允许新增，编辑或删除通用的个税项目类别。", "TaxItemTreeListPlugin_11", "sit-sitbs-formplugin"));
   				return false;
       		}
    	}
		return true;
	}

	/**
     * 删除操作
     * @param currentNodeId
     */
    private void delAction(String currentNodeId) {
        // Order of checks: a node must be selected, not preset, not first level, and free of tax
        // items before any confirmation is shown.
        if(StringUtils.isBlank(currentNodeId)){
            this.getView().showTipNotification(ResManager.loadKDString("请选择有效的节点。", "TaxItemTreeListPlugin_3", "sit-sitbs-formplugin"));
            return;
        }
        if(isSysPreSetNode(currentNodeId)){
            this.getView().showTipNotification(ResManager.loadKDString("预置数据无法删除。", "TaxItemTreeListPlugin_9", "sit-sitbs-formplugin"));
            return;
        }
        if (isFirstLevelNode(currentNodeId)) {
            this.getView().showTipNotification(ResManager.loadKDString("不允许删除一级节点。", "TaxItemTreeListPlugin_4", "sit-sitbs-formplugin"));
            return;
        }

        // Checks the node and all its descendants, so a tax item in any subtype blocks the delete.
        if (checkHasDatas(currentNodeId)) {
        	this.getView().showErrorNotification(ResManager.loadKDString("该项目类别下存在个税项目，不允许删除。", "TaxItemTreeListPlugin_7", "sit-sitbs-formplugin"));
        	return;
        }

        TreeNode root = this.getTreeModel().getRoot();
        final TreeNode currNode = root.getTreeNode(currentNodeId, CHILDREN_LEVEL);
        // The list holds the node itself plus its descendants, which is why doDel can delete from
        // it directly.
        List<String> childIds = TreeUtils.getSubNodes(currNode);

        // Example: a type with two subtypes gives three ids, so the prompt asks whether to delete
        // the subtypes too; a leaf gives one id and gets the plain confirmation naming the type.
        if (childIds.size() > 1) {
        	//存在子节点,相当于一次多个子分类要删除,所以问一句是否继续
        	String msg = ResManager.loadKDString("该项目类别下有子项目类别，是否将子项目类别一并删除？", "TaxItemTreeListPlugin_8", "sit-sitbs-formplugin");
        	this.getView().showConfirm(msg, MessageBoxOptions.OKCancel, ConfirmTypes.Default, new ConfirmCallBackListener(ISCONTINUEDEL));
        } else {
        	String text = currNode.getText();
        	ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener("group_bar_del", this);
        	String strs = String.format(ResManager.loadKDString("删除选中的记录后将无法恢复，您确认删除个税项目类别%s？", "TaxItemTreeListPlugin_5", "sit-sitbs-formplugin"), text);
            this.getView().showConfirm(strs, MessageBoxOptions.YesNo, confirmCallBacks);
        }
    }

    /**
     * 修改操作
     * @param currentNodeId
     */
    private void editAction(String currentNodeId) {
    	if(StringUtils.isBlank(currentNodeId)){
            this.getView().showTipNotification(ResManager.loadKDString("请选择有效的节点。", "TaxItemTreeListPlugin_3", "sit-sitbs-formplugin"));
            return;
        }
    	// Same guard order as delete, minus the tax item check: a node must be selected, not
    	// preset and not first level.
    	if(isSysPreSetNode(currentNodeId)){
            this.getView().showTipNotification(ResManager.loadKDString("预置数据无法编辑。", "TaxItemTreeListPlugin_10", "sit-sitbs-formplugin"));
            return;
        }
    	if (isFirstLevelNode(currentNodeId)) {
    		this.getView().showTipNotification(ResManager.loadKDString("不允许编辑一级节点。", "TaxItemTreeListPlugin_2", "sit-sitbs-formplugin"));
            return;
    	}

    	editGroupNode(currentNodeId);
    }

    /**
     * 编辑分类
     * @param currentNodeId
     */
    private void editGroupNode(String currentNodeId) {
    	// The country id is derived as in validateNode, treating a node with no type record as a
    	// country node.
    	DynamicObject taxItemTypeDy = TaxItemHelper.getTaxItemTypeDy(currentNodeId);
		// 找不到类别时，当前节点即为国家节点.
		String countryId;
		if(null == taxItemTypeDy) {
    		countryId = currentNodeId;
    	}else {
    		countryId = taxItemTypeDy.getString("country.id");
    	}

    	// Opens the type form modally in edit status on the current node's record; closing it
    	// triggers the "group_bar_edit" refresh.
    	BillShowParameter formShowParameter = new BillShowParameter();
		formShowParameter.setFormId("sitbs_taxitemtype");
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		CloseCallBack callBack = new CloseCallBack(this, "group_bar_edit");
		formShowParameter.setCloseCallBack(callBack);
		formShowParameter.setCustomParam("id", currentNodeId);
		formShowParameter.setCustomParam("countryId", countryId);
		formShowParameter.setPkId(this.getTreeModel().getCurrentNodeId());
		formShowParameter.setStatus(OperationStatus.EDIT);
		this.getView().showForm(formShowParameter);
    }

    /**
     * 是不是预置数据
     * @param currentNodeId
     */
    private boolean isSysPreSetNode(String currentNodeId) {
    	// Country nodes and the general node have no type record, so they count as not preset.
    	DynamicObject taxItemTypeDy = TaxItemHelper.getTaxItemTypeDy(currentNodeId);
    	if(null != taxItemTypeDy) {
    		return taxItemTypeDy.getBoolean("issyspreset");
    	}
    	return false;
    }


	/**
     * 一级分类不允许编辑、删除
     */
    private boolean isFirstLevelNode(String currentNodeId) {
    	TreeNode root = this.getTreeModel().getRoot();
    	final TreeNode currNode = root.getTreeNode(currentNodeId, CHILDREN_LEVEL);
    	return "100000".equals(currNode.getParentid());
    }


    /**
     * 新增分类
     * @param currentNodeId
     */
    private void addGroupNode(String currentNodeId) {
    	// On a country node the node id is the country id. On a type node the type's own country
    	// is used, and types of country "1000001" may not receive subtypes.
    	DynamicObject taxItemTypeDy = TaxItemHelper.getTaxItemTypeDy(currentNodeId);
		// 找不到类别时，当前节点即为国家节点.
		String countryId;
		if(null == taxItemTypeDy) {
    		countryId = currentNodeId;
    	}else {
    		countryId = taxItemTypeDy.getString("country.id");
			if ( HRStringUtils.equals("1000001", countryId)) {
				//中国的类别下不允许再添加子类别.
				this.getView().showErrorNotification(ResManager.loadKDString("不允许在中国个税项目类别下创建子类别。", "TaxItemTreeListPlugin_12", "sit-sitbs-formplugin"));
				return;
			}
    	}


    	// Opens the type form modally in add mode, passing the selected node id and the derived
    	// country id; closing it triggers the "group_bar_add" refresh.
    	BillShowParameter formShowParameter = new BillShowParameter();
		formShowParameter.setFormId("sitbs_taxitemtype");
		formShowParameter.getOpenStyle().setShowType(ShowType.Modal);
		CloseCallBack callBack = new CloseCallBack(this, "group_bar_add");
		formShowParameter.setCloseCallBack(callBack);
    	formShowParameter.setCustomParam("id", currentNodeId);
    	formShowParameter.setCustomParam("operate", "addnew");
    	formShowParameter.setCustomParam("countryId", countryId);
		// For any node other than the root, the node id is passed as the default parent value of
		// the new type.
		if (!currentNodeId.equals(this.getTreeModel().getRoot().getId())) {
			// 不等于根结点
			getParentNode("sitbs_taxitemtype", currentNodeId, formShowParameter);
		}
		this.getView().showForm(formShowParameter);
    }

    /**
     * 设置父节点字段信息,pid的字段名称
     * @param entityId
     * @param formShowParameter
     */
    private void getParentNode(String entityId, String currentNodeId, BillShowParameter formShowParameter) {
        // Finds the first ParentBasedataProp on the entity and passes its property name with the
        // node id as "tree_parent_id". If the entity has no such property, no default parent is
        // sent.
        BasedataEntityType entityType = (BasedataEntityType) EntityMetadataCache.getDataEntityType(entityId);
        if (entityType != null) {
            Map<String, Object> parentInfo = new HashMap<>(16);
            for (IDataEntityProperty pro : entityType.getProperties()) {
                // 设置父节点返回数据
                if (pro instanceof ParentBasedataProp) {
                    // 返回 key+value用于新增业务对象时默认父节点
                    parentInfo.put("key", pro.getName());
                    parentInfo.put("value", currentNodeId);
                    formShowParameter.setCustomParam("tree_parent_id", parentInfo);
                    return;
                }
            }
        }
    }




    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
    	String actionId = closedCallBackEvent.getActionId();
    	// Both add and edit closures rebuild the tree, whatever the form returned; other action
    	// ids are ignored.
    	switch (actionId) {
		case "group_bar_add":
		case "group_bar_edit":
			//重新刷一下树.
			refreshTree();
			break;
		default:
			break;
		}
    }

    private void refreshTree() {
        // Refreshes the root in both the tree model and the tree view.
        final ITreeListView treeListView = ((IListView) this.getView()).getTreeListView();
        final String rootId = treeListView.getTreeModel().getRoot().getId();
        treeListView.getTreeModel().refreshNode(rootId);
        treeListView.refreshTreeNode(rootId);
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent event) {

    	switch (event.getCallBackId()){
    	case "group_bar_del":
    	case ISCONTINUEDEL:
    		// Only a Yes result deletes; any other result closes the prompt and changes nothing.
    		if (MessageBoxResult.Yes.equals(event.getResult())) {
                doDel();
            }
        	break;
        default:
            break;
    	}

    }

  //删除分类及其子分类
    private void doDel() {
        ITreeModel treeModel = this.getTreeModel();
        // Uses the node that is current when the confirmation closes and deletes it together with
        // all of its descendants in one helper call.
        String currentNodeId = (String)treeModel.getCurrentNodeId();
        TreeNode root = this.getTreeModel().getRoot();
    	final TreeNode currNode = root.getTreeNode(currentNodeId, CHILDREN_LEVEL);
        List<String> childIds = TreeUtils.getSubNodes(currNode);

        TaxItemHelper.deleteTaxItemTypesByTypeIds(childIds);
        this.getView().showSuccessNotification(ResManager.loadKDString("删除成功。", "TaxItemTreeListPlugin_6", "sit-sitbs-formplugin"));
        // The tree is rebuilt after the delete so the removed types disappear from the view.
        refreshTree();
    }

    /**
     * True when any tax item references the node or one of its descendants.
     */
    private boolean checkHasDatas(String currentNodeId) {
        TreeNode root = this.getTreeModel().getRoot();
        final TreeNode currNode = root.getTreeNode(currentNodeId, CHILDREN_LEVEL);
        List<String> childIds = TreeUtils.getSubNodes(currNode);
        return TaxItemHelper.checkHasDatas(childIds);
    }
}
